/*
 * Tests the settings screen and each screen it opens: logout, language, change password, feedback
 * and about. Each test opens settings the way the right menu does, clicks a list row by position,
 * and builds the next screen from the intent that click started. The language test also opens a
 * main screen through Content, and the @After hook closes it again. Row positions follow the list
 * order shown in the language test: 0 Language, 1 Message settings, 2 About, 3 Feedback, 4 Sign
 * out, 5 Change password.
 */
package com.huawei.it.ilearning.sales.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.LanguageSettingActivity;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.activity.course.IntentAction;
import com.huawei.it.ilearning.sales.adapter.SettingAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.fragment.LeftMenuItemVO;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.utility.MPUtils;

import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.apps.iapp.ChangePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Content;
import testsupport.StandIn;

/** The settings screen and the screens it opens: logout, language, password, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    @After
    public void closeMain() {
        // Closes any main screen that Content.open left behind, so it does not reach into the next
        // test.
        Content.close();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** The settings screen as the right menu opens it. */
    private SettingActivity openSettings() throws Exception {
        // Builds the settings screen from the intent that the right menu's settings row starts.
        return Robolectric.buildActivity(SettingActivity.class, StandIn.fromRightMenu(R.id.tvw_setting)).setup().get();
    }


    /**
     * Clicks the row at the given position. Returns the intent that the click started, or null
     * when it started nothing.
     */
    private Intent clickRow(Activity a, int position) {
        ListView rows = a.findViewById(R.id.lvw_setting);
        shadowOf(rows).performItemClick(position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void logoutClearsTheSessionAndAutoLoginAndOpensTheLoginScreen() throws Exception {
        // auto_login is set first, so the check after logout shows that logout itself cleared it.
        app.getSharedPreferences("login_set", Context.MODE_PRIVATE).edit().putBoolean("auto_login", true).commit();
        SettingActivity settings = openSettings();
        // The Sign out row starts no screen; it only asks for confirmation.
        assertNull(clickRow(settings, 4));
        StandIn.await(() -> true);
        // The confirmation dialog is registered under an empty tag.
        CustomDialog confirm = (CustomDialog) settings.getSupportFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();

        assertEquals(CustomerLoginActivity2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(Session.exist());
        // The read defaults to true, so only a stored false passes; a missing key would fail.
        assertFalse(app.getSharedPreferences("login_set", Context.MODE_PRIVATE).getBoolean("auto_login", true));
        // No cookie may be left for the proxy address the requests go to.
        assertNull(CookieManager.getInstance().getCookie(MPUtils.getProxy(app)));
    }

    /** Settings → Language → a row of the list; the settings screen it brings back. */
    private SettingActivity chooseLanguage(SettingActivity settings, int row) {
        // Row 0 opens the language list.
        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, clickRow(settings, 0)).setup().get();
        ListView list = languages.findViewById(R.id.language_setting_listview);
        shadowOf(list).performItemClick(row);
        // Choosing a language starts a new settings screen and finishes the list. The settings
        // screen built here shows the new language.
        Intent back = shadowOf(languages).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(languages.isFinishing());
        return Robolectric.buildActivity(SettingActivity.class, back).setup().get();
    }

    /** The rows of the settings screen, then the left menu and the right menu's last rows of a main screen opened after it. */
    private String screens(SettingActivity settings) {
        // The texts of the settings rows come first, then the left menu's titles, then three
        // right-menu rows. Each entry after the first group ends in '|', and so does the whole
        // string.
        StringBuilder texts = new StringBuilder(Content.text(settings.findViewById(R.id.lvw_setting)));
        // Opens a main screen after the language change, so its menus are built in the new
        // language.
        View main = Content.open().get().getWindow().getDecorView();
        StandIn.settle(); // the home page has loaded and shows the Cases row
        ListView left = main.findViewById(R.id.left_menu_view);
        // Titles are read from the adapter items rather than from views, so rows that have not
        // been laid out count too.
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            texts.append(((LeftMenuItemVO) left.getAdapter().getItem(i)).getItemTitle()).append('|');
        }
        for (int row : new int[] {R.id.tvw_faction, R.id.tvw_barcode, R.id.tvw_setting}) {
            texts.append(((TextView) main.findViewById(row)).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void aChosenLanguageIsKeptForRequestsAndTheScreensShowIt() throws Exception {
        SettingActivity chinese = chooseLanguage(openSettings(), LanguageSettingActivity.LANGUAGE_ZH);
        // Chinese is stored as index 0. The default of -1 makes a missing key fail.
        assertEquals(0, SharedPreferencesUtil.getInt(app, "key_language_index", -1));
        assertFalse(SharedPreferencesUtil.getBoolean(app, "key_http_language_is_en"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> IntentAction.UPDATE_LANGUAGE.equals(i.getAction()))); // open lists reload
        // The Chinese texts of the same rows that the English check below lists, in the same
        // order.
        assertEquals("语言|消息设置|关于|反馈|注销|修改密码|主页|专题|课程|视频|案例|MOOC|图书|轻应用|学习帮|扫一扫|设置|", screens(chinese));
        // 1300000 - 1000000 = 300000 ms, which is five minutes; the English case expects the text
        // "5 minutes ago".
        assertEquals("5分钟前", CirclePublicUtil.showTime(1000000L, 1300000L)); // texts the code picks by language index

        // Switches back from the Chinese settings screen, which also checks that the chosen
        // language can be changed again.
        SettingActivity english = chooseLanguage(chinese, LanguageSettingActivity.LANGUAGE_EN);
        assertTrue(SharedPreferencesUtil.getBoolean(app, "key_http_language_is_en"));
        assertEquals("Language|Message settings|About|Feedback|Sign out|Change password|Home|Topics|Courses|Videos|Cases|MOOC|Books|Light apps|Circles|Scan|Settings|",
                screens(english));
        assertEquals("5 minutes ago", CirclePublicUtil.showTime(1000000L, 1300000L));
    }

    @Test
    public void changePasswordLoadsTheAccountPageOnThisMachine() throws Exception {
        SettingActivity settings = openSettings();
        // Row 5 opens the change-password page.
        ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, clickRow(settings, 5)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The page must load the password form from the configured local address.
        assertEquals("http://127.0.0.1:8090/portal/modifyInfo.do?actionFlag=toModifyPassword", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndAnEmptyTextIsRefused() throws Exception {
        SettingActivity settings = openSettings();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, clickRow(settings, 3)).setup().get();
        EditText text = feedback.findViewById(R.id.feedback_et_content);
        // Text of only spaces counts as empty: it gets the content_empty toast, and the screen
        // stays open.
        text.setText("   ");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals(feedback.getString(R.string.content_empty), StandIn.toast());
        assertFalse(feedback.isFinishing());

        text.setText("More videos, please");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        // A sent feedback finishes the screen, so the test waits for that before reading the
        // success toast.
        StandIn.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.l_submit_success), StandIn.toast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheDownloadCodes() throws Exception {
        SettingActivity settings = openSettings();
        // Row 2 opens the about screen.
        AboutActicity about = Robolectric.buildActivity(AboutActicity.class, clickRow(settings, 2)).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_tv_vision_num)).getText().toString());
        about.findViewById(R.id.about_ll_Semacode).performClick();
        Intent codes = shadowOf(about).getNextStartedActivity();
        // The download-codes screen is built from the intent the about screen started.
        SemacodeActivity semacode = Robolectric.buildActivity(SemacodeActivity.class, codes).setup().get();
        assertEquals(semacode.getString(R.string.l_android_semacode),
                ((TextView) semacode.findViewById(R.id.tvw_android)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an intent no screen takes throws, as on a device
        about.findViewById(R.id.about_ll_production_intruduction).performClick();
        // With activity checking on, the click must come through without any screen having been
        // started.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aRecycledRowSwitchesTheSettingItNowShows() throws Exception {
        SettingActivity settings = openSettings();
        ListView rows = settings.findViewById(R.id.lvw_setting);
        View languageRow = rows.getAdapter().getView(SettingAdapter.LANGUAGE, null, rows);
        // The language row's view is handed back for the message-setting position, as a scrolling
        // list would do.
        View messageRow = rows.getAdapter().getView(SettingAdapter.MESSAGE_SETTING, languageRow, rows); // as a scrolled list recycles it
        // The language index is noted first, to prove that the click on the recycled row leaves
        // the language unchanged.
        int language = LanguageInfo.CURRENT_LANGUAGE_INDEX;
        messageRow.findViewById(R.id.ivw_update_message).performClick();
        // The message switch stores 2 under UpdateInfo. The default of 1 makes a missing write
        // fail.
        assertEquals(2, app.getSharedPreferences(CSApplication.APP_SHARED_PREFRENCES, Context.MODE_PRIVATE).getInt("UpdateInfo", 1));
        assertEquals(language, LanguageInfo.CURRENT_LANGUAGE_INDEX);
    }
}
