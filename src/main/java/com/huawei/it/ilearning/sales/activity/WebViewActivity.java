/*
 * Shows course content in a WebView. The content comes either from a URL or from a local archive
 * that is deciphered and unpacked into the web cache directory. It resumes at the last page
 * reached, using a WebPlayHistory row keyed by the start URL. Navigation inside the WebView
 * updates lastUrl, and onDestroy writes it back to that table before deleting the unpacked files.
 * Links ending in mp4 open VideoPlayActivity instead. Lifecycle callbacks pause and resume the
 * page's myMedia element, time each onStart–onStop span for a server report, and back navigation
 * may offer a practice dialog.
 */
package com.huawei.it.ilearning.sales.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.biz.vo.PractiseHistory;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.WebPlayHistory;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.apps.mooc.VideoPlayActivity;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private String title;
    private long startTime;
    private long endTime;
    /**
     * Non-null switches onCreate to the local-archive branch, and an empty value is what lets
     * sendReportToServer report at all.
     */
    private String localFilePath;// 本地路径

    private Button btn_back;
    private LinearLayout ll_back;
    private TextView tv_title;
    private String startUrl;
    /**
     * Path of the deciphered archive; the unpacked folder is this path plus "1", and clearCache
     * deletes both.
     */
    private String cacheFileUrl;
    /**
     * Starts as startUrl, is replaced by the stored history value, and is updated on every in-page
     * navigation; onDestroy persists whatever it holds last.
     */
    private String lastUrl;
    /**
     * Created before any page loads, because onPageStarted calls show() on it without a null
     * check.
     */
    private Dialog show;
    /**
     * Set only in onPause so onResume restarts media only after a pause, not on the first resume.
     */
    private boolean ifSupervenePlay = false;
    /**
     * -1 means no practice is attached; this disables the exit prompt and makes the report send
     * finishState 3.
     */
    private int practiceId = -1;
    private long targetId;

    /**
     * Sent as-is in the report unless practiceId is -1, in which case sendReportToServer changes
     * it to 3.
     */
    private int finishState = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_layout);
        initLayout();
        title = getIntent().getStringExtra("title");
        practiceId = getIntent().getIntExtra("practiceId", -1);
        String url = getIntent().getStringExtra("url");
        localFilePath = getIntent().getStringExtra("localFilePath");
        targetId = getIntent().getLongExtra("targetId", -1);
        Log.d("DOWNLOAD", "localFilePath=" + localFilePath);
        LogUtil.d("url=" + url);
        show = PublicUtil.showWaitDialog(this);
        mWebView = (WebView) findViewById(R.id.webview);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        WebSettings websettings = mWebView.getSettings();
        websettings.setAppCacheEnabled(true);
        websettings.setAppCachePath(appCachePath);
        websettings.setPluginState(WebSettings.PluginState.ON);
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setJavaScriptEnabled(true);
        websettings.setDomStorageEnabled(true);
        websettings.setAppCacheMaxSize(1024 * 1024 * 8);
        websettings.setAllowFileAccess(true);
        // File access stays on for the unpacked pages, but pages loaded from file URLs may not
        // read other files or cross origins.
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);

        if (title != null) {
            tv_title.setText(title);
        }
        // Example: webDir "/c/" and a title hash "ab" give deciphered file "/c/ab" and unpacked
        // folder "/c/ab1", whose index.html becomes startUrl via getFile.
        if (localFilePath != null) {
            String webDir = Common.getWebCacheDir(getApplicationContext());
            String outFilePath = webDir + PublicUtil.md5(title) + "1";
            cacheFileUrl = webDir + PublicUtil.md5(title);
            MDMHelper.deciphering(localFilePath, cacheFileUrl);
            Zipper.unfile(cacheFileUrl, outFilePath, 1, true);
            getFile(outFilePath);
        } else {
            startUrl = url;
        }
        lastUrl = startUrl;
        DBUtil db = null;
        List<WebPlayHistory> urls = null;
        // A failed query is only logged, so it behaves like having no history and the start page
        // loads.
        try {
            db = new DBUtil<WebPlayHistory>(this, WebPlayHistory.class);
            db.open();
            urls = db.queryByColumn("startUrl", startUrl);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Remote content reloads the stored URL directly; local content rebuilds it from the
        // current folder, since the unpacked folder's path is used as the prefix.
        if (urls != null && urls.size() > 0) {
            String dbUrl = urls.get(0).lastUrl;
            lastUrl = dbUrl;
            if (TextUtils.isEmpty(localFilePath)) {
                mWebView.loadUrl(dbUrl);
            } else {
                int replaceLength = startUrl.lastIndexOf('/') + 1;
                if (startUrl.length() >= replaceLength) {
                    try {
                        String mUrl = startUrl.substring(0, replaceLength);
                        mUrl += dbUrl.substring(replaceLength);
                        mWebView.loadUrl(mUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showFailureToast();
                    }
                }
            }
        } else {
            mWebView.loadUrl(startUrl);
            // Marks a first visit; ifPractice only prompts for practice when this is true.
            ifFirstPlay = true;
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the app handles every link itself: mp4
                // links (any case) open the video player and leave lastUrl unchanged, while other
                // links load here and are recorded.
                if (url.toLowerCase().endsWith("mp4")) {
                    Intent intent = new Intent(WebViewActivity.this,
                            VideoPlayActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                    lastUrl = url;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showWaitDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissWaitDialog();
                // Pages ending in test.html get init() called with a JSON object such as
                // {"httpHeader":"<server><path>?<suffix>"}, where the suffix comes from the
                // current timestamp and the session user's account, so a session user must exist.
                if (url != null && url.endsWith("test.html")) {
                    String timestamp = new Date().getTime() + "";
                    String httpSuffix = "/ilearningmobile/services/mobile/pressure/ipressure/insertInfo?";
                    String httpHeader = Enviroment.SERVER_URL
                            + httpSuffix
                            + PhoneMPHttpRequest
                            .getHttpSuffix(
                                    timestamp,
                                    Session.getSession().getUserInfo()
                                            .getW3HuaweiAccount());
                    LogUtil.d("httpHeader--->" + httpHeader);
                    final JSONObject obj = new JSONObject();
                    try {
                        obj.put("httpHeader", httpHeader);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:init(" + obj + ")");
                }
            }
        });
        // 长按事件监听
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * On a missing index.html startUrl stays null, and showFailureToast finishes the activity.
     */
    private void getFile(String outFilePath) {
        String fileName = outFilePath + File.separator + "index.html";
        File file = new File(fileName);
        if (file.exists()) {
            startUrl = "file:///" + fileName;
        } else {
            showFailureToast();
        }
    }

    private void showFailureToast() {
        // Indexed by LanguageInfo.CURRENT_LANGUAGE_INDEX: 0 picks the English text, 1 the Chinese.
        final String[] sArrays = new String[]{"Open file failure",
                "打开文件失败"};
        PublicUtil.squareToast(this, sArrays[LanguageInfo.CURRENT_LANGUAGE_INDEX], null, Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    private void initLayout() {
        btn_back = (Button) findViewById(R.id.btn_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back controls behave like the hardware back key, going through ifPractice.
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.btn_back:
                ifPractice();
                break;
            default:
                break;
        }
    }

    public void showWaitDialog() {
        show.show();
    }

    public void dismissWaitDialog() {
        // Dismissing while the activity finishes could hit a detached window, so it is skipped
        // then.
        if (show != null && show.isShowing() && !isFinishing()) {
            show.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so each visible span is timed and reported separately.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        ifSupervenePlay = true;
        String js = "javascript:document.getElementById('myMedia').pause();";
        mWebView.loadUrl(js);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ifSupervenePlay) {
            String js = "javascript:document.getElementById('myMedia').play();";
            mWebView.loadUrl(js);
            ifSupervenePlay = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Example: onStart at 1000 ms and onStop at 61000 ms report a duration of "60000".
        sendReportToServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates the existing history row, or inserts one, so the next visit with the same
        // startUrl resumes at lastUrl.
        DBUtil db = null;
        try {
            db = new DBUtil<WebPlayHistory>(this, WebPlayHistory.class);
            db.open(true);
            List<WebPlayHistory> list = db.queryByColumn("startUrl", startUrl);
            if (list != null && list.size() > 0) {
                WebPlayHistory vo = list.get(0);
                list.get(0).lastUrl = lastUrl;
                db.update(vo);
            } else {
                WebPlayHistory vo = new WebPlayHistory();
                vo.startUrl = startUrl;
                vo.lastUrl = lastUrl;
                db.insert(vo);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Runs after the history is saved, so the unpacked pages exist only while this screen
        // lives.
        clearCache();
    }

    @Override
    public void onBackPressed() {
        ifPractice();
    }

    private boolean ifFirstPlay = false;

    /**
     * Prompts only when a practice id exists, PushMesUtil.isN(localFilePath) holds and this was a
     * first visit; otherwise the activity simply finishes.
     */
    private void ifPractice() {
        if (practiceId > -1 && PushMesUtil.isN(localFilePath) && ifFirstPlay) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.custom_dialog, null);
            TextView tvw_message = (TextView) contentView
                    .findViewById(R.id.tvw_message);
            Button btn_negative = (Button) contentView
                    .findViewById(R.id.btn_negative);
            Button btn_positive = (Button) contentView
                    .findViewById(R.id.btn_positive);
            String tip = this.getResources().getString(
                    R.string.l_do_practice_tip);
            tvw_message.setText(tip);
            btn_negative.setText(this.getResources()
                    .getString(R.string.l_cancel));
            btn_positive.setText(this.getResources()
                    .getString(R.string.l_sure));

            tvw_message.setVisibility(View.VISIBLE);
            btn_negative.setVisibility(View.VISIBLE);
            btn_positive.setVisibility(View.VISIBLE);

            btn_negative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Declining still closes the page, while touching outside or cancelling only
                    // closes the dialog and leaves the page open.
                    WebViewActivity.this.finish();

                }
            });
            btn_positive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doExercise();
                    WebViewActivity.this.finish();

                }
            });

            int height = BitmapUtil.dip2px(this, 138);
            // Example: a 1080-pixel-wide screen gives an 864-pixel dialog, 138 dp tall.
            int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            Dialog dialog = new Dialog(this, R.style.baseDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
                    height));
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * The insert failing is only logged; MyPractiseActivity still opens with the practice id.
     */
    private void doExercise() {
        PractiseHistory practiseHistory = new PractiseHistory();
        practiseHistory.courseId = PushMesUtil.getStringNotNull(targetId);
        practiseHistory.practiseID = PushMesUtil.getStringNotNull(practiceId);
        DBUtil db = null;
        try {
            db = new DBUtil<PractiseHistory>(this, PractiseHistory.class);
            db.open(true);
            db.insert(practiseHistory);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Intent intent = new Intent(this, MyPractiseActivity.class);
        intent.putExtra("intent_practiseId", practiceId);
        startActivity(intent);
    }

    public void clearCache() {
        // Removes the deciphered file and the folder it was unpacked to, whose name adds "1".
        if (!TextUtils.isEmpty(cacheFileUrl)) {
            File f = new File(cacheFileUrl);
            PublicUtil.deleteFile(f);
        }
        if (!TextUtils.isEmpty(cacheFileUrl + "1")) {
            File f = new File(cacheFileUrl + "1");
            PublicUtil.deleteFile(f);
        }
    }

    private void sendReportToServer() {
        // Only online content is reported, sending type "1", the target id, the milliseconds
        // visible and the finish state as strings.
        if (TextUtils.isEmpty(localFilePath)) {
            if (practiceId == -1) {
                finishState = 3;
            }
            HistoryReportUtil.coursePlayRecord(getApplicationContext(), "1",
                    targetId + "", endTime - startTime + "", finishState + "");
        }
    }

}
