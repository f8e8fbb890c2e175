/*
 * Shows the new-employee learning groups in an expandable list, reusing the learning-center layout
 * and adapter. The app id and header color come from the launching intent. initView sets the
 * title, color, dividers and an empty adapter. Every onResume requests the list from IAppService
 * with request code 1 and type 1, and the callback swaps the returned entities into the adapter.
 * Either back view in the title bar finishes the activity.
 */
package huawei.ilearning.apps.iapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.iapp.adapter.LearningCenterAdapter;
import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.service.IAppService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;

/**
 * 新人学习
 */
public class NewEmployeeLearningActivity extends BaseFragmentActivity {

    @ViewInject(R.id.rly_left)
    private RelativeLayout rly_left;

    @ViewInject(R.id.view_left)
    private View view_left;

    @ViewInject(R.id.tvw_title)
    private TextView tvw_title;

    @ViewInject(R.id.rly_title)
    private RelativeLayout rly_title;

    @ViewInject(R.id.explv_iapp_lc)
    private ExpandableListView explv_iapp_lc;

    private List<LearningCenterEntity> glist;

    private LearningCenterAdapter mAdapter;

    private int appId;

    private String appColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 stands in when the extra is missing, and it is sent as is with the request.
        appId = getIntent().getIntExtra("huawei.ilearning.apps.iapphomeactivity.intent_appid", -1);
        // Any non-empty value must be a color string that Color.parseColor accepts.
        appColor = getIntent().getStringExtra("huawei.ilearning.apps.iapphomeactivity.intent_headbgcolor");

        // Reset before the first request in onResume.
        IAppService.isTest = false;
        setContentView(R.layout.iapp_learningcenter_main);
        // Builds the views only after the layout is set, because initView reads the layout's
        // views.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume. Type 1 selects this screen's list, where the learning center
        // passes 2, and request code 1 is the one onSuccess handles.
        IAppService.getLearningCenterList(NewEmployeeLearningActivity.this, 1, entityCallbackHandlerExtra, appId, 1);
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData(int page) {
        // The wait dialog opened here is closed by the callback's onFinish.
        showWaitDialog();
    }

    public void initView() {
        if (!TextUtils.isEmpty(appColor)) {
            rly_title.setBackgroundColor(Color.parseColor(appColor));
        }
        tvw_title.setText(getString(R.string.l_new_enployee));
        
        // The adapter is built with glist still null, and setDatas fills it later.
        mAdapter = new LearningCenterAdapter(this, glist);
        explv_iapp_lc.setAdapter(mAdapter);
        explv_iapp_lc.setDivider(getResources().getDrawable(R.drawable.icon_line_bg));

        explv_iapp_lc.setChildDivider(getResources().getDrawable(R.drawable.iapp_lc_child_item_bg));
        // The child click returns false, so it is not consumed.
        explv_iapp_lc.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                return false;
            }
        });

    }

    EntityCallbackHandlerExtra entityCallbackHandlerExtra = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int requestCode, ResultEntity re) {

            // The only request code this screen sends.
            if (requestCode == 1) {
                glist = re.getList(LearningCenterEntity.class);
                mAdapter.setDatas(glist);
                // Invalidates the old data so the list rebuilds its groups from the new list.
                mAdapter.notifyDataSetInvalidated();
            }

        }

        @Override
        public void onFinish(int requestCode) {
            dismissWaitDialog();
        }

    };

    /**
     * Finishes on either back view and returns false every time.
     */
    @OnClick({ R.id.rly_left, R.id.view_left })
    public boolean onClick(View v) {
        switch (v.getId()) {
        case R.id.rly_left:
        case R.id.view_left:
            this.finish();
            break;
        default:
            break;
        }
        return false;
    }
}
