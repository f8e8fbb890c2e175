/*
 * Left column of the classification picker: it loads the top-level classifications, allowing a
 * request every 24 hours, and marks the entry whose type matches the activity's il_lableType.
 * State is shared through CaseClassifyActivity's il_lableType and il_lableId fields. Tapping an
 * entry that has children puts a new CaseClassifyRightFragment holding those children into the
 * right pane. Tapping the childless entry of type 0 resets the id and broadcasts the choice.
 */
package huawei.ilearning.apps.cases.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.cases.CaseClassifyActivity;
import huawei.ilearning.apps.cases.adapter.CaseClassifyAdapter;
import huawei.ilearning.apps.cases.entity.CaseClassify;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  <案例分类列表左侧fragment>           <br>
 */
public class CaseClassifyLeftFragment extends BasicFragment implements AdapterView.OnItemClickListener {

    @ViewInject(android.R.id.list)
    private ListView mListView; // 列表

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar; // 加载进度

    private View mView;

    /**
     * Starts empty so the adapter can be built before the request returns; setData later swaps in
     * the parsed list.
     */
    private List<CaseClassify> data = new ArrayList<CaseClassify>();
    private CaseClassifyAdapter mAdapter; // 适配器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, injection and the request run only once; later calls return the kept view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.classify_list_left, null);
            IOCUtils.inject(this, mView);
            initData();
        }
        return mView;
    }

    @Override
    public void initData() {
        mAdapter = new CaseClassifyAdapter(getActivity(), data);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        // Request code 0; the answer comes back through the String variant of onSuccess.
        queryListDateForCache(callback, 0, CaseClassify.GET_ALL_LABLE_FOR_CASE, CaseClassify.class, true);
    }

    private EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(final int requestCode, final String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    final List<CaseClassify> mlist = CaseClassify.parseResult(result);
                    if (mlist != null) {
                        for (int i=0;i< mlist.size(); i++){
                            // The first entry whose type matches the activity's type is marked. If
                            // none matches, selectIndex keeps its old value.
                            if (mlist.get(i).getIl_type() == ((CaseClassifyActivity) getActivity()).il_lableType){
                                mAdapter.selectIndex = i;
                                break;
                            }
                        }
                        mAdapter.setData(mlist);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Left empty; the parsed-string variant above does the work.
        @Override
        public void onSuccess(int requestCode, ResultEntity result) {
        }

        @Override
        public void onFinish(int requestCode) {
            // Runs on success and on failure, so the progress bar is always hidden.
            progressBar.setVisibility(View.GONE);
        }
    };

    @OnItemClick(android.R.id.list)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CaseClassify tempLable=mAdapter.getItem(position);
        List<CaseClassify> itemList =  tempLable.il_childrenList;
        CaseClassifyActivity context= (CaseClassifyActivity)getActivity();
        // The type is written before the children are checked, so a tap on any entry changes the
        // activity's type.
        context.il_lableType =tempLable.il_type;
        if (itemList != null && itemList.size() > 0){
            // A new right fragment is made on every tap, and its data is set before commit so its
            // onCreateView finds it.
            CaseClassifyRightFragment rightListFragment=CaseClassifyRightFragment.getInstance();
            rightListFragment.setData(itemList);

            FragmentManager mgr = getFragmentManager();
            FragmentTransaction ft = mgr.beginTransaction();
            ft.replace(R.id.case_classify_right_list, rightListFragment);
            ft.commit();

            // 选择对应的分组
            mAdapter.selectIndex = position;
            mAdapter.notifyDataSetChanged();
        }else {                                                         //若为最底层目录,则返回到前面页面
            // A childless entry with a non-zero type only updates the type; no broadcast is sent.
            if (context.il_lableType == 0){                             //若点的是“全部”
                context.il_lableId = 0;                                 //重置已选择一级分类目录ID
                context.sendBroadCast();
            }
        }
    }

    @Override
    protected long setRequestTimeLimit() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        return 24 * 60 * 60 * 1000;
    }

    /**
     * Not used; this list is not paged.
     */
    @Override
    public void loadData(int current) {

    }
}
