/*
 * Sends usage analytics to StatService. These are page-view start and end pairs and named click
 * events, and each is gated by the static isEnable switch. Callers pass an Activity or a Fragment,
 * and the public overloads all lead into private helpers. Those helpers work out a display page
 * name from the object's exact runtime class; for three shared fragment types, an int view flag
 * also takes part. No report is sent when no name is found. Click events are sent by string key
 * together with a label looked up in EVENT_MAP, which the static initializer fills once when the
 * class loads. A start call and its matching end call should get the same object and flag, so that
 * both resolve to the same page name.
 */
package com.huawei.it.ilearning.sales.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.hwa.android.objects.SendStrategyEnum;
import com.huawei.it.ilearning.sales.activity.CourseFragmentActivity;
import com.huawei.it.ilearning.sales.activity.course.CommentFragment;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.course.RelateCourseFragment;
import com.huawei.it.ilearning.sales.activity.home.HomeBaseFragment;
import com.huawei.it.ilearning.sales.activity.lightapp.LightAppMainActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.activity.video.VideoMainActivity;
import com.huawei.it.ilearning.sales.fragment.CourseDetailFragment;
import com.huawei.it.ilearning.sales.fragment.LeftFragment;
import com.huawei.it.ilearning.sales.fragment.RightFragment;
import com.huawei.it.ilearning.sales.fragment.home.HomeTaskFragment;
import com.huawei.it.ilearning.sales.fragment.mylearning.MYHistoryFragment;
import com.huawei.it.ilearning.sales.fragment.mylearning.MyFinishedTaskFragment;

import huawei.ilearning.apps.book.BookStoreActivity;
import huawei.ilearning.apps.book.BookshelfActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.cases.fragment.CaseDetailFragment;
import huawei.ilearning.apps.cases.fragment.CaseRelateFragment;
import huawei.ilearning.apps.cases.fragment.CasesHomeFragment;
import huawei.ilearning.apps.circle.fragment.FactionFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 此工具类用作运营报表信息上报
 */
public class OperatingReportUtil {

    // 上报开关
    public static boolean isEnable = true;
    /**
     * 主页-左侧栏按钮
     */
    public static final String ILEARNING_STUDYCENTER_CLICK = "iLearning_studyCenter_click";
    /**
     * 主页-右侧栏按钮
     */
    public static final String ILEARNING_USERCENTER_CLICK = "iLearning_userCenter_click";
    /**
     * 主页-发现Banner
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_BANNER = "iLearning_studyCenter_discovery_one_click";
    /**
     * 主页-发现一
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_ONE_CLICK = "iLearning_studyCenter_discovery_one_click";
    /**
     * 主页-发现二
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_TWO_CLICK = "iLearning_studyCenter_discovery_two_click";
    /**
     * 主页-发现三
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_THREE_CLICK = "iLearning_studyCenter_discovery_three_click";
    /**
     * 主页-发现四
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_FOUR_CLICK = "iLearning_studyCenter_discovery_four_click";
    /**
     * 主页-发现五
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_FIVE_CLICK = "iLearning_studyCenter_discovery_five_click";
    /**
     * 主页-最热
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_HOT_CLICK = "iLearning_studyCenter_discovery_hot_click";
    /**
     * 主页-最新
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_NEW_CLICK = "iLearning_studyCenter_discovery_new_click";
    /**
     * 主页-发现更多好课
     */
    public static final String ILEARNING_STUDYCENTER_DISCOVERY_MORE_CLICK = "ilearning_studycenter_discovery_more_click";
    /**
     * 左侧菜单-主页菜单
     */
    public static final String ILEARNING_STUDYCENTER_MAINPAGE_CLICK = "iLearning_studyCenter_mainPage_click";
    /**
     * 左侧菜单-专题菜单
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_CLICK = "iLearning_studyCenter_feature_click";
    /**
     * 左侧菜单-课程菜单
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_CLICK = "iLearning_studyCenter_course_click";
    /**
     * 左侧菜单-视频菜单
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_CLICK = "iLearning_studyCenter_video_click";
    /**
     * 左侧菜单-案例菜单
     */
    public static final String ILEARNING_STUDYCENTER_CASE_CLICK = "iLearning_studyCenter_case_click";

