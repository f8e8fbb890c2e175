/*
 * Shows the account password-change web page inside the app, with a header whose back controls
 * close the activity. onCreate inflates the layout, injects the annotated views, and configures
 * WebView caching, JavaScript, DOM storage and zoom. It then loads PATH and installs a client that
 * keeps navigation in this WebView. A wait dialog shows from the start to the finish of each page
 * load.
 */
package huawei.ilearning.apps.iapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;

import huawei.ilearning.apps.cases.widget.MarqueeTextView;

/**
 * 
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Password change page loaded into the WebView on create, on the account portal that the
	 * setting ilearning.account names.
	 */
	private static final String PATH = System.getProperty("ilearning.account", "http://127.0.0.1:8090")
			+ "/portal/modifyInfo.do?actionFlag=toModifyPassword";

	@ViewInject(R.id.webview)
	private WebView webview;
	
	@ViewInject(R.id.header_left_btn)
	private Button header_left_btn;

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	
	@ViewInject(R.id.header_content_layout)
	private RelativeLayout header_content_layout;
	
	@ViewInject(R.id.header_title)
	private MarqueeTextView header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pwd);
		// The @ViewInject fields are assigned nowhere else, so they stay null until this call.
		// setContentView must come first so that the views with those ids exist.
		IOCUtils.inject(this);

		setWebViewSettings();
		WebSettings websettings = webview.getSettings();
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);
		// The cache limit is 1024 * 1024 * 8 = 8,388,608 bytes.
		websettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		websettings.setAppCachePath(appCachePath);
		websettings.setAllowFileAccess(true);
		websettings.setAppCacheEnabled(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		webview.loadUrl(PATH);
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This fires for every page, including links followed through
				// shouldOverrideUrlLoading. onPageFinished below dismisses the dialog.
				showWaitDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissWaitDialog();
			}

			// 使用此方法则点击页面内的链接仍可以在当前webview内响应
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the URL was handled here, so it does not load
				// it a second time.
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		// The header height is screen height * 90 / 1280, using integer division: a 1920 px screen
		// gives 135 px, and 800 px gives 72000 / 1280 = 56.
		header_content_layout.getLayoutParams().height = getResources()
				.getDisplayMetrics().heightPixels * 90 / 1280;
		header_left_btn.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		header_left_btn.setOnClickListener(this);
	}

	private void setWebViewSettings() {
		WebSettings settings = webview.getSettings();
		settings.setAppCacheEnabled(true);// 设置缓存
		settings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024 * 8);// 缓存最多8M
		settings.setAllowFileAccess(true);
	}

	@Override
	public void onClick(View v) {
		// Both ll_back and header_left_btn are registered here, and either one closes the page,
		// whichever view was clicked.
		finish();
	}
	
	@Override
	protected void onLanguageChange(int languagePolicy) {
		super.onLanguageChange(languagePolicy);
		// The title is reread from resources on a language change, so it follows the newly chosen
		// language.
		header_title.setText(getResources().getString(R.string.l_change_password));
	}
	
}
