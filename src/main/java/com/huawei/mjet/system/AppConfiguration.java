package com.huawei.mjet.system;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.utility.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Parsing the app configuration file mjet.properties.
 * user can change the value of the key-value.
 * via the interface provided with this class.
 */
public final class AppConfiguration {
    public static final String LOG_TAG = AppConfiguration.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object and
     * never null. Its state is shared by every caller and nothing here synchronizes it.
     */
    private static AppConfiguration config = new AppConfiguration();
    /**
     * Static and independent of the properties file: it starts true and changes only through
     * setEncryptAllRequest.
     */
    private static boolean isEncryptAllRequest = true;

    /**
     * The values from here down are compared with equals, so they are case-sensitive, except the
     * debug mode values, which are compared ignoring case.
     */
    private final String UNIPOTRAL_TYPE = "uniportal";
    private final String HYBRID_TYPE = "uniportal&login";
    private final String INTRANET_TYPE = "login";

    private final String DEBUG_MODE_SIT_VALUE = "sit";
    private final String DEBUG_MODE_UAT_VALUE = "uat";
    private final String DEBUG_MODE_UAT_VALUE_VERSION_1 = "true";
    private final String DEBUG_MODE_RELEASE_VALUE = "release";
    private final String DEBUG_MODE_RELEASE_VALUE_VERSION_1 = "false";

    private final String DIALOG_STYLE_MPDIALOG = "mpdialog";
    private final String DIALOG_STYLE_ALERTDIALOG = "alertdialog";

    private final String SUPPORT_OFFLINE_FLAG_KEY = "support_offline_login";
    private final String MJET_TYPE = "mjet_type";
    private final String VERSION_NAME = "versionName";
    private final String EDM_TYPE = "edm_type";
    private final String DEBUG_MODE = "debug_mode";
    private final String THEME_NAME = "theme_name";
    private final String APP_DOWNLOAD_WEBSITE = "app_download_website";
    private final String UPDATE_URL = "update_url";
    private final String TRUE_MOBILE = "true_mobile";
    private final String SIMULATOR_POSTFIX = "simulator_deviceID_postfix";
    private final String APP_ACCESS_URI = "access_uri";
    private final String USER_TYPE = "user_type";
    private final String MIN_REQUIRED_W3_VERSION = "min_required_w3_version";
    private final String FORCE_BIND_W3 = "force_bind_w3";
    private final String DEVICE_TYPE = "device_type";
    private final String PROXY_URL = "proxy_url";
    private final String DIALOG_STYLE = "dialog_style";
    private final String EDM_PROXY_URL = "edm_proxy_url";
    private final String UPGRADE_RETRY_COUNT = "upgrade_retry_count";
    private final String UPGRADE_RETRYL_TIME = "upgrade_retry_time";

    public static final int APP_TYPE_NONE = 0x00000000;
    public static final int APP_TYPE_UNIPORTAL = 0x00000001;
    public static final int APP_TYPE_HYBRID = 0x00000002;
    public static final int APP_TYPE_LOGIN = 0x00000003;
    /**
     * APP_TYPE_NONE means "not resolved yet". getAppType keeps reading the file while the value
     * stays NONE.
     */
    private int appType = APP_TYPE_NONE;

    public static final int DEBUG_MODE_NONE = 0x0000000A;
    public static final int DEBUG_MODE_UAT = 0x0000000B; //uat or true
    public static final int DEBUG_MODE_SIT = 0x0000000C; //sit
    public static final int DEBUG_MODE_RELEASE = 0x0000000D; //release or false
    /**
     * DEBUG_MODE_NONE means "not resolved yet". getDebugMode keeps reading the file while the
     * value stays NONE.
     */
    private int debugMode = DEBUG_MODE_NONE;

    public static final String DEVICE_PAD = "pad";
    public static final String DEVICE_MOBILE = "mobile";
    public static final String IS_MAG = "is_mag";

    public static final String BIND_W3_FORCE = "force";
    public static final String BIND_W3_NOT_FORCE = "not_force";
    public static final String BIND_W3_NOT_BIND = "not_bind";

    private String LOCATE_KEY = "locate_key";

    //for mjet.properties
    public static final String CONFIGURATION_FILE_NAME = "mjet.properties";

