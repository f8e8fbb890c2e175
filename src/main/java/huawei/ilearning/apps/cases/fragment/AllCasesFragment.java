/*
 * Shows a paged, pull-to-refresh list of cases, filtered by a classification picked on another
 * screen. onCreateView inflates the view once, injects its views, calls initView and loads the
 * first page. Each pull calls loadData, and callBackHandler puts the result in the adapter and
 * hands it to insertFirstPageDatasToDB keyed by caseType. CaseClassifyReceiver registers itself
 * when it is built and is unregistered in onDestroy; it takes in the chosen label type and id and
 * starts a refresh. The classify button sends the current choice out, and a search opens
 * SearchResultActivity instead of filtering this list.
 */
package huawei.ilearning.apps.cases.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.SearchResultActivity;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.cases.CaseClassifyActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.cases.adapter.AllCasesAdapter;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有案例列表
 */
public class AllCasesFragment extends BasicFragment {
    /**
     * Intent action CaseClassifyReceiver filters on; a broadcast must use this exact string to
     * reach it.
     */
    public static final String BROADCAST_CASE_CLASSIFY = "broadcastCaseClassify";
    /**
     * Stays empty text when a blank search is rejected and is set to null once a search starts;
     * loadData sends it with every page request.
     */
    private String searchKey;

    @ViewInject(R.id.search_layout)
    private EditTextWithDel search_layout; // <搜索框布局>

    @ViewInject(R.id.cases_lst)
    private ListView cases_lst; // <案例列表>

    @ViewInject(R.id.cases_pull_refresh_view)
    private PullToRefreshView cases_pull_refresh_view; // <可刷新布局>

    @ViewInject(R.id.btn_classfy)
    private Button btn_classfy; // <分类筛选按钮>

    private AllCasesAdapter mAdapter;

    /**
     * Set to 1 in initView and never changed here; it is sent as the request code and the caseType
     * value, and stamped on every loaded entity.
     */
    private int type_list;

    /**
     * 0 means no classification is chosen; loadData then sends -1 in its place.
     */
    private long il_lableId;

    /**
     * Together with il_lableId, picks the classify button background: both 0 gives the default
     * look.
     */
    private int il_lableType;

    private View mView;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * Replaced by each successful result, not appended to.
     */
    private List<CaseEntity> mList;
    /**
     * @return 新实例
     */
    public static AllCasesFragment getInstance() {
        AllCasesFragment fragment = new AllCasesFragment();
        return fragment;
    }

