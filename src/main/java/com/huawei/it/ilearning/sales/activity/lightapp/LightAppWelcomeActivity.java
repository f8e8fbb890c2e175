/*
 * Shows a splash screen before an HTML5 light app opens. If the session has no user, it hands off
 * to the login screen and closes. Otherwise it unpacks the app package once, shows a background
 * image from it, and starts two JSON fetches and a two-second timer on worker threads. Each of
 * these three tasks sets its own flag and posts to the handler. Only when all three flags are set
 * does the handler either report failure and close, or pass both rewritten JSON texts to the web
 * view screen.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import huawei.ilearning.apps.iapp.service.IAppService;

import java.io.File;

/**
 * 打开html5轻应用的中间欢迎界面，如有必要，在此获取数据
 * 
 */
public class LightAppWelcomeActivity extends BaseActivity {

  /**
   * Message codes only say which task finished; the handler ignores what and checks the three
   * flags instead.
   */
  private static final int MSG_GET_LEARNING_CENTER_OK = 0x99;
  private static final int MSG_GET_LEARNING_INFO_OK = 0xAA;
  private static final int MSG_WAIT_OK = 0xBB;
  private int taskId;
  private boolean isSingle;
  private String imgID;
  private int appID;
  private String filePath;
  private String learningInfoJsonText;
  private String learningCenterJsonText;
  /**
   * Each flag is set by its worker thread just before it posts, so a fetch that returns empty text
   * still counts as finished.
   */
  private boolean getLearningInfoOK = false;
  private boolean getLearningCenterOK = false;
  private boolean waitOK = false;
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message message) {
      // Every message lands here, so the task that finishes last decides; e.g. fetches done at 0.5
      // s and 1 s wait for the timer at 2 s.
      if (getLearningCenterOK && getLearningInfoOK && waitOK) {
        // Once the user has backed out, neither the next screen nor a toast is shown for a task
        // that finishes later.
        if(backPressed) {
          return;
        }
        // An empty text from either fetch means no data, since the rewrite step is skipped for
        // empty results.
        if (TextUtils.isEmpty(learningCenterJsonText)
            || TextUtils.isEmpty(learningInfoJsonText)) {
          showToast(getResources().getString(R.string.l_get_data_failure));
          finish();
        } else {
          startToLightAppWebView();
        }
      }
    }
  };
  /**
   * Set only by onBackPressed and read by the handler on the main thread.
   */
  private boolean backPressed= false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lightapp_welcome);
    Intent srcIntent = getIntent();
    initIntent(srcIntent);
    ImageView iv = (ImageView) this.findViewById(R.id.iv);
    // Without a signed-in user, the login screen gets the app id and package path, and this screen
    // closes before any fetch starts.
    if(Session.userIsEmpty()) {
      Intent intent = new Intent(LightAppWelcomeActivity.this,
          CustomerLoginActivity2.class);
      intent.putExtra("com.huawei.ilearning.it.shortcut.intent_lightapp", true);
      intent.putExtra("com.huawei.ilearning.it.shortcut.intent_appid", appID);
      intent.putExtra("com.huawei.ilearning.it.shortcut.intent_filepath", filePath);
      intent.putExtra("com.huawei.ilearning.it.shortcut.intent_type", "1");
      startActivity(intent);
      finish();
      return;
    }
    // The timer starts before unpacking, so the two-second minimum runs alongside the file work.
    startWaitThread();
    String appDir = Common.getLightAppDir();
    // The unpack folder is named by the MD5 of the package path, so each package is unpacked once
    // and later launches reuse the folder.
    String outFilePath = appDir + PublicUtil.md5(filePath);
    File outFile = new File(outFilePath);
    if (!outFile.exists()) {
      File srcFile = new File(filePath);
      if(!srcFile.exists()) {
        showToast(getResources().getString(R.string.open_file_failure));
        finish();
        return;
      }
      Zipper.unfile(filePath, outFilePath, 1, true);  
    }
    
    // Both image file names are tried in turn; if neither decodes, the image view keeps its layout
    // default.
    Bitmap bm = BitmapFactory.decodeFile(outFilePath + File.separator
        + "backgroud.jpg");
    if (bm != null) {
      iv.setImageBitmap(bm);
    } else {
      bm = BitmapFactory.decodeFile(outFilePath + File.separator
          + "background.jpg");
      if (bm != null) {
        iv.setImageBitmap(bm);
      }
    }
    getLearningCenterData();
    getLearningInfoData();
    
    // Visits are counted only when the launch intent carried a non-empty image id.
    if (null != imgID && !imgID.isEmpty()) {
      requestVisitCount();
    }
  }

  /**
   * Gives the splash a two-second minimum; the flag is set even if the sleep is interrupted, so
   * the screen can still advance.
   */
  private void startWaitThread() {
    new Thread(new Runnable() {

      @Override
      public void run() {

        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        waitOK = true;
        handler.sendEmptyMessage(MSG_WAIT_OK);
      }
    }).start();
  }

  /**
   * Missing extras fall back to -1 for the task and app ids, false for single mode and null for
   * the strings.
   */
  private void initIntent(Intent srcIntent) {
    taskId = srcIntent
        .getIntExtra("com.huawei.it.ilearning.android.intent.extra.task.id", -1);
    isSingle = srcIntent
        .getBooleanExtra("com.huawei.ilearning.it.shortcut.intent_single", false);
    imgID = srcIntent.getStringExtra("com.huawei.ilearning.it.shortcut.intent_imgid");
    appID = srcIntent
        .getIntExtra("com.huawei.ilearning.it.shortcut.intent_appid", -1);
    filePath = srcIntent.getStringExtra("com.huawei.ilearning.it.shortcut.intent_filepath");
  }
  
  /**
   * H5轻应用访问量统计
   */
  private void requestVisitCount() {
    LogUtil.d(LightAppWelcomeActivity.class.getSimpleName(), "访问html5轻应用:image id-->" + imgID);
    IAppService
        .requestAddVisitCount(getBaseContext(), LightAppMainActivity.REQUEST_VISIT,
            LightAppMainActivity.callback, imgID, 1, 1);
  }

  /**
   * A relaunch reuses this instance: it re-reads the extras and restarts both fetches and the
   * timer, but skips the login check, unpacking and background image, and sends the visit count
   * without checking for an image id.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    setContentView(R.layout.lightapp_welcome);
    initIntent(intent);
    getLearningCenterData();
    getLearningInfoData();
    startWaitThread();
    LogUtil.d("LightAppWelcomeActivity : onNewIntent title = ");
    requestVisitCount();
    super.onNewIntent(intent);
  }

  /**
   * Both JSON texts travel to the web view as extras, and this screen finishes so that back does
   * not return to the splash.
   */
  private void startToLightAppWebView() {
    Intent intent = new Intent(LightAppWelcomeActivity.this,
        LightAppWebView.class);
    intent.putExtra("filePath", filePath);
    intent.putExtra("single", isSingle);
    intent.putExtra("learningCenterJsonText", learningCenterJsonText);
    intent.putExtra("learningInfoJsonText", learningInfoJsonText);
    startActivity(intent);
    finish();
  }

  /**
   * 获取数据
   */
  private void getLearningCenterData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Runs on a worker thread; the text written here is read by the handler on the main thread
        // after the message arrives.
        IStoreBiz biz = new IStoreBizImpl(LightAppWelcomeActivity.this);
        learningCenterJsonText = biz.getLearingCenter(appID, taskId);
        LogUtil.d("learningCenterJsonText=" + learningCenterJsonText);
        if (!TextUtils.isEmpty(learningCenterJsonText)) {
          replaceLearningCenterJsonText();
        }

        getLearningCenterOK = true;
        handler.sendEmptyMessage(MSG_GET_LEARNING_CENTER_OK);
      }
    }).start();
  }

  /**
   * Replaces the leading slash of every root-relative subImage path with CSApplication.HEAD_URL,
   * then appends the language field; language index 0 counts as English.
   */
  private void replaceLearningCenterJsonText() {
    String oldPrefix = "\"subImage\":\"/";

    String newPrefix = "\"subImage\":\"" + CSApplication.HEAD_URL;
    learningCenterJsonText = learningCenterJsonText.replaceAll(oldPrefix,newPrefix);
    learningCenterJsonText=replaceLanguage(learningCenterJsonText,LanguageInfo.CURRENT_LANGUAGE_INDEX==0);
    LogUtil.d("iStore", "replaceLearningCenterJsonText after=>"+learningCenterJsonText);
    return;
  }

  /**
   * Expects a JSON object whose last character is its closing brace: that character is dropped and
   * re-added after the new field, so {"a":1} becomes {"a":1,"isEn":true}. Callers pass only
   * non-empty text, because substring would throw on an empty string.
   */
  public static String replaceLanguage(String learningInfoJsonText2 , boolean isEn) {
    /*往{ }中添加属性，当前培训需要一个字段 “isEn” ：表示当前界面语言：中文->"false",英文->"true"*/
    String replaceStr=",\"isEn\":"+isEn;
		return learningInfoJsonText2.substring(0,learningInfoJsonText2.length()-1)+replaceStr+"}";
  }

  /**
   * Applies the same prefix rewrite to image fields, turns every empty url value into the istore
   * permission_denied link, then appends the language field.
   */
  private void replaceInfoJsonText() {
    String oldPrefix = "\"image\":\"/";
    String newPrefix = "\"image\":\"" + CSApplication.HEAD_URL;
    learningInfoJsonText = learningInfoJsonText.replaceAll(oldPrefix,
        newPrefix);
    String oldUrl="\"url\":\"\"";
    String newUrl="\"url\":\"istore://function:permission_denied\"";
    learningInfoJsonText = learningInfoJsonText.replaceAll(oldUrl,newUrl);
    learningInfoJsonText=replaceLanguage(learningInfoJsonText,LanguageInfo.CURRENT_LANGUAGE_INDEX==0);
    LogUtil.d("iStore", "replaceInfoJsonText after=>"+learningInfoJsonText);
    return;
  }

  private void getLearningInfoData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        IStoreBiz biz = new IStoreBizImpl(LightAppWelcomeActivity.this);
        learningInfoJsonText = biz.getLearningInfo(appID, taskId);
        if (!TextUtils.isEmpty(learningInfoJsonText)) {
          replaceInfoJsonText();
        }
        getLearningInfoOK = true;
        handler.sendEmptyMessage(MSG_GET_LEARNING_INFO_OK);
      }
    }).start();
  }
  
  /**
   * The flag stops the handler from opening the web view or toasting after this screen closes; the
   * worker threads still run to the end.
   */
  @Override
  public void onBackPressed() {
    backPressed = true;
    super.onBackPressed();
  }
}