    //store system properties
    private Properties systemProperties = null;
    private String versionName = "";
    //store app config update
    private String UPDATE_ADDRESS = "";
    //store app config proxy url
    private String proxy_url = "";
    //flag to show if we need silent download
    private boolean isSilentDownload = false;

    private final String AUTO_LOGIN_FAIL = "auto_login_fail";

    private AppConfiguration() {
    }

    public static AppConfiguration getInstance() {
        return config;
    }

    /**
     * Load the configuration of mjet.
     *
     * @param context activity context
     * @throws IOException
     */
    public void loadSystemConfig(Context context) throws IOException {
        // The file is read only once. If open or load throws, systemProperties stays null, so the
        // next call tries again and every getter returns its default until then.
        if (systemProperties == null) {
            Properties pps = new Properties();
            InputStream in = null;
            try {
                in = context.getResources().getAssets().open(CONFIGURATION_FILE_NAME);
                pps.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // Assigned only after a complete load, so a half-read file is never seen.
            systemProperties = pps;

            // This preference is what getVersionName reads back. It is written only on the first
            // successful load, with "" when the key is absent.
            MPPreferences.save(context,
                    CONFIGURATION_FILE_NAME, "VERSION_NAME", getValueFromConfig(VERSION_NAME, ""));
        }
    }

    /**
     * Set whether all request needs to use the asymmetric encryption.
     *
     * @param isEncryptAllRequest true: needs, false:useless
     */
    public static void setEncryptAllRequest(boolean isEncryptAllRequest) {
        AppConfiguration.isEncryptAllRequest = isEncryptAllRequest;
    }

    /**
     * Whether all request needs to use the asymmetric encryption.
     *
     * @return true: needs, false:useless
     */
    public static boolean isEncryptAllRequest() {
        return isEncryptAllRequest;
    }

    /**
     * get value by key from config file
     *
     * @param key          name of the value
     * @param defaultValue default value
     */
    public String getValueFromConfig(String key, String defaultValue) {
        // Before loadSystemConfig succeeds, this returns defaultValue for every key.
        if (systemProperties != null && systemProperties.get(key) != null) {
            return (String) systemProperties.get(key);
        }

        return defaultValue;
    }

    /**
     * Set MJET Application type.
     * <p>
     * When change type,some service with the type will effect.
     *
     * @param type app type
     */
    public void setAppType(int type) {
        // Any other value, including APP_TYPE_NONE, is ignored, so a type that is already set
        // cannot be cleared here.
        if (APP_TYPE_LOGIN == type || APP_TYPE_UNIPORTAL == type || APP_TYPE_HYBRID == type) {
            appType = type;
        }
    }

    /**
     * Get MJET Application type.
     */
    public int getAppType() {
        String appTypeStr = null;
        if (appType != APP_TYPE_NONE) {
            return appType;
        }

        // An absent or unknown mjet_type leaves appType at NONE, so the result is not cached and
        // the file is read again on the next call.
        appTypeStr = getValueFromConfig(MJET_TYPE, "");
        if (INTRANET_TYPE.equals(appTypeStr)) {
            appType = APP_TYPE_LOGIN;
        }

        if (UNIPOTRAL_TYPE.equals(appTypeStr)) {
            appType = APP_TYPE_UNIPORTAL;
        }

        if (HYBRID_TYPE.equals(appTypeStr)) {
            appType = APP_TYPE_HYBRID;
        }
        return appType;
    }

    /**
     * Get MJET App versionName in the mjet.properties.
     *
     * @param context activity context
     * @return version name string
     */
    public String getVersionName(Context context) {
        // Lookup order: when is_mag is set, the stored preference is used. Otherwise the file is
        // loaded, which writes the preference, and the preference is then read. A value passed to
        // setVersionName skips all of this until it is set back to empty.
        if (TextUtils.isEmpty(versionName)) {
            boolean isMagTest = MPPreferences.read(context, CONFIGURATION_FILE_NAME, IS_MAG, false);
            if (isMagTest) {
                versionName = MPPreferences.read(context, CONFIGURATION_FILE_NAME, "VERSION_NAME", "");
            }

            LogTools.d(LOG_TAG, "[Method:getVersionName] \u2014\u2014>" + versionName);

            if (TextUtils.isEmpty(versionName)) {
                try {
                    // A load failure is only logged. The read below then returns whatever was
                    // stored before, or "".
                    loadSystemConfig(context);
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                }
                versionName = MPPreferences.read(context, CONFIGURATION_FILE_NAME, "VERSION_NAME", "");
            }
        }
        return versionName;
    }

    /**
     * set MJET App versionName to configuration
     *
     * @param versionName version name
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * get Class by value in config file
     *
     * @param name key of configuration
     * @return class
     */
    public Class getClassFromConfig(String name) {
        Class cls = null;

        String clsName = getValueFromConfig(name, null);
        if (clsName != null) {
            try {
                cls = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                LogTools.e(e);
            }
        }
        return cls;
    }

    /**
     * Check the configured EDM type against the Uniportal solution.
     *
     * @return true: configured EDM type is not uniportal, false: it is uniportal
     */
    public boolean isEDMUniportal() {
        // True when edm_type is anything other than "uniportal". An absent key gives false.
        String uniportal = "uniportal";
        String edmType = getValueFromConfig(EDM_TYPE, uniportal);
        return !uniportal.equals(edmType);
    }

    /**
     * Get Debug Parameter.
     */
    public int getDebugMode() {
        String debuggable = null;

        if (debugMode != DEBUG_MODE_NONE) {
            return debugMode;
        }

        // An absent key counts as release. A value that matches none of the checks below, such as
        // "prod", leaves the mode at NONE, so it is read again on the next call.
        debuggable = getValueFromConfig(DEBUG_MODE, DEBUG_MODE_RELEASE_VALUE);

        // The checks ignore case, so "TRUE" means UAT and "False" means release.
        if (debuggable.equalsIgnoreCase(DEBUG_MODE_RELEASE_VALUE)
                || debuggable.equalsIgnoreCase(DEBUG_MODE_RELEASE_VALUE_VERSION_1)
                ) {
            debugMode = DEBUG_MODE_RELEASE;
        }

        if (debuggable.equalsIgnoreCase(DEBUG_MODE_UAT_VALUE)
                || debuggable.equalsIgnoreCase(DEBUG_MODE_UAT_VALUE_VERSION_1)
                ) {
            debugMode = DEBUG_MODE_UAT;
        }

        if (debuggable.equalsIgnoreCase(DEBUG_MODE_SIT_VALUE)) {
            debugMode = DEBUG_MODE_SIT;
        }

        return debugMode;
    }

    /**
     * Set Debug Parameter to Configuration.
     *
     * @param debugMode value
     */
    public void setDebugMode(int debugMode) {
        // Any int is accepted without checking. Passing DEBUG_MODE_NONE makes the next
        // getDebugMode read the file again.
        this.debugMode = debugMode;
    }

    /**
     * Get theme name.
     */
    public String getThemeName() {
        String themeName = getValueFromConfig(THEME_NAME, "red");
        // Locale.ENGLISH keeps lowercasing the same on every device locale; Turkish, for example,
        // would otherwise map "I" to a dotless i.
        return themeName.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Get whether support offline login.
     *
     * @return true support, false not support
     */
    public boolean isSupportOfflineLogin() {
        String isSupport = getValueFromConfig(SUPPORT_OFFLINE_FLAG_KEY, "false");
        // Only the exact lowercase "true" enables this. "True" or "yes" gives false.
        return isSupport.equals("true");
    }


    /**
     * get app download website.
     *
     * @return the app download website.
     */
    public String getAppDownloadWebsite() {
        return getValueFromConfig(APP_DOWNLOAD_WEBSITE, "");
    }

    /**
     * Get APP update url.
     */
    public String getAppUpdateUrl() {
        // Lazily filled from the file. Setting "" or null through setAppUpdateUrl makes the next
        // call read the file again.
        if (TextUtils.isEmpty(UPDATE_ADDRESS)) {
            UPDATE_ADDRESS = getValueFromConfig(UPDATE_URL, "");
        }
        return UPDATE_ADDRESS;
    }

    /**
     * set APP update url.
     */
    public void setAppUpdateUrl(String update_url) {
        this.UPDATE_ADDRESS = update_url;
    }

    /**
     * get MJET True Mobile status.
     * The default value is true mobile.
     *
     * @return true: True Mobile Server, false: Not True Mobile Server
     */
    public boolean isTrueMobile() {
        String isTrueMobile = getValueFromConfig(TRUE_MOBILE, "true");
        // Defaults to true, but any value other than the exact "true", such as "TRUE", gives
        // false.
        return isTrueMobile.equals("true");
    }

    /**
     * is support auto login w3.
     *
     * @return true: support, false: not support
     */
    public boolean isSupportAutoLogin() {
        String supportAutologin = getValueFromConfig("support_autologin", "false");
        return "true".equals(supportAutologin);
    }

    /**
     * get postfix of the simulator device ID
     *
     * @return valid String
     */
    public String getSimulatorPostfix() {
        return getValueFromConfig(SIMULATOR_POSTFIX, "");
    }

    /**
     * get app access uri.
     *
     * @return access_uri
     */
    public String getAppAccessUri() {
        return getValueFromConfig(APP_ACCESS_URI, "");
    }

    /**
     * get app support user type.
     *
     * @return support user type
     */
    public String getSupportUserType() {
        return getValueFromConfig(USER_TYPE, "");
    }

    /**
     * get app min required w3 version.
     *
     * @return min required w3 version
     */
    public String getMinRequiredW3Version() {
        return getValueFromConfig(MIN_REQUIRED_W3_VERSION, "");
    }

    /**
     * get app associate w3 condition.
     *
     * @return the condition of associate w3
     */
    public String getAssociateWithW3() {
        String associateWithW3 = getValueFromConfig(FORCE_BIND_W3, BIND_W3_FORCE);
        return associateWithW3;
    }

    /**
     * get device type.
     *
     * @return device type
     */
    public String getDeviceType() {
        String deviceType = getValueFromConfig(DEVICE_TYPE, "mobile");
        return deviceType;
    }

    /**
     * Get the App proxy url.
     */
    public String getProxyURL() {
        // Same lazy rule as the update URL: an empty value is replaced by the file value on each
        // call.
        if (TextUtils.isEmpty(proxy_url)) {
            proxy_url = getValueFromConfig(PROXY_URL, "");
        }
        return proxy_url;
    }

    /**
     * set APP proxy url.
     */
    public void setProxyURL(String proxyUrl) {
        this.proxy_url = proxyUrl;
    }

    /**
     * Get style of dialog.
     *
     * @return 2 for alert dialog style, 1 for mp dialog style
     */
    public int getMJetDialogStyle() {
        String dialogStyle = getValueFromConfig(DIALOG_STYLE, DIALOG_STYLE_MPDIALOG);
        // Only the exact value "alertdialog" gives 2. Anything else, including an absent key,
        // gives 1.
        if (dialogStyle.equals(DIALOG_STYLE_ALERTDIALOG)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * get locate key flag from config
     *
     * @return location flag.
     */
    public String getLocateKey() {
        return getValueFromConfig(LOCATE_KEY, "");
    }

    /**
     * get the proxy url of the App download.
     */
    public String getEDMProxyUrl() {
        return getValueFromConfig(EDM_PROXY_URL, "");

    }

    /**
     * get upgrade retry count.
     * the config value must contain digits only, otherwise return default value
     */
    public int getUpgradeRetryCount() {
        int retryCount = 300;// default value
        String count = getValueFromConfig(UPGRADE_RETRY_COUNT, "");
        // isDigitsOnly rejects signs and spaces, so "-1" or " 5" fall back to 300. A digit string
        // beyond int range, such as "3000000000", makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
            retryCount = Integer.parseInt(count);
        }
        return retryCount;
    }

    /**
     * Get upgrade wait time in millisecond.
     * the config value must contain digits only, otherwise return default value
     */
    public int getUpgradeRetryTime() {
        // The same rules apply as for the retry count, with a fallback of 3000 ms.
        int retryTime = 3000;//default value
        String time = getValueFromConfig(UPGRADE_RETRYL_TIME, "");
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            retryTime = Integer.parseInt(time);
        }
        return retryTime;
    }

    /**
     * get Silent Download state.
     *
     * @return true need silent download, false don't
     */
    public boolean isSilentDownload() {
        return isSilentDownload;
    }

    /**
     * set Silent Download state.
     */
    public void setSilentDownload(boolean isSilentDownload) {
        this.isSilentDownload = isSilentDownload;
    }

    public String getAutoLoginFail() {
        // Defaults to the string "true" when the key is absent.
        return getValueFromConfig(AUTO_LOGIN_FAIL, "true");
    }

}
