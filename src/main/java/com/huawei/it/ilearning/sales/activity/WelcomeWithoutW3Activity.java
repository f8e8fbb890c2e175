/*
 * Shows a splash screen while three jobs run side by side: a logo fade animation, a one-time
 * Vitamio native library setup, and a first request for the home task list. Each job reports its
 * end as a message to the shared handler, which sets one of three flags and then calls turnHome.
 * Only when all three flags are true does turnHome start MainActivity with the received tasks and
 * finish this screen. A broadcast receiver turns the task request's result broadcasts into handler
 * messages, and a ten-second delayed message marks the data step done if no broadcast comes. A
 * worker thread also saves a hashed account name and starts the push message service.
 */
package com.huawei.it.ilearning.sales.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.MD5Utils;
import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.impl.TaskBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.UserInfo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.pushmes.services.PushMesService;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.service.system.PublicizeService;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;

public class WelcomeWithoutW3Activity extends Activity {

    private static final String TIME_COST_TAG = "TimeCostTag";
    /**
     * Codes for the handler's switch; because they are case labels beside
     * IBaseActivity.MSG_GET_DATA_OK, the compiler rejects any value equal to it or to each other.
     */
    private static final int MSG_ANIM_COMPLETE = 24;
    private static final int MSG_REQUEST_TIMEOUT = 34;
    private static final int MSG_INIT_VITAMIO_SUCCESS = 40;
    private TextView tvw_tip;
    private ImageView iv_change;
    private ImageView iv_ilearning;
    private ImageView iv_bottom;
    private HomeTaskReceiver mReceiver;
    /**
     * Null until a task message arrives. It stays null when the timeout fires first or when the
     * success broadcast carries no list, and becomes an empty list after a failure broadcast. It
     * is passed to MainActivity as it stands.
     */
    private ArrayList<TaskVoNew> taskList;