    /**
     * 左侧菜单-图书菜单
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_CLICK = "iLearning_studyCenter_book_click";
    /**
     * 左侧菜单-iAPP菜单
     */
    public static final String ILEARNING_STUDYCENTER_IAPP_CLICK = "iLearning_studyCenter_iApp_click";
    /**
     * 右侧菜单-学习记录
     */
    public static final String ILEARNING_USERCENTER_RECORDS_CLICK = "iLearning_userCenter_records_click";
    /**
     * 右侧菜单-我的下载
     */
    public static final String ILEARNING_USERCENTER_DOWNLOADS_CLICK = "iLearning_userCenter_downloads_click";
    /**
     * 右侧菜单-我的收藏
     */
    public static final String ILEARNING_USERCENTER_COLLECTS_CLICK = "iLearning_userCenter_collects_click";
    /**
     * 右侧菜单-我的消息
     */
    public static final String ILEARNING_USERCENTER_MESSAGES_CLICK = "iLearning_userCenter_messages_click";
    /**
     * 右侧菜单-我的评论
     */
    public static final String ILEARNING_USERCENTER_COMMENTS_CLICK = "iLearning_userCenter_comments_click";
    /**
     * 右侧菜单-学习帮
     */
    public static final String ILEARNING_USERCENTER_STUDYGROUPS_CLICK = "iLearning_userCenter_studyGroups_click";
    /**
     * 右侧菜单-扫一扫
     */
    public static final String ILEARNING_USERCENTER_SCAN_CLICK = "iLearning_userCenter_scan_click";
    /**
     * 右侧菜单-设置
     */
    public static final String ILEARNING_USERCENTER_SETTINGS_CLICK = "iLearning_userCenter_settings_click";
    /**
     * 专题列表-快速切换
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_STUDYSWITCH_CLICK = "iLearning_studyCenter_feature_studySwitch_click";
    /**
     * 专题列表-专题筛选
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_SORT_CLICK = "iLearning_studyCenter_feature_sort_click";
    /**
     * 专题列表-专题搜索按钮
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_SEARCH_CLICK = "iLearning_studyCenter_feature_search_click";
    /**
     * 专题详情-播放专题
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_PLAY_CLICK = "iLearning_studyCenter_feature_detail_play_click";
    /**
     * 专题详情-分享
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_SHARE_CLICK = "iLearning_studyCenter_feature_detail_share_click";
    /**
     * 专题详情-收藏
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_COLLECT_CLICK = "iLearning_studyCenter_feature_detail_collect_click";
    /**
     * 专题详情-下载
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_DOWNLOAD_CLICK = "iLearning_studyCenter_feature_detail_download_click";
    /**
     * 专题详情-返回
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_BACK_CLICK = "iLearning_studyCenter_feature_detail_back_click";
    /**
     * 专题详情-赞
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_TOP_CLICK = "iLearning_studyCenter_feature_detail_top_click";
    /**
     * 专题详情-踩
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_LOW_CLICK = "iLearning_studyCenter_feature_detail_low_click";
    /**
     * 专题详情-评论
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_COMMENT_CLICK = "iLearning_studyCenter_feature_detail_comment_click";
    /**
     * 专题详情-评分
     */
    public static final String ILEARNING_STUDYCENTER_FEATURE_DETAIL_VALUE_CLICK = "iLearning_studyCenter_feature_detail_value_click";
    /**
     * 课程列表-快速切换
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_STUDYSWITCH_CLICK = "iLearning_studyCenter_course_studySwitch_click";
    /**
     * 课程列表-快速播放
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_PLAY_CLICK = "iLearning_studyCenter_course_play_click";
    /**
     * 课程列表-筛选
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_SORT_CLICK = "iLearning_studyCenter_course_sort_click";
    /**
     * 课程列表-搜索按钮
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_SEARCH_CLICK = "iLearning_studyCenter_course_search_click";
    /**
     * 课程详情-播放课程
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_PLAY_CLICK = "iLearning_studyCenter_course_detail_play_click";
    /**
     * 课程详情-分享
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_SHARE_CLICK = "iLearning_studyCenter_course_detail_share_click";
    /**
     * 课程详情-收藏
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_COLLECT_CLICK = "iLearning_studyCenter_course_detail_collect_click";
    /**
     * 课程详情-下载
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_DOWNLOAD_CLICK = "iLearning_studyCenter_course_detail_download_click";
    /**
     * 课程详情-返回
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_BACK_CLICK = "iLearning_studyCenter_course_detail_back_click";
    /**
     * 课程详情-赞
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_TOP_CLICK = "iLearning_studyCenter_course_detail_top_click";
    /**
     * 课程详情-踩
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_LOW_CLICK = "iLearning_studyCenter_course_detail_low_click";
    /**
     * 课程详情-评论
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_COMMENT_CLICK = "iLearning_studyCenter_course_detail_comment_click";
    /**
     * 课程详情-评分
     */
    public static final String ILEARNING_STUDYCENTER_COURSE_DETAIL_VALUE_CLICK = "iLearning_studyCenter_course_detail_value_click";
    /**
     * 视频列表-快速切换
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_STUDYSWITCH_CLICK = "iLearning_studyCenter_video_studySwitch_click";
    /**
     * 视频列表-快速播放
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_PLAY_CLICK = "iLearning_studyCenter_video_play_click";
    /**
     * 视频列表-筛选
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_SORT_CLICK = "iLearning_studyCenter_video_sort_click";
    /**
     * 视频列表-搜索按钮
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_SEARCH_CLICK = "iLearning_studyCenter_video_search_click";
    /**
     * 视频详情-播放视频
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_PLAY_CLICK = "iLearning_studyCenter_video_detail_play_click";
    /**
     * 视频详情-分享
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_SHARE_CLICK = "iLearning_studyCenter_video_detail_share_click";
    /**
     * 视频详情-收藏
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_COLLECT_CLICK = "iLearning_studyCenter_video_detail_collect_click";
    /**
     * 视频详情-下载
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_DOWNLOAD_CLICK = "iLearning_studyCenter_video_detail_download_click";
    /**
     * 视频详情-返回
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_BACK_CLICK = "iLearning_studyCenter_video_detail_back_click";
    /**
     * 视频详情-赞
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_TOP_CLICK = "iLearning_studyCenter_video_detail_top_click";
    /**
     * 视频详情-踩
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_LOW_CLICK = "iLearning_studyCenter_video_detail_low_click";
    /**
     * 视频详情-评论
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_COMMENT_CLICK = "iLearning_studyCenter_video_detail_comment_click";
    /**
     * 视频详情-评分
     */
    public static final String ILEARNING_STUDYCENTER_VIDEO_DETAIL_VALUE_CLICK = "iLearning_studyCenter_video_detail_value_click";
    /**
     * 书架-快速切换
     */
    public static final String ILEARNING_STUDYCENTER_BOOKSHELF_STUDYSWITCH_CLICK = "ilearning_studycenter_bookshelf_studyswitch_click";
    /**
     * 书城-添加到书架
     */
    public static final String ILEARNING_STUDYCENTER_BOOKCENTER_ADDTOSHELF_CLICK = "iLearning_studyCenter_bookCenter_addToShelf_click";
    /**
     * 书城-试读
     */
    public static final String ILEARNING_STUDYCENTER_BOOKCENTER_TRY_CLICK = "iLearning_studyCenter_bookCenter_try_click";
    /**
     * 书城-搜索
     */
    public static final String ILEARNING_STUDYCENTER_BOOKCENTER_SEARCH_CLICK = "iLearning_studyCenter_bookCenter_search_click";
    /**
     * 书城-返回
     */
    public static final String ILEARNING_STUDYCENTER_BOOKCENTER_BACK_CLICK = "iLearning_studyCenter_bookCenter_back_click";
    /**
     * 图书详情-添加到书架
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_ADDTOSHELF_CLICK = "iLearning_studyCenter_book_detail_addToShelf_click";
    /**
     * 图书详情-试读
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_TRY_CLICK = "iLearning_studyCenter_book_detail_try_click";
    /**
     * 图书详情-赞
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_TOP_CLICK = "iLearning_studyCenter_book_detail_top_click";
    /**
     * 图书详情-踩
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_LOW_CLICK = "iLearning_studyCenter_book_detail_low_click";
    /**
     * 图书详情-评论
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_COMMENT_CLICK = "iLearning_studyCenter_book_detail_comment_click";
    /**
     * 图书详情-返回
     */
    public static final String ILEARNING_STUDYCENTER_BOOK_DETAIL_BACK_CLICK = "iLearning_studyCenter_book_detail_back_click";
    /**
     * 案例列表-快速切换
     */
    public static final String ILEARNING_STUDYCENTER_CASE_STUDYSWITCH_CLICK = "iLearning_studyCenter_case_studySwitch_click";
    /**
     * 案例列表-搜索按钮
     */
    public static final String ILEARNING_STUDYCENTER_CASE_SEARCH_CLICK = "iLearning_studyCenter_case_search_click";
    /**
     * 案例详情-播放案例
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_PLAY_CLICK = "iLearning_studyCenter_case_detail_play_click";
    /**
     * 案例详情-分享
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_SHARE_CLICK = "iLearning_studyCenter_case_detail_share_click";
    /**
     * 案例详情-收藏
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_COLLECT_CLICK = "iLearning_studyCenter_case_detail_collect_click";
    /**
     * 案例详情-下载
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_DOWNLOAD_CLICK = "iLearning_studyCenter_case_detail_download_click";
    /**
     * 案例详情-返回
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_BACK_CLICK = "iLearning_studyCenter_case_detail_back_click";
    /**
     * 案例详情-赞
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_TOP_CLICK = "iLearning_studyCenter_case_detail_top_click";
    /**
     * 案例详情-评论
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_COMMENT_CLICK = "iLearning_studyCenter_case_detail_comment_click";
    /**
     * 案例详情-评分
     */
    public static final String ILEARNING_STUDYCENTER_CASE_DETAIL_VALUE_CLICK = "iLearning_studyCenter_case_detail_value_click";
    /**
     * iApp-投票计分器
     */
    public static final String ILEARNING_STUDYCENTER_IAPP_SCORECALCULATOR_CLICK = "ilearning_studycenter_iapp_scorecalculator_click";
    /**
     * Maps each event key to the label passed as the third argument of StatService.onEvent. Only
     * the static block below writes to it, and only onEvent reads it. Lookups use String.equals,
     * so keys are case-sensitive, and some key values here are all lowercase while others are
     * camel case. Callers should pass the constant rather than retype its text.
     */
    private static Map<String, String> EVENT_MAP = new HashMap<String, String>();

