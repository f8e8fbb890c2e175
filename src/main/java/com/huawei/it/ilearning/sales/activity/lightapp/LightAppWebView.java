/*
 * Opens a packaged H5 light app in a WebView. The package named by the "filePath" extra is
 * unpacked into a directory under the light app folder, named by the MD5 of that path, and an
 * existing directory is reused without unpacking again. Its index.html is then loaded through a
 * file URL. When index.html finishes loading, the two JSON extras are passed to the page's init
 * and courseInit functions. Links that PublicUtil.processIStore recognises open another activity,
 * at most once until the next resume; other links load in the same WebView. A wait dialog is shown
 * while loading and closed on every second page-finished event.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import java.io.File;

/**
 * H5轻应用打开方式
 */
public class LightAppWebView extends BaseActivity {
    private WebView mWebView;

    private String filePath;

    private String startUrl; // 起始url

    private String jumpUrl = ""; // 跳转url

    /**
     * Counts page-finished events so that the wait dialog is closed on the second one.
     */
    private int isSecondOnFinished = 0;

    private Dialog waitDialog;

    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press is never
     * treated as a double press.
     */
    private long mLastPressTime;

    /**
     * Read from the "single" extra; it changes how back presses behave and is passed to
     * processIStore.
     */
    private boolean isSingle;

    private String learningCenterJsonText;// 学习中心相关数据

    private String learningInfoJsonText;// 单门课相关数据

    private String outFilePath;// 存放解压后的H5轻应用路径

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.light_app);

        Intent srcIntent = getIntent();
        isSingle = srcIntent.getBooleanExtra("single", false);

        initWebView();

        initIntent(srcIntent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容

        // 使用当前WebView处理跳转
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("url=" + url);
                LogUtil.d("startUrl=" + startUrl);

                if (!TextUtils.isEmpty(url)) {
                    if (!processIStore(url)) {
                        // Returning true for every URL stops the WebView from navigating by
                        // itself. An empty URL and the start URL are ignored, and any other URL
                        // not handled by processIStore is loaded here.
                        if (!url.equals(startUrl)) {
                            view.loadUrl(url);
                        }
                    }
                }

                return true;// 返回true
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                String content = url;

                return super.shouldInterceptRequest(view, content);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("info", "onPageFinished");

                // The JSON text is joined directly into a javascript: URL, so it must be a valid
                // JavaScript expression. A missing extra becomes the text "null", giving
                // init(null).
                if (url != null && url.endsWith("index.html")) {
                    mWebView.loadUrl("javascript:init(" + learningCenterJsonText + ")");
                    mWebView.loadUrl("javascript:courseInit(" + learningInfoJsonText + ")");
                }

                // The counter goes 0, 1, then back to 0. The first finished load only increments
                // it, and the second closes the dialog and resets it.
                if (isSecondOnFinished == 1) {
                    LogUtil.i("info", "isSecondOnFinished = " + isSecondOnFinished);
                    PublicUtil.dismissWaitDialog(LightAppWebView.this, waitDialog);
                    isSecondOnFinished = 0;
                    return;
                }

                isSecondOnFinished++;

            }

        });

        // 防止响应长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // 重写弹出框
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder b = new AlertDialog.Builder(LightAppWebView.this).setTitle("title").setMessage(message).setPositiveButton("ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

                // The dialog cannot be cancelled, so the page's alert is released only through
                // confirm() on the OK button; returning true tells the WebView the alert was
                // handled here.
                b.setCancelable(false);

                b.create();
                b.show();

                return true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Builds a fresh WebView for the new intent. isSingle keeps the value read in onCreate.
        this.setContentView(R.layout.light_app);
        initWebView();

        initIntent(intent);

        LogUtil.d("LightAppWebView : onNewIntent title = ");
        super.onNewIntent(intent);
    }

    private void initIntent(Intent srcIntent) {
        filePath = srcIntent.getStringExtra("filePath");

        learningCenterJsonText = srcIntent.getStringExtra("learningCenterJsonText");
        learningInfoJsonText = srcIntent.getStringExtra("learningInfoJsonText");

        // The dialog is shown before unpacking, so it stays up while the package is extracted and
        // the page loads.
        waitDialog = PublicUtil.showWaitDialog(this);
        waitDialog.show();

        String appDir = Common.getLightAppDir();
        outFilePath = appDir + PublicUtil.md5(filePath);// 以文件路径的MD5作为解压目录名
        File outFileName = new File(outFilePath);
        if (!outFileName.exists()) {
            File file = new File(filePath);
            // With neither an unpacked directory nor the package file present, the activity shows
            // a message and exits before anything is loaded.
            if (!file.exists()) {
                showToast(this.getResources().getString(R.string.open_file_failure));
                PublicUtil.exit(LightAppWebView.this);
                return;
            }
            // 解压轻应用包
            Zipper.unfile(filePath, outFilePath, 1, true);
        }

        startUrl = getPlayUrl(outFilePath);

        mWebView.loadUrl(startUrl);

        // 防止响应长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private String getPlayUrl(String outFilePath2) {
        String sdfinex = outFilePath2 + File.separator + "index.html";
        File file = new File(sdfinex);
        if (!file.exists()) {
            showFailureToast();
            PublicUtil.dismissWaitDialog(LightAppWebView.this, waitDialog);
            return null;
        }

        return "file://" + sdfinex;
    }

    private void showFailureToast() {
        Toast toast = PublicUtil.squareToast(this, this.getString(R.string.open_file_failure), null, Toast.LENGTH_SHORT);
        toast.show();
        this.finish();
    }

    private boolean processIStore(String url) {
        Intent i = PublicUtil.processIStore(this, url, isSingle);
        if (i != null) {
            // Returns true for any recognised URL, but starts the activity only while jumpUrl is
            // empty. This stops repeated link events from launching duplicates until onResume
            // clears jumpUrl.
            if (TextUtils.isEmpty(jumpUrl)) {
                startActivity(i);
                jumpUrl = url;
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        jumpUrl = "";
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // In single mode, a second press within 2000 ms exits the app, and an earlier or single
        // press only shows a hint. For example, presses at 0 and 1500 ms exit, while a press at
        // 2500 ms after the one at 0 shows the hint again. Outside single mode every press goes
        // back at once.
        if ((currentTime - mLastPressTime) < 2000) {
            if (isSingle) {
                PublicUtil.exit(LightAppWebView.this);
            }

            super.onBackPressed();
        } else {
            if (isSingle) {
                PublicUtil.showToast(LightAppWebView.this, getResources().getString(R.string.l_exit_app));
            } else {
                super.onBackPressed();
            }
        }

        // The time is updated on every press, so each press starts a new 2-second window.
        mLastPressTime = currentTime;
    }
}
