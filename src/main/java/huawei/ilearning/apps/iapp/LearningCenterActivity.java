/*
 * Shows the learning-center groups in an expandable list, with the title bar tinted from the
 * launching intent. onCreate reads the app id and header color extras and then builds the views in
 * initView, where the adapter starts with no data. Each onResume asks IAppService for the list
 * with request code 1 and type 2, and the callback loads the returned entities into the adapter.
 * Tapping either back view in the title bar closes the screen.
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
 * 学习中心
 */
public class LearningCenterActivity extends BaseFragmentActivity {

    @ViewInject(R.id.rly_left)
    private RelativeLayout rly_left;

    @ViewInject(R.id.view_left)
    private View view_left;

    @ViewInject(R.id.tvw_title)
    private TextView tvw_title;

    @ViewInject(R.id.explv_iapp_lc)
    private ExpandableListView explv_iapp_lc;

    @ViewInject(R.id.rly_title)
    private RelativeLayout rly_title;

    private List<LearningCenterEntity> glist;

    private LearningCenterAdapter mAdapter;

    private int appId;

    private String appColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the fallback when the launcher gives no app id, and it is passed unchanged to the
        // request in onResume.
        appId = getIntent().getIntExtra("huawei.ilearning.apps.iapphomeactivity.intent_appid", -1);
        // A color string Color.parseColor accepts; a missing or empty extra keeps the layout's
        // title background.
        appColor = getIntent().getStringExtra("huawei.ilearning.apps.iapphomeactivity.intent_headbgcolor");

        // Cleared before onResume sends the first request, so that request always sees the flag as
        // false.
        IAppService.isTest = false;
        setContentView(R.layout.iapp_learningcenter_main);
        // initView uses the view fields and the layout's views, so the content view is set first.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads the list. Request code 1 is
        // the only code onSuccess accepts. The final argument 2 is the one request value that
        // differs from the new-employee screen, which passes 1.
        IAppService.getLearningCenterList(LearningCenterActivity.this, 1, entityCallbackHandlerExtra, appId, 2);
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData(int page) {
        // Only shows the wait dialog; the callback's onFinish dismisses it.
        showWaitDialog();
    }

    public void initView() {
        // The header color is applied only when the extra is non-empty.
        if (!TextUtils.isEmpty(appColor)) {
            rly_title.setBackgroundColor(Color.parseColor(appColor));
        }
        tvw_title.setText(getString(R.string.l_learning_center));
        // glist is still null here; the data arrives later through setDatas in the callback.
        mAdapter = new LearningCenterAdapter(this, glist);
        explv_iapp_lc.setAdapter(mAdapter);
        explv_iapp_lc.setDivider(getResources().getDrawable(R.drawable.icon_line_bg));

        explv_iapp_lc.setChildDivider(getResources().getDrawable(R.drawable.iapp_lc_child_item_bg));
        // Returning false leaves the child click unconsumed, so the list's default handling still
        // runs.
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

            // Replies with any other request code are ignored.
            if (requestCode == 1) {
                glist = re.getList(LearningCenterEntity.class);
                mAdapter.setDatas(glist);
                // Invalidating rather than just notifying a change makes the list drop its views
                // for the old data and rebuild them from the new groups.
                mAdapter.notifyDataSetInvalidated();
            }

        }

        @Override
        public void onFinish(int requestCode) {
            // Closes the dialog that loadData opened.
            dismissWaitDialog();
        }

    };

    /**
     * Both the back area and its inner view finish the activity; the method returns false in every
     * case.
     */
    @OnClick({ R.id.rly_left, R.id.view_left })
    public boolean onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_left:
            case R.id.view_left:
                finish();
                break;
            default:
                break;
        }
        return false;
    }
}