    static {
        // Adding a new event takes both a public constant above and a put here. Without the put,
        // onEvent still sends the key, but its label argument is null because HashMap.get returns
        // null for an absent key.
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CLICK, "主页-左侧栏按钮");
        EVENT_MAP.put(ILEARNING_USERCENTER_CLICK, "主页-右侧栏按钮");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_BANNER, "主页-发现Banner");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_ONE_CLICK, "主页-发现一");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_TWO_CLICK, "主页-发现二");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_THREE_CLICK, "主页-发现三");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_FOUR_CLICK, "主页-发现四");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_FIVE_CLICK, "主页-发现五");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_HOT_CLICK, "主页-最热");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_NEW_CLICK, "主页-最新");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_DISCOVERY_MORE_CLICK, "主页-发现更多好课");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_MAINPAGE_CLICK, "左侧菜单-主页菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_CLICK, "左侧菜单-专题菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_CLICK, "左侧菜单-课程菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_CLICK, "左侧菜单-视频菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_CLICK, "左侧菜单-案例菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_CLICK, "左侧菜单-图书菜单");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_IAPP_CLICK, "左侧菜单-iAPP菜单");
        EVENT_MAP.put(ILEARNING_USERCENTER_RECORDS_CLICK, "右侧菜单-学习记录");
        EVENT_MAP.put(ILEARNING_USERCENTER_DOWNLOADS_CLICK, "右侧菜单-我的下载");
        EVENT_MAP.put(ILEARNING_USERCENTER_COLLECTS_CLICK, "右侧菜单-我的收藏");
        EVENT_MAP.put(ILEARNING_USERCENTER_MESSAGES_CLICK, "右侧菜单-我的消息");
        EVENT_MAP.put(ILEARNING_USERCENTER_COMMENTS_CLICK, "右侧菜单-我的评论");
        EVENT_MAP.put(ILEARNING_USERCENTER_STUDYGROUPS_CLICK, "右侧菜单-学习帮");
        EVENT_MAP.put(ILEARNING_USERCENTER_SCAN_CLICK, "右侧菜单-扫一扫");
        EVENT_MAP.put(ILEARNING_USERCENTER_SETTINGS_CLICK, "右侧菜单-设置");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_STUDYSWITCH_CLICK, "专题列表-快速切换");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_SORT_CLICK, "专题列表-专题筛选");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_SEARCH_CLICK, "专题列表-专题搜索按钮");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_PLAY_CLICK, "专题详情-播放专题");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_SHARE_CLICK, "专题详情-分享");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_COLLECT_CLICK, "专题详情-收藏");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_DOWNLOAD_CLICK, "专题详情-下载");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_BACK_CLICK, "专题详情-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_TOP_CLICK, "专题详情-赞");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_LOW_CLICK, "专题详情-踩");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_COMMENT_CLICK, "专题详情-评论");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_FEATURE_DETAIL_VALUE_CLICK, "专题详情-评分");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_STUDYSWITCH_CLICK, "课程列表-快速切换");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_PLAY_CLICK, "课程列表-快速播放");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_SORT_CLICK, "课程列表-筛选");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_SEARCH_CLICK, "课程列表-搜索按钮");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_PLAY_CLICK, "课程详情-播放课程");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_SHARE_CLICK, "课程详情-分享");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_COLLECT_CLICK, "课程详情-收藏");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_DOWNLOAD_CLICK, "课程详情-下载");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_BACK_CLICK, "课程详情-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_TOP_CLICK, "课程详情-赞");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_LOW_CLICK, "课程详情-踩");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_COMMENT_CLICK, "课程详情-评论");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_COURSE_DETAIL_VALUE_CLICK, "课程详情-评分");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_STUDYSWITCH_CLICK, "视频列表-快速切换");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_PLAY_CLICK, "视频列表-快速播放");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_SORT_CLICK, "视频列表-筛选");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_SEARCH_CLICK, "视频列表-搜索按钮");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_PLAY_CLICK, "视频详情-播放视频");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_SHARE_CLICK, "视频详情-分享");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_COLLECT_CLICK, "视频详情-收藏");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_DOWNLOAD_CLICK, "视频详情-下载");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_BACK_CLICK, "视频详情-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_TOP_CLICK, "视频详情-赞");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_LOW_CLICK, "视频详情-踩");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_COMMENT_CLICK, "视频详情-评论");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_VIDEO_DETAIL_VALUE_CLICK, "视频详情-评分");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOKSHELF_STUDYSWITCH_CLICK, "书架-快速切换");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOKCENTER_ADDTOSHELF_CLICK, "书城-添加到书架");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOKCENTER_TRY_CLICK, "书城-试读");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOKCENTER_SEARCH_CLICK, "书城-搜索");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOKCENTER_BACK_CLICK, "书城-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_ADDTOSHELF_CLICK, "图书详情-添加到书架");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_TRY_CLICK, "图书详情-试读");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_TOP_CLICK, "图书详情-赞");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_LOW_CLICK, "图书详情-踩");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_COMMENT_CLICK, "图书详情-评论");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_BOOK_DETAIL_BACK_CLICK, "图书详情-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_STUDYSWITCH_CLICK, "案例列表-快速切换");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_SEARCH_CLICK, "案例列表-搜索按钮");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_PLAY_CLICK, "案例详情-播放案例");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_SHARE_CLICK, "案例详情-分享");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_COLLECT_CLICK, "案例详情-收藏");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_DOWNLOAD_CLICK, "案例详情-下载");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_BACK_CLICK, "案例详情-返回");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_TOP_CLICK, "案例详情-赞");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_COMMENT_CLICK, "案例详情-评论");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_CASE_DETAIL_VALUE_CLICK, "案例详情-评分");
        EVENT_MAP.put(ILEARNING_STUDYCENTER_IAPP_SCORECALCULATOR_CLICK, "iApp-投票计分器");
    }

    public static final String LOG_ENABLE = "1";
    private static final boolean isReal = true;

    /**
     * 页面跟踪开始
     */
    public static void onPageStart(Activity activity) {
        // An Activity is both the Context and the object whose class picks the page name. Flag -1
        // matches no VIEW_FLAG constant, and none of the Activity branches in getPageName look at
        // the flag.
        onPageStart(activity, activity, -1);
    }

    /**
     * 页面跟踪开始
     */
    public static void onPageStart(Fragment fragment) {
        // The host Activity is used as the Context. getActivity() returns null while the fragment
        // is not attached, and that null is passed on unchanged. With flag -1, a
        // CourseDetailFragment, RelateCourseFragment or CommentFragment started through this
        // overload resolves to no page name and is not reported.
        onPageStart(fragment.getActivity(), fragment, -1);
    }

    /**
     * 页面跟踪开始
     */
    public static void onPageStart(Fragment fragment, int flag) {
        // For the fragments shared by topic, course and video screens, the flag decides which page
        // the view counts as. For example, a CourseDetailFragment with VIEW_FLAG_VIDEO_DETAIL (7)
        // is reported under the video-detail page name. Pass the same flag to onPageEnd so the end
        // matches the start.
        onPageStart(fragment.getActivity(), fragment, flag);
    }

    /**
     * All onPageStart overloads share this path. Nothing is sent when isEnable is false or when
     * getPageName gives null or an empty string, so screens with no name in getPageName can call
     * it without effect. The trailing true is passed straight to StatService.
     */
    private static void onPageStart(Context context, Object object, int flag) {
        // isEnable is a public static field read on every call, so setting it to false stops page
        // reports from the next call onward.
        if (isEnable) {
            // getPageName calls object.getClass() first, so a null object throws
            // NullPointerException here before anything is sent.
            String pageName = getPageName(object, flag);
            if (!TextUtils.isEmpty(pageName)) {
                // The name is resolved again with the same object and flag. getPageName only
                // returns string constants, so this yields the same value that was just checked.
                StatService.onPageStart(context, getPageName(object, flag),
                        true);
            }
        }
    }

    /**
     * 调用onPause方法
     */
    public static void onPause(Context context) {
        // Unlike the page helpers, no page name is resolved. The Context goes directly to
        // StatService whenever reporting is enabled, with the same trailing true flag as the other
        // calls.
        if (isEnable) {
            StatService.onPause(context, true);
        }
    }

    /**
     * 设置发送log策略，参数不生效，固定按时间间隔发送
     */
    public static void setSendLogStrategy(SendStrategyEnum strategyEnum,
                                          int timeInterval, boolean isWifiOnly) {
        // This call does not check isEnable, so the strategy is set on StatService even while page
        // and event reporting is switched off.
        StatService.setSendLogStrategy(SendStrategyEnum.SET_TIME_INTERVAL, 10,
                false);
    }

    /**
     * 页面跟踪结束
     */
    public static void onPageEnd(Activity activity) {
        // Mirrors onPageStart(Activity): the Activity supplies both the Context and the class used
        // to find the page name.
        onPageEnd(activity, activity, -1);
    }

    /**
     * 页面跟踪结束
     */
    public static void onPageEnd(Fragment fragment) {
        // Mirrors onPageStart(Fragment). With flag -1, the three flag-dependent fragment types
        // resolve to no name, so their page end is skipped just as their start was.
        onPageEnd(fragment.getActivity(), fragment, -1);
    }

    /**
     * 页面跟踪结束
     */
    public static void onPageEnd(Fragment fragment, int flag) {
        // Use the same flag that was given to onPageStart(Fragment, int). Otherwise, for example,
        // start with 4 and end with 7 on a CourseDetailFragment reports a course-detail page
        // opening and a video-detail page closing.
        onPageEnd(fragment.getActivity(), fragment, flag);
    }

    /**
     * Uses the same gating as the start helper. Because both helpers find the name through
     * getPageName with the same object and flag, a matching start and end report the same page
     * string.
     */
    private static void onPageEnd(Context context, Object object, int flag) {
        if (isEnable) {
            // Skipping here when the name is null keeps untracked screens from sending an end with
            // no start, since the start helper made the same check.
            String pageName = getPageName(object, flag);
            if (!TextUtils.isEmpty(pageName)) {
                // The name is resolved again with the same inputs. Because getPageName returns
                // constants, this equals the value just checked.
                StatService.onPageEnd(context,
                        getPageName(object, flag), true);
            }
        }
    }

    /**
     * 自定义事件
     */
    public static void onEvent(Context context, String sEventKey) {
        // The event is sent whenever isEnable is true, whether or not sEventKey is in EVENT_MAP.
        // For example, onEvent(ctx, ILEARNING_STUDYCENTER_BOOK_CLICK) sends that key with its
        // book-menu label, while an unlisted key is sent with a null label.
        if (isEnable) {
            // The key is forwarded unchanged, so the reported event id is exactly the constant's
            // string value and the map value serves only as its label.
            StatService.onEvent(context, sEventKey, EVENT_MAP.get(sEventKey),
                    true);
        }
    }

    /**
     * View flags for onPageStart and onPageEnd(Fragment, int); only getPageName reads them. Values
     * 1 to 3 belong to topic screens, 4 to 6 to course screens and 7 to 9 to video screens. Within
     * each group the order is detail, related, comment, so for example 6 means the course comment
     * page.
     */
    public static final int VIEW_FLAG_TOPIC_DETAIL = 1;
    public static final int VIEW_FLAG_TOPIC_RELATE = 2;
    public static final int VIEW_FLAG_TOPIC_COMMENT = 3;
    public static final int VIEW_FLAG_COURSE_DETAIL = 4;
    public static final int VIEW_FLAG_COURSE_RELATE = 5;
    public static final int VIEW_FLAG_COURSE_COMMENT = 6;

    /**
     * The video group continues the numbering, so all nine flags are distinct. getPageName
     * compares with ==, so a new flag must not reuse any of these values.
     */
    public static final int VIEW_FLAG_VIDEO_DETAIL = 7;
    public static final int VIEW_FLAG_VIDEO_RELATE = 8;
    public static final int VIEW_FLAG_VIDEO_COMMENT = 9;

    /**
     * Finds the page name by comparing the fully qualified class name of object with each known
     * class in turn; the first match wins. The flag matters only in the branches for
     * CourseDetailFragment, RelateCourseFragment and CommentFragment. Every other branch returns
     * its name whatever the flag is.
     */
    private static String getPageName(Object object, int flag) {
        // getName() gives the runtime class's binary name. A subclass, or an anonymous or nested
        // class, therefore has a different name (nested ones carry a $ suffix) and matches none of
        // the branches below, so the result is null.
        String className = object.getClass().getName();
        // The comparison uses String.equals on class names rather than instanceof, so only the
        // exact listed class matches.
        if (LeftFragment.class.getName().equals(className)) {
            return "主页-左侧栏页面";
        } else if (RightFragment.class.getName().equals(className)) {
            return "主页-右侧栏页面";
        } else if (HomeBaseFragment.class.getName().equals(className)) {
            return "主页-发现页面";
        } else if (HomeTaskFragment.class.getName().equals(className)) {
            return "主页-任务页面";
        } else if (FactionFragment.class.getName().equals(className)) {
            return "主页-动态页面";
        } else if (TopicMainActivity.class.getName().equals(className)) {
            return "专题列表-专题列表页面";
        } else if (TopicDetailActivity.class.getName().equals(className)) {
            return "专题详情-专题详情主页面";
        } else if (CourseDetailFragment.class.getName().equals(className)) {
            // If the flag matches none of the three values, this branch ends and control falls to
            // the final return null. For example, a CourseDetailFragment with flag 5 gives null,
            // because 5 is the course related flag, not a detail flag.
            if (flag == VIEW_FLAG_TOPIC_DETAIL) {
                return "专题详情-专题详情页面";
            } else if (flag == VIEW_FLAG_COURSE_DETAIL) {
                return "课程详情-课程详情页面";
            } else if (flag == VIEW_FLAG_VIDEO_DETAIL) {
                return "视频详情-视频详情页面";
            }
        } else if (RelateCourseFragment.class.getName().equals(className)) {
            // For example, flag 8 (VIEW_FLAG_VIDEO_RELATE) selects the video related-page name,
            // while 2 and 5 select the topic and course names. Detail or comment flags give null
            // here.
            if (flag == VIEW_FLAG_TOPIC_RELATE) {
                return "专题详情-专题课集页面";
            } else if (flag == VIEW_FLAG_COURSE_RELATE) {
                return "课程详情-课程相关页面";
            } else if (flag == VIEW_FLAG_VIDEO_RELATE) {
                return "视频详情-视频相关页面";
            }
        } else if (CommentFragment.class.getName().equals(className)) {
            // Only flags 3, 6 and 9 give a name for a CommentFragment here. Any other flag,
            // including the -1 from the one-argument overloads, leads to null.
            if (flag == VIEW_FLAG_TOPIC_COMMENT) {
                return "专题详情-专题评论页面";
            } else if (flag == VIEW_FLAG_COURSE_COMMENT) {
                return "课程详情-课程评论页面";
            } else if (flag == VIEW_FLAG_VIDEO_COMMENT) {
                return "视频详情-视频评论页面";
            }
        } else if (CourseFragmentActivity.class.getName().equals(className)) {
            return "课程列表-课程列表页面";
        } else if (CourseDetail.class.getName().equals(className)) {
            return "课程详情-课程详情主页面";
        } else if (VideoMainActivity.class.getName().equals(className)) {
            return "视频列表-视频列表页面";
        } else if (VideoDetail.class.getName().equals(className)) {
            return "视频详情-视频详情主页面";
        } else if (BookshelfActivity.class.getName().equals(className)) {
            return "书架列表";
        } else if (BookStoreActivity.class.getName().equals(className)) {
            return "书城列表";
        } else if (CasesHomeFragment.class.getName().equals(className)) {
            return "案例列表";
        } else if (CaseDetailActivity.class.getName().equals(className)) {
            return "案例详情-案例详情主页面";
        } else if (CaseDetailFragment.class.getName().equals(className)) {
            return "案例详情-案例详情页面";
        } else if (CaseRelateFragment.class.getName().equals(className)) {
            return "案例详情-案例相关页面";
        } else if (CommentFragment.class.getName().equals(className)) {
            return "案例详情-案例评论页面";
        } else if (LightAppMainActivity.class.getName().equals(className)) {
            return "轻应用列表页面";
        } else if (MyFinishedTaskFragment.class.getName().equals(className)) {
            return "完成的任务";
        } else if (MYHistoryFragment.class.getName().equals(className)) {
            return "浏览记录";
        }
        // A null result means the screen is not tracked. Both page helpers test it with
        // TextUtils.isEmpty and send nothing.
        return null;
    }
}
