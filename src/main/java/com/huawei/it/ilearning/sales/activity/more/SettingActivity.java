/*
 * Shows the settings list and sends each row tap either to another screen or into logout. onCreate
 * inflates the layout, sets the title, binds a SettingAdapter to the ListView and only then
 * attaches the click listener, because the listener is set on the view that initlayout looks up.
 * Most rows build an Intent that one startActivity call after the switch launches, and about and
 * feedback also submit a page-view report. The logout row opens a confirmation dialog and returns
 * early; confirming runs logout, which stops downloads, clears login state and the session, and
 * reopens the login screen.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.LanguageSettingActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CustomerLoginActivity2;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.adapter.SettingAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.PVReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;

import huawei.ilearning.apps.iapp.ChangePasswordActivity;

/**
 * Setting Activity
 * 
 */
public class SettingActivity extends CourseBaseActivity {
    
    private ListView lvw_setting;
    private SettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        
        //init title 
        initTopLayout(48);
        // Must run before initListener, because lvw_setting stays null until this runs and setting
        // the listener on it would throw.
        initlayout();
        
        initListener();
        
    }
    
    @Override
    protected void onLanguageChange(int language) {
    	// The title is reloaded from resources before the base class handles the change, so it
    	// follows the new language.
    	updateLanguage();
    	super.onLanguageChange(language);
    };
    
    public void updateLanguage(){
    	getCenterTextVew().setText(getResources().getString(R.string.l_setting));
    }
    
    
    
    private void initlayout() {
        
       lvw_setting=(ListView)findViewById(R.id.lvw_setting);
       
       // The adapter defines the row constants that onItemClick compares against the tapped
       // position.
       adapter=new SettingAdapter(this);
       
       lvw_setting.setAdapter(adapter);
       
       
    }
    
    private void initListener(){
        
        // Positions map to rows as 0 language, 1 message settings (its switch is in the row),
        // 2 about, 3 feedback, 4 logout, 5 password.
        lvw_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Stays null for unknown positions, so the check after the switch starts nothing
                // for them.
                Intent intent = null;
                switch(position){
                    case SettingAdapter.LANGUAGE:
                        intent = new Intent(SettingActivity.this.getApplicationContext(), LanguageSettingActivity.class);
                        break;
                    case SettingAdapter.MESSAGE_SETTING:
                        intent = new Intent(SettingActivity.this.getApplicationContext(), MessageSettingActivity.class);
                        break;
                    case SettingAdapter.ABOUT:
                        intent = new Intent(SettingActivity.this.getApplicationContext(), AboutActicity.class);
                        PVReportUtil.submitReport(SettingActivity.this.getApplicationContext(), PVReportUtil.ABOUT);
                        break;
                    case SettingAdapter.FEEDBACK:
                        intent = new Intent(SettingActivity.this.getApplicationContext(), FeedbackActivity.class);
                        PVReportUtil.submitReport(SettingActivity.this.getApplicationContext(), PVReportUtil.FEEDBACK);
                        break;
                    case SettingAdapter.LOGOUT:// logout
                    	// The report is sent on tap, before the user confirms, so cancelled
                    	// logouts are counted as well.
                    	PVReportUtil.submitReport(SettingActivity.this.getApplicationContext(), PVReportUtil.LOGOUT);
                    	final String mess[] = new String[] { "Are you sure you want to log out?", "您确定注销吗？" };
                    	final String ok[] = new String[] { "OK", "确定" };
                    	final String cancel[] = new String[] { "Cancel", "取消" };
						// The message and button labels come from string resources, so the dialog
						// follows the current language.
						final CustomDialog dialog = new CustomDialog().setMessage(getResources().getString(R.string.l_messages))
								.setNegativeText(getResources().getString(R.string.l_cancel))
								.setPositiveText(getResources().getString(R.string.l_yes));// 注销确认
						dialog.onPositiveListener(new CustomDialog.OnCustomListener() {
							
							@Override
							public void onClick() {
								// The dialog is dismissed before logout starts closing the app's
								// activities.
								dialog.dismiss();
		                    	logout();
							}
						});
						dialog.show(getSupportFragmentManager(), "");
                    	// Returns instead of breaking, so the shared startActivity below is
                    	// skipped and the dialog callback drives the rest.
                    	return;
                    case SettingAdapter.CHANGE_PWD:
                        intent = new Intent(SettingActivity.this.getApplicationContext(), ChangePasswordActivity.class);
                        break;
                    default:
                        break;
                }
                
                if(intent != null){
                    startActivity(intent);
                }
            }
        });
    }
    
    private void logout(){
        // The steps run in order: stop the download service, log out through the login manager,
        // turn off auto-login, clear session data, stop downloads, ask the application to finish
        // its activities, then open the login screen.
        showWaitDialog();
        CSApplication app = (CSApplication)getApplication();
        app.LogoutDownloadService();
        MPInternetLoginManager intnetLoginManager = new MPInternetLoginManager(this.getApplicationContext(), null);
        intnetLoginManager.logout();
        // Auto-login is turned off in the login_set preferences, and commit writes the flag
        // synchronously, before the activities are closed.
        SharedPreferences sp = this.getApplicationContext().getSharedPreferences("login_set", Context.MODE_PRIVATE); // 读取自动登录
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("auto_login",false);
        edit.commit();
        // The saved password is cleared only when PublicUtil's device check passes, while
        // Session.clear below runs on every device.
        if( PublicUtil.isHuaweiMediaPad( this ) ) {
			Session.getSession().clearPassword();
		}
        Session.clear();
        DownloadManager.getInstance().stopAll();
        
        app.finishAllActivity();
        // The login screen is launched after the application has been asked to finish its
        // activities.
        this.startActivity(new Intent(this.getApplicationContext(),CustomerLoginActivity2.class));
        
        dismissWaitDialog();    
    }

}
