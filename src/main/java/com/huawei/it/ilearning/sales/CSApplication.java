/*
 * Application object that starts shared services when the process starts and tracks open screens.
 * onCreate runs a fixed sequence: it publishes the singleton, initialises Frontia, creates the
 * BaseActivity list and applies the saved or system language. It then schedules removal of old
 * storage folders, builds the download service, initialises the app and service layers, loads
 * configuration and logging, starts crash handling and calls an empty hook. Two activity lists
 * coexist: activitys drives language refresh and finishAllActivity, while activities is the stack
 * fed through IApplication and read by isFinishing.
 */
package com.huawei.it.ilearning.sales;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.biz.service.DownloadService;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;
import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;

import huawei.ilearning.App;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class CSApplication extends ZLAndroidApplication implements IApplication
{
    
    /**
     * 测试标志
     */
    public static final boolean isDebug = BuildConfig.DEBUG;
    /**
     * 是否需要使用移动网络下载视频
     */
    public static boolean needMobileNetToDownload;
    /**
     * 移动销售工具共享配置
     */
    public static String APP_SHARED_PREFRENCES = "ilearning_pref";
    public static boolean isStaticModel = false;
    /**
     * 当前版本
     */
    public static String currentVersion;
    private static CSApplication instance;
    public static final String RELEASE = "http://portal.example/ilearningmobile/";
    public static String HEAD_URL = BaseRequestEntity.DEFAULT_URL_HEADER;
    /**
     * Null until onCreate creates it; putActivity and onLanguageChange use it without a check, so
     * they must not run earlier.
     */
    public ArrayList<BaseActivity> activitys = null;
    private DownloadService downloadService = null;

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Filled only through addActivityToStack and removeActivityFromStack; isFinishing treats its
     * last element as the top screen.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppConfiguration.setEncryptAllRequest(false);

        // getInstance returns null until this line has run.
        instance = this;
        FrontiaApplication.initFrontiaApplication(this);

        activitys = new ArrayList<BaseActivity>();

        initLanguage();
        /**
         *  如果第一次安装，删除就目录，否则不删除
         */
        boolean isNotFistInstall = PublicUtil.isFirstInstall(this);
        if (isNotFistInstall)
        {
            deleteOldDir();
        }

        // Only constructed here. createDownloadService starts it, and the logout and destroy
        // methods assume this object already exists.
        downloadService = new DownloadService(this);

        App.init(this);
        BaseService.checkAadpter(this, isDebug);

        initConfiguration(this.getApplicationContext());
        initCrashManager();

        // Empty in this class; a subclass can override it to connect services at the end of
        // startup.
        connectedRemoteService();
    }

    public static CSApplication getInstance()
    {
        return instance;
    }
    
    /**
     * Picks the UI locale. A stored key_language_index other than -1 replaces the system language,
     * and that language is then looked up in LanguageSettingActivity.LANGUAGES. Example: a stored
     * -1 and a system language equal to languages[1] give index 1, locale languages[1],
     * key_http_language_is_en true and EN_INDEX.
     */
    private void initLanguage(){
        int index = -1;
        int langIndex = SharedPreferencesUtil.getInt(this, "key_language_index");
        String sLocaleLang = Locale.getDefault().getLanguage();
        final String[] languages = LanguageSettingActivity.LANGUAGES;
        // The stored index is used without a range check, so a value outside the array bounds
        // throws here.
        if (langIndex != -1)
        {
            sLocaleLang = languages[langIndex];
        }
        for (int i = 0; i < languages.length; i++)
        {
            if (languages[i].equals(sLocaleLang))
            {
                index = i;
                break;
            }
        }
        // 未匹配到语言时使用默认索引 2
        if(index == -1) {
            index = 2;
        }
        Configuration config = getResources().getConfiguration();
        config.locale = new Locale(languages[index]);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The flag and CURRENT_LANGUAGE_INDEX come from sLocaleLang, not from index, so an
        // unmatched language still counts as not languages[0].
        if (languages[0].equals(sLocaleLang))
        {
            SharedPreferencesUtil.putBoolean(getApplicationContext(), "key_http_language_is_en", false);
        }
        else
        {
            SharedPreferencesUtil.putBoolean(getApplicationContext(), "key_http_language_is_en", true);
        }
        SharedPreferencesUtil.putInt(getApplicationContext(), "key_language_index", index);
        LanguageInfo.CURRENT_LANGUAGE_INDEX = languages[0].equals(sLocaleLang) ? LanguageInfo.ZH_CN_INDEX : LanguageInfo.EN_INDEX;
    }

    public void createDownloadService()
    {
        // Emulators never start the download service, but the logout and destroy methods still
        // forward their calls to it.
        if (!PublicUtil.isEmulator(this))
        {
            downloadService.onCreate();
        }
    }

    public void LogoutDownloadService()
    {
        downloadService.onLogout();
    }

    public void destroyDownloadService()
    {
        downloadService.onDestroy();
    }

    /**
     * 放入activity队列
     * @param acti 不能为空
     */
    public void putActivity(BaseActivity acti)
    {
        activitys.add(acti);
    }

    /**
     * 移除activity队列
     * @param acti
     */
    public void removeActiciy(Activity acti)
    {
        if (activitys != null)
        {
            activitys.remove(acti);
        }

    }

    /**
     * 重新加载activity容器中的所有的activity其languageChange方法
     */
    public void onLanguageChange()
    {
        for (BaseActivity activity : activitys)
        {
            activity.languageChange();
        }
    }

    /**
     * 删除老的目录
     */
    private void deleteOldDir()
    {
        final String OLD_PIC_PATH = Environment.getExternalStorageDirectory() + File.separator + "salse"
        + File.separator + "picplay";
        final String OLD_WEB_PATH = Environment.getExternalStorageDirectory() + File.separator + "salse"
        + File.separator + "webplay";

        final File oldPicFile = new File(OLD_PIC_PATH);
        final File oldWebFile = new File(OLD_WEB_PATH);

        // Deletion runs on its own thread, so onCreate continues without waiting and may return
        // first.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                if (oldPicFile.exists())
                {
                    // The contents go through PublicUtil.deleteFile before File.delete removes the
                    // directory itself; File.delete fails on a directory that still has entries.
                    PublicUtil.deleteFile(oldPicFile);
                    oldPicFile.delete();
                }
                if (oldWebFile.exists())
                {
                    PublicUtil.deleteFile(oldWebFile);
                    oldWebFile.delete();
                }
            }
        })
        .start();

    }

    private void initConfiguration(Context context)
    {
        // Any exception is logged and swallowed so startup continues; if loadSystemConfig throws,
        // logging setup is skipped as well.
        try
        {
            AppConfiguration appConfiguration = AppConfiguration.getInstance();
            appConfiguration.loadSystemConfig(context);
            initLogConfiguration(context);
        }
        catch (Exception e)
        {
            LogTools.e(LOG_TAG, "", e);
        }
    }

    protected void initLogConfiguration(Context context)
    {
        LogTools.setAppLogFileDir("MEAP" + File.separator
                + context.getPackageName());
        LogTools.switchLog(context);
    }

    protected void initCrashManager()
    {
        CrashManager.getInstance()
        .init(getApplicationContext());
    }

    @Override
    public void exit()
    {
        finishAllActivity();
        System.exit(0);
    }

    @Override
    public void addActivityToStack(Activity activity)
    {
        activities.add(activity);
    }

    @Override
    public void removeActivityFromStack(Activity activity)
    {
        activities.remove(activity);
    }

    @Override
    public void finishAllActivity()
    {
        if (activitys != null)
        {
            for (Activity activity : activitys)
            {
                if (activity != null && !activity.isFinishing())
                {
                    activity.finish();
                }
            }
        }
    }

    protected void connectedRemoteService()
    {
    }

    @Override
    public boolean isFinishing()
    {
        if (activities.isEmpty())
        {
            return true;
        }
        Activity activity = activities.get(activities.size() - 1);
        if (activity != null)
        {
            return activity.isFinishing();
        }
        else
        {
            return true;
        }
    }
}