    /**
     * The three readiness flags that turnHome checks together. Each one is set by its own job and
     * never cleared.
     */
    private boolean isAnimationFinish = false;
    private boolean isInitVitamoFinish = false;
    private boolean isGetTaskDataFinish = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case IBaseActivity.MSG_GET_DATA_OK: //get data success
                taskList = (ArrayList<TaskVoNew>)msg.obj;
                isGetTaskDataFinish = true;
                break;
            case MSG_ANIM_COMPLETE: // animation complete
                isAnimationFinish = true;
                break;
            case MSG_REQUEST_TIMEOUT: //get data timeout or no netwok
                // The timeout counts the data step as done with whatever taskList holds, so a slow
                // or missing network cannot keep the splash screen up indefinitely.
                isGetTaskDataFinish = true;
                break;
            case MSG_INIT_VITAMIO_SUCCESS:
                isInitVitamoFinish = true;
                break;
            default:
                break;
            }
            turnHome();
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        testBaiduPush();
        // Must run before initVitamio and startIleaningAnim, because both use views that it looks
        // up (tvw_tip, iv_change, iv_ilearning).
        initLayout();
        initVitamio();    
        startIleaningAnim();
        // The receiver is registered before getHomeData sends the request, so a result broadcast
        // sent right away still finds a listener.
        initReceiver(); 
        getHomeData();
        startBaiduPush();
    }

    /**
     * If Vitamio is not yet set up, this shows the tip and initializes it on a worker thread,
     * which posts MSG_INIT_VITAMIO_SUCCESS afterwards. Otherwise the flag is set directly with no
     * message, and the later animation and data messages call turnHome.
     */
    private void initVitamio() {
        if (!Vitamio.isInitialized(getApplicationContext())){
            tvw_tip.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Vitamio.initialize(getApplicationContext(), R.raw.libarm);
                    handler.sendEmptyMessage(MSG_INIT_VITAMIO_SUCCESS);
                }
            }).start();
        } else {
            isInitVitamoFinish = true;
        }
    }

    private void testBaiduPush() {
    }

    private void initReceiver() {
        mReceiver = new HomeTaskReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.action.task.list.taskstate.1");
        filter.addAction("com.huawei.action.get.data.failure1");
        filter.addAction("com.huawei.action.no.network1");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Sends the task list request with arguments 1, 1 and 100 as they stand, arms a 10,000 ms
     * timeout message and starts PublicizeService. onActivityResult calls it again, which arms a
     * new timeout.
     */
    private void getHomeData(){
        new TaskBizImpl(this).requestTaskVoList(1, 1, 100);
        handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 10000);

        Intent publicizeServiceIntent = new Intent(getApplicationContext(), PublicizeService.class);
        startService(publicizeServiceIntent);
    }

    /**
     * The cast depends on initLayout having set iv_change's background to an animation resource.
     * The 2600 ms delayed message matches the fade length, so the animation flag is set when the
     * fade ends.
     */
    private void startIleaningAnim() {
        ((AnimationDrawable)iv_change.getBackground()).start();
        iv_ilearning.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(2600);
        iv_ilearning.startAnimation(animation);
        handler.sendEmptyMessageDelayed(MSG_ANIM_COMPLETE, 2600);
    }

    /**
     * Does nothing until all three flags are true. The pending timeout is removed because a later
     * timeout message would call this again with every flag still set and start MainActivity a
     * second time.
     */
    private void turnHome() {
        if(isAnimationFinish && isInitVitamoFinish && isGetTaskDataFinish){
            handler.removeMessages(MSG_REQUEST_TIMEOUT);
            Intent intent = new Intent();
            // Forwards the shortcut title extra from the launching intent, which is null when that
            // extra is absent.
            intent.putExtra("com.huawei.ilearning.it.shortcut.intent_title", getIntent().getStringExtra("com.huawei.ilearning.it.shortcut.intent_title"));
            intent.putExtra("com.huawei.intent.action.task", taskList);
            intent.setClass(WelcomeWithoutW3Activity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result 100 reloads the home data; any other result closes the
        // splash screen.
        if (requestCode == 1 && resultCode == 100) {
            getHomeData();
        } else {
            finish();
        }
    }

    /**
     * Views are sized first. The second background call replaces the color set just before it with
     * the frame animation resource.
     */
    private void initLayout() {
        iv_change = (ImageView) this.findViewById(R.id.iv_change);
        iv_ilearning = (ImageView) this.findViewById(R.id.iv_ilearning);
        iv_bottom = (ImageView) this.findViewById(R.id.iv_bottom);
        tvw_tip = (TextView) this.findViewById(R.id.tvw_tip);
        screenAdapte();
        iv_change.setBackgroundColor(getResources().getColor(R.drawable.transport));
        iv_change.setBackgroundResource(R.anim.guide_step_anim);
    }

    private void screenAdapte() {
        // Sizes are laid out for a 720-pixel-wide design and scaled by screen width, heights
        // included, so proportions stay fixed. On a 1080-pixel-wide screen the scale is 1.5, so
        // iv_bottom becomes 840 x 117 and iv_change 421 x 649, because the casts truncate.
        float scale = getResources().getDisplayMetrics().widthPixels / 720f;
        iv_bottom.getLayoutParams().width =  (int)(560 * scale);
        iv_bottom.getLayoutParams().height = (int)(78 * scale);
        iv_ilearning.getLayoutParams().width = (int)(284 * scale);
        iv_ilearning.getLayoutParams().height = (int)(81 * scale);
        int iWidht = (int)(281 * scale);
        int iHeight = (int)(433 * scale);
        ImageView iv_default = (ImageView) this.findViewById(R.id.iv_default);
        iv_change.getLayoutParams().width = iWidht;
        iv_change.getLayoutParams().height = iHeight;

        iv_default.getLayoutParams().width = iWidht;
        iv_default.getLayoutParams().height = iHeight;
    }

    /**
     * On a worker thread, hashes the session's account name with MD5Utils and compares it with the
     * value stored under current_name. If a different, non-empty name was stored, the push service
     * is stopped first so it can restart for the new user. The stored name is then updated if
     * needed, and the service is started in every case.
     */
    private void startBaiduPush(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                UserInfo userinfo = Session.getSession().getUserInfo();
                String username = MD5Utils.encoder(userinfo.getW3HuaweiAccount());
                String current_name = PublicUtil.getStringNotNull(SharedPreferencesUtil.getString(getApplicationContext(), "current_name"));
                // An empty stored value, as on first use, skips the stop.
                if (!TextUtils.isEmpty(current_name) && !current_name.equals(username)) {
                    PushMesUtil.stopService(getApplicationContext(),
                            com.huawei.it.ilearning.sales.pushmes.services.PushMesService.class);
                }
                if (!current_name.equals(username)) {
                    SharedPreferencesUtil.putString(getApplicationContext(), "current_name", username);
                }
                // 启动推送服务
                PushMesUtil.startService(getApplicationContext(),
                        PushMesService.class);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process instead of only finishing this activity.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onDestroy from failing in that case.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the request's broadcasts into MSG_GET_DATA_OK messages. The success action passes its
     * list extra. The failure and no-network actions send an empty list, so in either case the
     * data step counts as finished.
     */
    private class HomeTaskReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TIME_COST_TAG, "intent-->"+intent.getAction());
            if("com.huawei.action.task.list.taskstate.1".equals(intent.getAction())){
                Object extra;
                // Reading a serializable extra can throw while unmarshalling. Such failures, and
                // values that are not an ArrayList, become null instead of crashing.
                try {
                    extra = intent.getSerializableExtra("com.huawei.intent.action.task");
                } catch (RuntimeException e) {
                    extra = null;
                }
                ArrayList<TaskVoNew> items = extra instanceof ArrayList ? (ArrayList<TaskVoNew>) extra : null;
                Message msg = handler.obtainMessage();
                msg.what = IBaseActivity.MSG_GET_DATA_OK;
                msg.obj = items;
                handler.sendMessage(msg);
            } else {
                //网络故障
                ArrayList<TaskVoNew> items = new ArrayList<TaskVoNew>();
                Message msg = handler.obtainMessage();
                msg.what = IBaseActivity.MSG_GET_DATA_OK;
                msg.obj = items;
                handler.sendMessage(msg);
            }
        }
    }
}
