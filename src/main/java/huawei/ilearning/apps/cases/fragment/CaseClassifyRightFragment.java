/*
 * Right column of the classification picker: it shows the child list given by the left fragment
 * and marks the entry whose id matches the activity's il_lableId. Tapping an entry writes its id
 * to the activity and broadcasts the choice. It reuses the left column's layout and adapter.
 */
package huawei.ilearning.apps.cases.fragment;

import android.os.Bundle;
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

import java.util.List;

/**
 * Description:  <案例分类右侧列表>           <br>
 */
public class CaseClassifyRightFragment extends BasicFragment {
    /**
     * Set through setData before the view is created; without it the list stays empty.
     */
    private List<CaseClassify> data ;
    @ViewInject(android.R.id.list)
    private ListView mListView; // 列表

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar; // 加载进度

    private View mView;

    private CaseClassifyAdapter mAdapter; // 适配器


    public static CaseClassifyRightFragment getInstance() {
        CaseClassifyRightFragment f = new CaseClassifyRightFragment();
        return f;
    }

    /**
     * Must be called before the fragment is added; initData reads the list during onCreateView.
     */
    public void setData(List<CaseClassify> data){
        this.data = data;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.classify_list_left, null);
            IOCUtils.inject(this, mView);
            initData();
        }
        return mView;
    }

    @Override
    public void initData() {
        // Hidden at once because the data is already in memory and nothing is loaded.
        progressBar.setVisibility(View.GONE);
        // With no data the list gets no adapter and stays empty.
        if (data == null) {
            return;
        }
        mAdapter = new CaseClassifyAdapter(getActivity(), data);
        mListView.setDivider(null);
        // Only the first id match is marked; if none matches, the adapter's default selection
        // stays.
        for (int i=0;i<data.size(); i++){
            CaseClassify tempLable=data.get(i);
            if (tempLable.il_id == ((CaseClassifyActivity) getActivity()).il_lableId){
                mAdapter.selectIndex = i;
                break;
            }
        }
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void loadData(int current) {

    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped id replaces the activity's il_lableId before broadcasting, so the receiver
        // reads the new id.
        CaseClassify tempLable=mAdapter.getItem(position);
        ((CaseClassifyActivity)getActivity()).il_lableId = tempLable.il_id;
        ((CaseClassifyActivity)getActivity()).sendBroadCast();
    }
}
