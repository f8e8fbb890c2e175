/*
 * Constant keys shared by the login code: names of cached credential entries, fields read from a
 * login result, the shared-preferences file and its entries, plus one mutable static counter. Two
 * pairs repeat the same string. CACHE_USERNAME_KEY and USER_NAME both resolve to "user_name", and
 * CACHE_PWD_KEY and USER_PWD both resolve to "user_password". In the same store, a value written
 * with one key of a pair is read back with the other.
 */
package com.huawei.mjet.login.util;

public class MPLoginContant {
    public static final String UPGRADE_CACHE_IDENTIFIER = "loginActivity_update_time";

    /**
     * cache user name and password
     */
    public final static String CACHE_USERNAME_KEY = "user_name";
    public final static String CACHE_PWD_KEY = "user_password";
    /**
     * Pairs with CACHE_ENCRYPT_PASSWORD: one key holds a password length, the other the encrypted
     * password.
     */
    public final static String CACHE_PASSWORD_RSA_LENGTH = "login_password_length";
    public final static String CACHE_ENCRYPT_PASSWORD = "login_password";

    public static final String CURRENT_LOGIN_USER = "current_login_user";

    /**
     * current running activity number
     */
    public static int RUNNING_ACTIVITY_NUM = 0;

    /*** key of login result info */
    public static final String LOGIN_RESULT_PUBLIC_KEY = "dynamicPublicRSAKey";
    public static final String LOGIN_RESULT_USER_TYPE = "userType";
    public static final String LOGIN_RESULT_USER_SCOPE = "userScope";
    public static final String LOGIN_RESULT_USER_NAME_ZH = "userNameZH";
    public static final String LOGIN_RESULT_USER_NAME_EN = "userNameEN";
    public static final String LOGIN_RESULT_USER_CN = "userCN";

    public static final String SUPORT_OFFLINE_FLAG_KEY = "support_offline_login";

    /**
     * SHARED PREFERENCES
     */
    public final static String MJET_PREFERENCES = "mjet_preferences";
    /**
     * The stored key is "first_login_flag", which does not match the constant's name, so code must
     * go through the constant rather than the string.
     */
    public static final String SAVE_NAME_PASSWORD = "first_login_flag";
    public static final String SSO_COOKIE = "sso_cookie";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String REMIND_TIME = "remind_time";

    /**AES秘钥缓存文件名 */
    public static final String AES_KEY_SHAREDPROFERENCES_NAME = "AES_KEY_SAVE";
    public static final String REMIND_VERSION = "remind_version";
    public static final String REMIND_INSTALLATION = "remind_installation";
    /**
     * user key
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_password";

    public static final String PUBLIC_RSA_KEY = "RSA_PUBLIC_KEY";
}
