/*
 * Turns the JSON body and headers of a login response into an MPLoginResult and stores side data
 * on the device. The "login" field is checked first, and only when it is present and is not
 * "failed" are the cookie, the AES key header, the upgrade header with its JSON fields, and the
 * expiry text added. A JSONException at any step is logged, and the partly filled result is still
 * returned.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录请求结果解析器<br>
 * 
 * 
 */
public class MPIntranetLoginRequestParser {

    public static MPLoginResult parseLoginRequestResult(Context context, MPHttpResult result, JSONObject loginResult) {
    	MPLoginResult mpLoginResult = new MPLoginResult(result);
        // With a null body nothing is parsed, and the result wraps only the raw HTTP result.
        if (loginResult != null) {
            try {
                // The returned flag is true for any "login" value other than "failed". A value
                // such as "pending" therefore still leads to header and expiry processing, even
                // though the success flag stays unset.
                boolean isLoginSuccess = getLoginUserInfo(mpLoginResult, loginResult);

                if (isLoginSuccess) {
                    @SuppressWarnings("deprecation")
                    Map<String, List<String>> headers = result.getHeaders();

                    // The cookie is read through Commons.getSSOCookie at this point, not taken
                    // from the response headers.
                    mpLoginResult.getLoginUserInfo().setUserCookie(Commons.getSSOCookie(context));
                    dealResponseHeaders(context, headers, mpLoginResult, loginResult);
                    getExpireInfo(mpLoginResult, loginResult);
                }
            }
            catch (JSONException e) {
                LogTools.e(e);
            }

        }
        return mpLoginResult;
    }

    /**
     * get login User Info<br>
     * 
     * @param mpLoginResult
     * @param loginResult
     * @return
     * @throws JSONException
     */
    private static boolean getLoginUserInfo(MPLoginResult mpLoginResult, JSONObject loginResult)
            throws JSONException {
        boolean isloginSuccess = false;
        String result = null;
        if (loginResult.has("login")) {
            result = loginResult.getString("login");
        }

        if (null != result) {
            // "successed" sets the success flag. "failed" marks a bad user name or password and
            // returns false before any user field is read.
            if ("successed".equals(result)) {
                mpLoginResult.setLoginSuccuss(true);
            }
            else if ("failed".equals(result)) {
                mpLoginResult.setUserNameOrPasswordError(true);
                return isloginSuccess;
            }

            if (loginResult.has("userType")) {
                mpLoginResult.getLoginUserInfo().setUserType(loginResult.getString("userType"));
            }

            if (loginResult.has("userNameEN")) {
                mpLoginResult.getLoginUserInfo().setUserNameEN(loginResult.getString("userNameEN"));
            }

            if (loginResult.has("userNameZH")) {
                mpLoginResult.getLoginUserInfo().setUserNameZH(loginResult.getString("userNameZH"));
            }

            if (loginResult.has("userCN")) {
                mpLoginResult.getLoginUserInfo().setUserCN(loginResult.getString("userCN"));
            }

            if (loginResult.has("dynamicPublicRSAKey")) {
                String publicRsaKey = loginResult.getString("dynamicPublicRSAKey");
                // An empty key is not stored.
                if (publicRsaKey != null && !"".equals(publicRsaKey)){
                    mpLoginResult.getLoginUserInfo().setDynamicPublicRSAKey(publicRsaKey);
                }
            }
            isloginSuccess = true;
        }

        return isloginSuccess;
    }

    /**
     * 
     * 获取过期时间信息<br>
     * 
     * @param loginResult
     * @param data
     * @throws JSONException
     */
    private static void getExpireInfo(MPLoginResult loginResult, JSONObject data) throws JSONException {
        // Any "expired" field marks the account expired. The full text is stored first, then
        // replaced by the part after the last ")" when one exists; for example, "A)B)C" becomes
        // "C".
        if (data.has("expired") && (loginResult != null)) {
            String expired = data.getString("expired");
            loginResult.getAccountExpiredInfo().setExpired(true);
            loginResult.getAccountExpiredInfo().setExpiredInfo(expired);
            
            if(expired.indexOf(")")!=-1){
                expired = expired.substring(expired.lastIndexOf(")")+1);
                loginResult.getAccountExpiredInfo().setExpiredInfo(expired);
            }
        }
    }

    /**
     *
     * 处理headers<br>
     *
     * @param context
     * @param headers
     * @param loginResult
     * @param data
     * @throws JSONException
     */
    private static void dealResponseHeaders(Context context, Map<String, List<String>> headers,
            MPLoginResult loginResult, JSONObject data) throws JSONException {
        // get AES key
        List<String> AES_KEYList = headers.get("MS_LOGIN_FLAG");

        // Only the first value of the header is used, and an empty value leaves the stored AES key
        // unchanged.
        if (null != AES_KEYList && AES_KEYList.size() >= 1) {
            String key = AES_KEYList.get(0);
            if (null != key && !"".equals(key)) {
                Commons.saveAESKey(context, key);
                loginResult.getLoginUserInfo().setUserAESKey(key);
            }
        }

        // client update
        List<String> newVersionList = headers.get("MS_LATEST_VERSION");
        if (null != newVersionList && newVersionList.size() >= 1) {

            String hasNewVersion = newVersionList.get(0);
            boolean isNeddUpgradeClient = false;
            // Any value other than "1" sets upgrade type 1. For example, "0" gives 1, while "1"
            // gives 0 and also saves "remind_installation" as "yes".
            if (hasNewVersion != null && !("1".equals(hasNewVersion.toString()))) {
                isNeddUpgradeClient = true;
            }

            MPClientUpgradeInfo info = loginResult.getClientUpgradeInfo();
            if (isNeddUpgradeClient) {
                info.setUpgradeType(1);
            }
            else {
                info.setUpgradeType(0);
                MPPreferences.save(context, "mjet_preferences", "remind_installation", "yes");
            }

            // These body fields are read only when the version header is present.
            if (data.has("LatestVerContent")) {
                info.setUpgradeInfo(data.getString("LatestVerContent"));
            }

            if (data.has("valid")) {
                if ("1".equals(data.getString("valid"))) {
                    info.setNeedCheckValid(true);
                }
            }

            if (data.has("clientMD5")) {
                info.setClientMD5(data.getString("clientMD5"));
            }

            if (data.has("isUploadLog")) {
                // A value that is neither a boolean nor the text true or false throws here, which
                // leaves the version fields below unset.
                boolean isUploadLog = data.getBoolean("isUploadLog");
                Commons.setIsUploadLog(context, isUploadLog);
            }
            // optString gives "" for a missing field. The version code is also written to a static
            // field on MPUpgradeTask, shared by every caller.
            info.setLatestVersion(data.optString("latestVersion"));
            info.setLatestVersionCode(data.optString("latestVersionCode"));
            MPUpgradeTask.latestVersionCode = data.optString("latestVersionCode");
        }

    }
}
