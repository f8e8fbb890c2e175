/*
 * Scans barcodes from the camera preview with ZBar and opens the decoded text. initData sizes a
 * square scan area to three fifths of the screen width and configures the scanner; onResume clears
 * the success flag, opens the camera, adds its preview and starts the scan line animation, and
 * onPause undoes all three. Each preview frame is scanned as a grayscale image, and the first
 * symbol found after a resume vibrates the device and goes to processResult. processResult opens
 * the intent from PublicUtil.processIStore or, when that is null, a BarcodeWebViewActivity with
 * the text under "url". Autofocus is repeated by posting a new focus request one second after each
 * one completes.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.CameraPreview;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.BaseFragmentActivity;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_move)
    ImageView iv_move;
    @ViewInject(R.id.rl_center)
    private RelativeLayout rl_center;// 中间画布
    ImageScanner scanner;
    /**
     * Set after the first handled symbol so later frames open nothing more; onResume clears it, so
     * coming back to the screen allows a new scan.
     */
    private boolean isScanSuccessFlag;// 是否扫码成功，true:不弹出重复的界面
    private static final long VIBRATE_DURATION = 200L;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    TranslateAnimation animation;
    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_code);

    }

    @Override
    public void initData() {
//      硬编码关联相关参数
        openHeaderLeftBtn();
        setTitle(getResources().getString(R.string.l_scan));

        // E.g. a 1080 px wide screen gives a 648 px square scan area.
        width = this.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        rl_center.getLayoutParams().width = width;
        rl_center.getLayoutParams().height = width;
        iv_move = (ImageView) findViewById(R.id.iv_move);

        scanner = new ImageScanner();
        // Symbol type 0 applies the setting to all symbologies; a density of 3 makes the scanner
        // read every third column and row.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    @Override
    protected void onResume() {

        super.onResume();

        isScanSuccessFlag = false;

        // Opens the camera only if none is held, so repeated resumes do not open it twice.
        initCamera();

        initAmimation();

        iv_move.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {

        super.onPause();

        // The camera is released before its preview view is removed; a later onResume adds a new
        // preview for the new camera.
        releaseCamera();
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview); //移除camera实例化的view
        preview.removeView(mPreview);

        iv_move.clearAnimation();
        iv_move.setVisibility(View.GONE);

    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        try {
            // After releaseCamera sets mCamera to null, the next resume reopens the camera here.
            if (mCamera == null) {

                // Created on the main thread so that the delayed focus requests run there.
                autoFocusHandler = new Handler();

                mCamera = getCameraInstance();

                if (mCamera == null) {

                    finish();
                }

                getWindowManager().getDefaultDisplay().getRotation();

                // The preview view receives the frame callback and the focus callback, which
                // together drive scanning and refocusing.
                mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
                FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);

                preview.addView(mPreview);
            }
        } catch (Throwable e) {
            // Any failure during camera setup is only logged, leaving the activity open without a
            // preview.
            e.printStackTrace();
        }
    }

    private void initAmimation() {

        int padding = 10;
        int mWidth = width - padding;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_move.getLayoutParams();
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        iv_move.setLayoutParams(lp);

        // The line moves down by width minus 30, e.g. a 648 px area gives 618 px, over 6 s, then
        // reverses, forever.
        animation = new TranslateAnimation(0, 0, 0, mWidth - 20);

        animation.setDuration(6000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_move.setAnimation(animation);
    }

    /**
     * 初始化摄像头
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Opens the first back-facing camera; a failure, such as a missing permission, shows a
            // toast through the application context because this method is static.
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(App.getContext(), "初始化摄像头失败，请在“权限管理”中授权", Toast.LENGTH_SHORT).show();
        }
        return c;
    }

    private void releaseCamera() {

        if (mCamera != null) {

            // The frame callback is cleared before release so that no frame arrives for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;

        }
    }

    /**
     * 处理扫描得到的数据
     */
    private void processResult(String result) {

        // processIStore returns an intent for content it recognizes, or null, in which case the
        // raw text goes to the web view.
        Intent intent = PublicUtil.processIStore(this, result, false);

        if (intent != null) {

            startActivity(intent);

        } else {

            Intent bc = new Intent(this, BarcodeWebViewActivity.class);
            bc.putExtra("url", result);
            startActivity(bc);

        }
    }

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

        public void onPreviewFrame(byte[] data, Camera camera) {

            Camera.Parameters parameters = camera.getParameters();
            // The preview size is read for each frame so that the image dimensions match the bytes
            // that arrive.
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is 8-bit grayscale, so ZBar reads the first width times height bytes of the
            // frame as luminance.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found; 0 means this frame held none.
            int result = scanner.scanImage(barcode);

            if (result != 0) {

                SymbolSet syms = scanner.getResults();

                if (syms != null && syms.size() > 0) {

                    for (Symbol sym : syms) {

                        if (!isScanSuccessFlag) {
                            playVibrate();

                            processResult(sym.getData()); //进行扫描结果处理

                            isScanSuccessFlag = true;
                        }
                        // The loop always stops after the first symbol, so only one result per
                        // frame is considered.
                        break;

                    }

                }
            }
        }
    };

    /**
     * 播放震动效果
     */
    private void playVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for VIBRATE_DURATION, 200 ms.
        vibrator.vibrate(VIBRATE_DURATION);
    }

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {

        public void onAutoFocus(boolean success, Camera camera) {
            // Focus is asked for again one second after each attempt ends, whether it succeeded or
            // not.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {

        public void run() {

            // The camera may have been released in onPause while this request was pending, so it
            // is checked before focusing.
            if (mCamera != null) {

                mCamera.autoFocus(autoFocusCB);
            }

        }
    };

}
