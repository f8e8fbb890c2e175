/*
 * Builds the left navigation menu's eight rows, shows them in a LeftMenuControl, and passes row
 * selection on to an OnSwitchFragmentLsnr that the host sets. onCreateView fills menuItemList and
 * wires up the list. It also creates a receiver that, on an ACTION_SWITCH_FRAGMENT broadcast,
 * simulates a click on row 1. getDataNum issues a request; dealResult turns its response into new
 * and update counts for the topic, course and video rows, writes them to the list and reports them
 * to a LeftRemindListerner. setSelectedStyle remembers the chosen row so initAdapter1 can restore
 * it after the adapter is rebuilt.
 */
package com.huawei.it.ilearning.sales.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragmentWithRequest;
import com.huawei.it.ilearning.sales.biz.impl.UserBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ret.UpdateListNum;
import com.huawei.it.ilearning.sales.listener.LeftRemindListerner;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 左侧导航菜单类
 */
public class LeftFragment extends BaseFragmentWithRequest {
    /**
     * Rebuilt by initAdapter and initAdapter1; setSelectedStyle reads rows back from it to
     * remember the selection.
     */
    public LeftMenuControlAdapter leftMenuAdapter;
    // 数据列表
    public List<LeftMenuItemVO> menuItemList = new ArrayList<LeftMenuItemVO>();

    /**
     * Shared by getInstance and never cleared in this class, so every later call returns the same
     * fragment object.
     */
    private static LeftFragment instance;
    private LeftMenuControl leftMenuView;
    /**
     * Receives every row switch: clicks forwarded from the list, broadcast-triggered clicks and
     * the restored index in initAdapter1. It is called without a null check, so it must be set
     * before any of these happen.
     */
    private OnSwitchFragmentLsnr onSwitchLsnr;
    /**
     * Created only when null in onCreateView and nulled in onDestroy, so the next view creation
     * registers a fresh receiver.
     */
    private SwitchFragmentReceiver switchReceiver;

    public static final String ACTION_SWITCH_FRAGMENT = "action_switch_fragment";
    public static final String FRAGMENT_ID = "fragmentId";

