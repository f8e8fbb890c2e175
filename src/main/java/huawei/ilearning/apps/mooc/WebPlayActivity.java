/*
 * Shows an HTML string passed in the intent inside a WebView, with an optional notice header. When
 * a date extra is present, the title bar gets a fixed notice title and the resource title and date
 * appear above the page; otherwise the resource title is used. The content has /ilearningportal/
 * rewritten to /ilearningmobile/ and its images sized by PublicUtil, then it is loaded against the
 * server base URL. Links open in the same view, and a wait dialog covers each page load.
 */
package huawei.ilearning.apps.mooc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BaseFragmentActivity;

public class WebPlayActivity extends BaseFragmentActivity{

    @ViewInject(R.id.webview)
    private WebView mWebView;
    
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    
    @ViewInject(R.id.txt_date)
    private TextView txt_date;
    
    String content;
    
    String date;
    
    /**
     * 编码格式
     */
    final String encoding = "UTF-8";
    
    final String mimeType = "text/html";

    String  title;
    
    /**
     * Screen width in dp (pixels divided by density), so 1080 px at density 3 gives 360.
     */
    float screenWidth ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooc_web_play);
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels/dm2.density;
        title = getIntent().getStringExtra("intent_extra_mooc_res_title");
        date = getIntent().getStringExtra("intent_extra_mooc_affiche_date");
        content = getIntent().getStringExtra("intent_extra_mooc_res_content");
        // Set before the branch, then replaced by whichever branch runs.
        setTitle(title);
        if(!StringUtils.isEmptyOrNull(date)){
            setTitle("公告详情");
            txt_title.setText(title);
            txt_date.setText(date);
            txt_title.setVisibility(View.VISIBLE);
            txt_date.setVisibility(View.VISIBLE);
        }else{
            setTitle(title);
        }
        openHeaderLeftBtn();
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        WebSettings websettings = mWebView.getSettings();
        // The app cache lives in the app's cache directory and is capped at 8 MiB (1024*1024*8).
        websettings.setAppCacheEnabled(true);
        // 设置自定义缓存路径
        websettings.setAppCachePath(appCachePath);
        // 如果不设置的话，webview不保证可以实现插件的效果，例如显示flash
        websettings.setPluginState(WebSettings.PluginState.ON);
        // 使用默认缓存模式
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setJavaScriptEnabled(true);
        
        websettings.setDomStorageEnabled(true);
        
        websettings.setAppCacheMaxSize(1024 * 1024 * 8);
        
        websettings.setAllowFileAccess(true);
        
        websettings.setDefaultTextEncodingName("UTF-8");
        
        mWebView.setWebViewClient(new WebViewClient() {
            Dialog dialog;
            // 超链接点击在webview里打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            // 网页开始加载的时候,等待滚动框开始显示
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Closes a dialog left from an earlier load before showing a new one, so at most
                // one stays open.
                if (dialog != null) {
                    PublicUtil.dismissWaitDialog(WebPlayActivity.this, dialog);
                }
                dialog = PublicUtil.showWaitDialog(WebPlayActivity.this);
                dialog.show();
                super.onPageStarted(view, url, favicon);
            }
            
            // 网页停止加载的时候隐藏
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // dialog was set by the onPageStarted that began this load.
                PublicUtil.dismissWaitDialog(WebPlayActivity.this, dialog);
            }
            
        });
        
        // Null or empty content leaves the view blank; errors while rewriting or loading are
        // printed and skipped.
        if(!StringUtils.isEmptyOrNull(content)){
            content = content.replaceAll("/ilearningportal/", "/ilearningmobile/");
            try{
                // The image width bound is the dp screen width minus BitmapUtil.dip2px(30).
                content = PublicUtil.regexHtmlImage(content, screenWidth - BitmapUtil.dip2px(30));
                // Relative links and images resolve against SERVER_URL; the history URL is empty.
                mWebView.loadDataWithBaseURL(Enviroment.SERVER_URL,content,
                    "text/html", "UTF-8","");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }
}