    private CaseClassifyReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext must be set here, before onCreateView, because initView builds the adapter with
        // it.
        mContext = activity;
    }

    @Override
    public void initData() {

    }

    public void initView() {
        mList = new ArrayList<CaseEntity>();
        mAdapter = new AllCasesAdapter(mContext, mList);
        cases_lst.setAdapter(mAdapter);

        type_list = 1;


        cases_pull_refresh_view.setPullListener(new PullToRefreshView.onPullListener() {

            @Override
            public void onRefresh() {
                // Adapter page numbers are lowered by one before they are passed as the current
                // page.
                loadData(mAdapter.loadingFirstPage() - 1, type_list);
            }

            @Override
            public void onLoadMore() {
                loadData(mAdapter.loadingNextPage() - 1, type_list);
            }
        });
        search_layout.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {
            @Override
            public void topicClick() {

            }

            @Override
            public void edtClick() {

            }

            @Override
            public void edtAction() {
                search();

            }

            @Override
            public void btnClick() {
                search();
            }
        });

        btn_classfy.setVisibility(View.VISIBLE);
        // Building the receiver registers it with the host activity at once, so the fragment must
        // already be attached.
        receiver = new CaseClassifyReceiver();

    }

    @Override
    public void onLanguageChange(int language) {
        search_layout.setHint(getString(R.string.tips_search));
        super.onLanguageChange(language);
    }

    public class CaseClassifyReceiver extends BroadcastReceiver {
        public CaseClassifyReceiver() {
            IntentFilter filter = new IntentFilter(BROADCAST_CASE_CLASSIFY);
            getActivity().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The label fields are written before executeRefresh, so the refresh's loadData
            // already uses the new choice.
            if (intent!=null) {
                il_lableType = intent.getIntExtra("il_lableType", 0);
                il_lableId = intent.getLongExtra("il_lableId", 0);
                SharedPreferencesUtil.putLong(context, getSPName(), -1);
                cases_pull_refresh_view.executeRefresh();
                if (il_lableId == 0 && il_lableType == 0) {
                    btn_classfy.setBackgroundResource(R.drawable.classfy_default);
                } else {
                    btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
                }
            }
        }
    }

    /**
     * Example: type 1 with no classification sends caseType "1", flag 0, label type "0" and
     * lableId -1. Any other type sends flag 1.
     */
    public void loadData(int current, int type) {
        /*** 未选择分类（il_lableId 为 0）时 lableId 传 -1 **/
        String key = "caseType";
        String value = type + "";
        long lableId = il_lableId == 0 ? -1 : il_lableId;
        queryListDateForCache(new String[]{key},new String[]{value},callBackHandler, type,
                CaseEntity.GET_ALL_LIST, CaseEntity.class, true, type == 1 ? 0
                        : 1, searchKey, current, mAdapter.getPageSize(), il_lableType + "", lableId);
    }

    /**
     * Only request code 1 is handled, which matches type_list being passed as the request code in
     * loadData.
     */
    private EntityCallbackHandlerExtra callBackHandler = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int requestCode, ResultEntity result) {
            switch (requestCode) {

                case 1:
                    mList = result.getList(CaseEntity.class);
                    totalPage=result.totalPage;
                    // refresh swaps the adapter's contents for this page's list.
                    mAdapter.refresh(mList);
                    cases_pull_refresh_view.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), totalPage);
                    // caseType is stamped after the adapter refresh but before the database
                    // insert, so the stored rows carry the same caseType used as the key.
                    for (CaseEntity temp : mList) {
                        temp.caseType = type_list;
                    }
                    insertFirstPageDatasToDB(new String[]{"caseType"},new String[]{type_list+""},mList, CaseEntity.class, result, true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int requestCode, int errorCode) {
            // onFailure and onFinish both end the pull indicator, so it stops whatever the
            // outcome.
            cases_pull_refresh_view.onRefreshOrLoadComplete();
        }

        @Override
        public void onFinish(int requestCode) {
            cases_pull_refresh_view.onRefreshOrLoadComplete();
        }

    };


    @OnItemClick(R.id.cases_lst)
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, CaseDetailActivity.class);
        intent.putExtra("intent_extra_case_id", mAdapter.getItem(position).il_caseId);
        startActivity(intent);
    }

    /**
     * Blank input shows a toast and changes nothing. Other input opens SearchResultActivity under
     * "key", logs an event and clears the field.
     */
    public void search() {
        searchKey = search_layout.getText().toString().trim();
        PublicUtil.hidenSoftInput(mContext, search_layout);
        if (TextUtils.isEmpty(searchKey)) {
            PublicUtil.showToast(getActivity(), getString(R.string.l_cases_searchkey_is_empty));
        } else {
            Intent mIntent = new Intent(mContext, SearchResultActivity.class);
            mIntent.putExtra("key", searchKey);
            // Cleared so that later page loads from this list are not filtered by the search text.
            searchKey = null;
            startActivity(mIntent);
            OperatingReportUtil.onEvent(getActivity(), "iLearning_studyCenter_case_search_click");
            search_layout.setText("");
        }
    }

    /**
     * Not used; paging goes through the two-argument overload.
     */
    @Override
    public void loadData(int current) {

    }

    @OnClick(R.id.btn_classfy)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_classfy:
                Intent intent = new Intent();
                intent.setClass(mContext, CaseClassifyActivity.class);
                // The current choice goes to the classify screen so it can mark what is selected.
                intent.putExtra("il_lableId", il_lableId);
                intent.putExtra("il_lableType", il_lableType);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                // Caught because unregistering a receiver that is not registered throws
                // IllegalArgumentException.
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as is, so the list is not reloaded and the
        // receiver is not registered twice.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.cases_list, null);
        IOCUtils.inject(this, mView);
        initView();
        // The first page is loaded only on the first inflation.
        loadData(mAdapter.loadingFirstPage() - 1, type_list);
        return mView;
    }
}