    /**
     * 获取单例对象
     */
    public static LeftFragment getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new LeftFragment();
        }
        return instance;
    }

    /**
     * 初始化adapter
     */
    public void initAdapter(Context context) {
        // Passes 0 where initAdapter1 passes the restored index, so a freshly built list starts on
        // row 0.
        leftMenuAdapter = new LeftMenuControlAdapter(context, menuItemList, 0);

        leftMenuView.setAdapter(leftMenuAdapter);
    }

    /**
     * Item chosen by the last setSelectedStyle call; while it is null, initAdapter1 uses row 0.
     */
    private LeftMenuItemVO selectVo;

    /*
     * isHintCase：是否是自己点击案例左菜单
     */
    public void initAdapter1(Context context, boolean isHintCase) {
        // Worked case: selectVo is the Course row and isHintCase is false, so index =
        // indexOf(selectVo) = 2 if found. If instead isHintCase is true and selectVo's English
        // title is "Case", index stays 0.
        int index = 0;

        if (null != selectVo) {
            boolean isCase = false;

            if (isHintCase) {
                // itemTitleEn holds the localized l_case string, so whether this literal
                // comparison matches depends on that resource's text.
                isCase = "Case".equals(selectVo.getItemTitleEn());
            }

            if (!isCase) {
                // indexOf depends on LeftMenuItemVO equality and gives -1 when selectVo is not in
                // the current list.
                index = menuItemList.indexOf(selectVo);
            }
        }

        // A stale selection (index -1) falls back to row 0 for both the adapter and the listener.
        leftMenuAdapter = new LeftMenuControlAdapter(context, menuItemList, index != -1 ? index : 0);

        leftMenuView.setAdapter(leftMenuAdapter);

        // Also fires the switch listener, so a call both rebuilds the list and switches the
        // content to the restored row.
        onSwitchLsnr.onSwitchFragment(index != -1 ? index : 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu_frame, null);

        // Items must exist before initAdapter, which hands menuItemList to the adapter.
        initLeftMenuItems();

        leftMenuView = (LeftMenuControl) view.findViewById(R.id.left_menu_view);

        initAdapter(inflater.getContext());

        // Forwards the clicked position unchanged to onSwitchLsnr.
        leftMenuView.setOnSwitchFragmentLisitener(new LeftMenuControl.OnSwitchFragmentListerner() {
            @Override
            public void switchFragment(View view, int position) {
                onSwitchLsnr.onSwitchFragment(position);
            }
        });

        // Constructing the receiver registers it with the activity, so this line also starts
        // listening for ACTION_SWITCH_FRAGMENT.
        if (switchReceiver == null) {
            switchReceiver = new SwitchFragmentReceiver();
        }
        return view;
    }

    @Override
    public void onLanguageChange(int languageIndex) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies titles in the current language to rows already laid out; setLanguageType skips
        // rows that have no child view yet.
        leftMenuView.setLanguageType(LanguageInfo.CURRENT_LANGUAGE_INDEX);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("LeftFragment.onResume-->" + getClass().getSimpleName());
        // Reports the page view to the statistics service under this class's simple name.
        StatService.onResume(this, getClass().getSimpleName(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is created once in onCreateView and unregistered here. Exceptions from
            // an unregistered receiver or a detached activity are swallowed.
            getActivity().unregisterReceiver(switchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchReceiver = null;
    }

    /**
     * 设置左侧菜单栏信息（初始化数据）
     */
    public void initLeftMenuItems() {
        // Clearing first keeps repeated onCreateView calls from duplicating rows. Row order
        // matters: LeftMenuControl addresses the topic, course and video counters at indices 1, 2
        // and 3, and each item's position equals its index.
        menuItemList.clear();

        // 首页
        LeftMenuItemVO item1 = new LeftMenuItemVO();
        item1.setPosition(0);
        item1.setItemTitle(getResources().getString(R.string.l_home));
        // The English title is a copy of the localized string, so both language modes show the
        // same text for this row; the same holds for every row except MOOC.
        item1.setItemTitleEn(item1.getItemTitle());
        item1.setResId(R.drawable.menu_left_home);// 菜单图标
        item1.setResSelId(R.drawable.left_home_red);
        menuItemList.add(item1);

        // 话题
        LeftMenuItemVO item2 = new LeftMenuItemVO();
        item2.setPosition(1);
        item2.setItemTitle(getResources().getString(R.string.l_topic));
        item2.setItemTitleEn(item2.getItemTitle());
        item2.setResId(R.drawable.menu_left_album);
        item2.setResSelId(R.drawable.left_topic_red);
        menuItemList.add(item2);

        // 课程
        LeftMenuItemVO item3 = new LeftMenuItemVO();
        item3.setPosition(2);
        item3.setItemTitle(getResources().getString(R.string.l_course));
        item3.setItemTitleEn(item3.getItemTitle());
        item3.setResId(R.drawable.menu_left_class);
        item3.setResSelId(R.drawable.left_course_red);
        menuItemList.add(item3);

        // 视频课程
        LeftMenuItemVO item4 = new LeftMenuItemVO();
        item4.setPosition(3);
        item4.setItemTitle(getResources().getString(R.string.l_video));
        item4.setItemTitleEn(item4.getItemTitle());
        item4.setResId(R.drawable.menu_left_video);
        item4.setResSelId(R.drawable.left_video_red);
        menuItemList.add(item4);
        // 案例
        menuItemList.add(getCaseMenuItem());
        // 慕客
        LeftMenuItemVO item6 = new LeftMenuItemVO();
        item6.setPosition(5);
        item6.setItemTitle("MOOC");
        item6.setItemTitleEn("MOOC");// 因为不同语言标题都为 MOOC 所以直接手动设置英文标题
        /**
         * 菜单图标
         */
        item6.setResId(R.drawable.menu_left_mooc);
        item6.setResSelId(R.drawable.left_mooc_red);
        menuItemList.add(item6);
        // 微书架
        LeftMenuItemVO item7 = new LeftMenuItemVO();
        item7.setPosition(6);
        item7.setItemTitle(getResources().getString(R.string.l_book));
        item7.setItemTitleEn(item7.getItemTitle());
        item7.setResId(R.drawable.menu_left_book);
        item7.setResSelId(R.drawable.left_book_red);
        menuItemList.add(item7);

        // 轻应用商店
        LeftMenuItemVO item8 = new LeftMenuItemVO();
        item8.setPosition(7);
        item8.setItemTitle(getResources().getString(R.string.l_lightapp));
        item8.setItemTitleEn(item8.getItemTitle());
        item8.setResId(R.drawable.menu_left_lightapp);
        item8.setResSelId(R.drawable.left_istroe_red);
        menuItemList.add(item8);

    }

    /**
     * 创建案例条目
     */
    public LeftMenuItemVO getCaseMenuItem() {

        // 案例
        LeftMenuItemVO item7 = new LeftMenuItemVO();
        item7.setPosition(4);
        item7.setItemTitle(getResources().getString(R.string.l_case));
        item7.setItemTitleEn(item7.getItemTitle());
        item7.setResId(R.drawable.menu_left_case);
        item7.setResSelId(R.drawable.left_case_red);
        // This is the only row flagged with the beta tag.
        item7.setShowBetaTag(true);

        return item7;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Clears the parsed entries and all six counters on the list items, so tags from an
        // earlier response do not linger when the new one leaves out an area.
        topicDataNum = null;
        courseDataNum = null;
        videoDataNum = null;
        leftMenuView.setTopicNewTagNumber(0);
        leftMenuView.setCourseNewTagNumber(0);
        leftMenuView.setVideoNewTagNumber(0);

        leftMenuView.setTopicUpdateTagNumber(0);
        leftMenuView.setCourseUpdateTagNumber(0);
        leftMenuView.setVideoUpdateTagNumber(0);

        topNum = 0;
        courseNum = 0;
        videoNum = 0;

    }

    /**
     * 获取小红点数据
     */
    public void getDataNum() {

        // Sends request type "1" and COURSE_OR_AREA as arguments; dealResult below reads "flag"
        // and "items" from the response map.
        invokeRequest(UserBizImpl.class, "getOrUpdateList", new Object[]{INTERFFACE_TYPE_1, COURSE_OR_AREA});
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void dealResult(Object resultObj) {
        super.dealResult(resultObj);

        if (resultObj != null) {

            // Runs before the flag check, so a response whose flag is not "1" still clears every
            // counter and reports zeros to the remind listener.
            initData();

            // 渲染UI
            final Map<String, Object> numMap = (Map<String, Object>) resultObj;
            final Object flag = numMap.get("flag");// flag 1代表成功
            if ("1".equals(flag)) {
                // Each entry has a type and an area code. Type "2" marks the area as updated with
                // a fixed tag number of 1; type "0" sets its new-item count. Area codes map to
                // rows as topic "2" to row 1, course "1" to row 2 and video "3" to row 3.
                numMapData = (List<UpdateListNum>) numMap.get("items");
                for (int i = 0; i < numMapData.size(); i++) {

                    String courseorarea = numMapData.get(i).getCourseOrArea();
                    String type = numMapData.get(i).getType();
                    UpdateListNum data = numMapData.get(i);

                    if ("2".equals(type)) {
                        if (TOPIC_NUM.equals(courseorarea)) {
                            topicDataNum = data;
                            if (topicDataNum != null) {
                                // When several entries name the same area, the last one in the
                                // list sets the count.
                                topNum = PublicUtil.valueOf(topicDataNum.getNum());
                                leftMenuView.setTopicUpdateTagNumber(1);
                            }
                        } else if (COURSE_NUM.equals(courseorarea)) {
                            courseDataNum = data;
                            if (courseDataNum != null) {
                                courseNum = PublicUtil.valueOf(courseDataNum.getNum());
                                leftMenuView.setCourseUpdateTagNumber(1);
                            }
                        } else if (VIDEO_NUM.equals(courseorarea)) {
                            videoDataNum = data;
                            if (videoDataNum != null) {
                                videoNum = PublicUtil.valueOf(videoDataNum.getNum());
                                leftMenuView.setVideoUpdateTagNumber(1);
                            }
                        }
                    }
                    if ("0".equals(type)) {
                        if (TOPIC_NUM.equals(courseorarea)) {
                            topicDataNum = data;
                            if (topicDataNum != null) {
                                topNum = PublicUtil.valueOf(topicDataNum.getNum());
                                // Example: type "0" and area "2", with a num that gives 12, set
                                // topNum and the topic row's new number to 12, which is later
                                // drawn as "10+".
                                leftMenuView.setTopicNewTagNumber(topNum);
                            }
                        } else if (COURSE_NUM.equals(courseorarea)) {
                            courseDataNum = data;
                            if (courseDataNum != null) {
                                courseNum = PublicUtil.valueOf(courseDataNum.getNum());
                                leftMenuView.setCourseNewTagNumber(courseNum);
                            }
                        } else if (VIDEO_NUM.equals(courseorarea)) {
                            videoDataNum = data;
                            if (videoDataNum != null) {
                                videoNum = PublicUtil.valueOf(videoDataNum.getNum());
                                leftMenuView.setVideoNewTagNumber(videoNum);
                            }
                        }
                    }
                }
            }
            // Reports the counts in course, topic, video order; the listener must already be set
            // through setListerner.
            leftRemindListerner.getLeftRemindState(courseNum, topNum, videoNum);

            // Shows or hides each row's badge from the new and update numbers held by the items.
            leftMenuView.setNewOrUpdateTagVisible(menuItemList);

        }
    }

    /**
     * 切换Fragment事件接口
     */
    public interface OnSwitchFragmentLsnr {
        /**
         * postion is the menu row to switch to.
         */
        void onSwitchFragment(int postion);
    }

    /**
     * 设置切换事件监听
     */
    public void setOnSwitchFragmentListener(OnSwitchFragmentLsnr lsnr) {
        onSwitchLsnr = lsnr;
    }

    /**
     * 設置選中樣式
     */
    public void setSelectedStyle(int position) {
        leftMenuView.setSelectedStyle(position);
        // Remembered so initAdapter1 can restore the same row after the adapter is rebuilt.
        selectVo = leftMenuAdapter.getItem(position);
    }

    /**
     * 隱藏提示紅點和圖標
     */
    public void setNewOrUpdateTagInVisible(int postion) {
        leftMenuView.setNewOrUpdateTagInVisible(postion);
    }

    public class SwitchFragmentReceiver extends BroadcastReceiver {
        public SwitchFragmentReceiver() {
            // Registers itself when constructed, so the fragment must be attached to an activity
            // at that point; onDestroy unregisters it.
            LeftFragment.this.getActivity().registerReceiver(this, new IntentFilter(ACTION_SWITCH_FRAGMENT));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Simulates a click on row 1, the topic row. The list's item click listener then
                // runs and switches the fragment through onSwitchLsnr.
                leftMenuView.performItemClick(leftMenuView, 1, 1);
            }
        }
    }

    /**
     * Last parsed entry for each area, rebuilt on each dealResult.
     */
    private UpdateListNum topicDataNum;// 红点数据
    private UpdateListNum courseDataNum;
    private UpdateListNum videoDataNum;

    /**
     * Counts passed to the remind listener; initData sets them to zero.
     */
    int topNum;
    int courseNum;
    int videoNum;

    private LeftRemindListerner leftRemindListerner;

    public void setListerner(LeftRemindListerner listerner) {
        leftRemindListerner = listerner;
    }

    List<UpdateListNum> numMapData;

    /**
     * Area codes from the response; course is "1" but sits at menu row 2, and topic is "2" but
     * sits at row 1.
     */
    protected static final String COURSE_NUM = "1";
    protected static final String TOPIC_NUM = "2";
    protected static final String VIDEO_NUM = "3";

    protected static final String INTERFFACE_TYPE_1 = "1";
    protected static final String COURSE_OR_AREA = "";
}
