/*
 * Runs an upgrade-check request and reads the server's verdict from the MS_LATEST_VERSION response
 * header, not from the JSON body. On flag "0" it either shows a toast, when the update URL is
 * already downloading, or copies selected body fields into a string map and posts it to the result
 * handler as NEW_CLIENT_UPGRADE. On "1" it posts CLIENT_UPGRADE_NONE. The constructor arguments
 * and setSilentUpgrade supply the flags copied into that map, so setSilentUpgrade must run before
 * the response is parsed.
 */
package com.huawei.mjet.upgrade.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.download.MPDownloadWithNoticeManager;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPUpgradeTask extends BaseAsyncTask<Map<String, String>> {

    private final String TAG = this.getClass().getSimpleName();

    private Handler resultHandler = null;
    private boolean isBackgroudDownload = false;
    
    /**
     * Static and shared by all instances; it is written only when a response carries
     * latestVersionCode, so it keeps the last value seen. MPUpgradeManager appends it to the
     * browser upgrade link.
     */
    public static String latestVersionCode="";

    /**
     * to set backgroud silent upgrade.
     */
    private boolean mIsSilentUpgrade = false;

    /**
     * to set silent upgrade.
     * @param isSilentUpgrade if silent upgrade.
     */
    public void setSilentUpgrade(boolean isSilentUpgrade) {
        this.mIsSilentUpgrade = isSilentUpgrade;
    }

    /**
     * @param context context
     * @param url HTTP URL
     * @param httpErrorHandler IHttpErrorHandler
     * @param resultHandler get result
     * @param connectType connectType
     * @param isBackgroudDownload backgroud Download
     */
    public MPUpgradeTask(Context context, String url, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            int connectType, boolean isBackgroudDownload) {
        super(context, url, httpErrorHandler, null, connectType);
        this.resultHandler = resultHandler;
        this.isBackgroudDownload = isBackgroudDownload;
    }
    
    /**
     * @param context context
     * @param url HTTP URL
     * @param httpErrorHandler IHttpErrorHandler
     * @param resultHandler get result
     * @param connectType connectType
     */
    public MPUpgradeTask(Context context, String url, IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            int connectType) {
        // Defaults isBackgroudDownload to false, so the posted map then carries "false" for that
        // key.
        this(context, url, httpErrorHandler, resultHandler, connectType, false);
    }
    

    @Override
    protected Map<String, String> parseRequestResult(MPHttpResult result, JSONObject jsonResult) {

        Map<String, List<String>> headers = result.getHeaders();
        List<String> appVersionList = null;
        // Tries the exact header name first and then its lower-case form, so a header map that
        // stores names lower-cased still matches.
        if (headers != null) {
            appVersionList = headers.get("MS_LATEST_VERSION");
            if (appVersionList == null) {
                appVersionList = headers.get("MS_LATEST_VERSION".toLowerCase());
            }
        }
        // The returned map is never filled; results reach callers only through resultHandler
        // messages.
        Map<String, String> resultDic = new HashMap<String, String>();
        // A missing header or an empty value list is only logged, and no message is posted, so the
        // handler hears nothing for this check.
        if (appVersionList == null || appVersionList.size() < 1) {
            LogTools.e(TAG, "[Method:parseRequestResult]  headers is null,then return message of no upgrade..");
        } else {
            // Only the first header value counts; for example, values ["0", "1"] are read as "0",
            // a new version.
            String flag = appVersionList.get(0);
            try {

                if (flag.equals("0")) {
                    // 0: have new version
                    String downloadUrl = Commons.getAppUpdateUrl(getContext());
                    // If the same update URL is already downloading, only a short toast appears
                    // and no message is posted, so the user is not prompted twice.
                    boolean isDownloading = MPDownloadWithNoticeManager.getInstance().isDownloading(
                            downloadUrl, "");
                    if (isDownloading) {
                        Toast.makeText(
                                getContext(),
                                getContext().getString(
                                        CR.getStringsId(getContext(), "mjet_downloading_tip")), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        notifyUpgrade(jsonResult);
                    }

                } else if (flag.equals("1")) {
                    // 1: have no new version
                    LogTools
                            .p(this.TAG, "[Method:parseRequestResult]  The current is latest...");
                    nofifyNoUpgrade();
                } else {
                    // Any other flag, for example "2", is logged and nothing is posted.
                    LogTools.e(this.TAG,
                            "[Method:parseRequestResult]  Server return the flag is error...flag:" + flag);
                }
            } catch (JSONException e) {
                LogTools.e(this.TAG, e.getMessage(), e);
            }
        }
        return resultDic;
    }

    /** 
     * notify app upgrade.
     * @param jsonResult json result
     * @throws JSONException json exception
     */
    private void notifyUpgrade(JSONObject jsonResult) throws JSONException {
        // Builds the message map from the body. "valid" defaults to "0" when absent. clientMD5,
        // Versoin, latestVersion and latestVersionCode are copied only when present. updateInfo
        // falls back to empty text. The two flags are stored as "true" or "false" strings for the
        // handler to parse back.
        String updateInfo = null;
        if (jsonResult != null) {
            HashMap<String, String> resultMap = new HashMap<String, String>();
            if (jsonResult.has("valid")) {
                resultMap.put("valid", jsonResult.getString("valid"));
            } else {
                resultMap.put("valid", "0");
            }
            if (jsonResult.has("clientMD5")) {
                resultMap.put("clientMD5", jsonResult.getString("clientMD5"));
            }
            // The key is spelled "Versoin" both in the JSON and in the map, so readers of the map
            // must use the same spelling.
            if (jsonResult.has("Versoin")) {
                resultMap.put("Versoin", jsonResult.getString("Versoin"));
            }
            if (jsonResult.has("latestVersion")) {
                resultMap.put("latestVersion", jsonResult.getString("latestVersion"));
            }
            if (jsonResult.has("latestVersionCode")) {
                resultMap.put("latestVersionCode", jsonResult.getString("latestVersionCode"));
                latestVersionCode = jsonResult.getString("latestVersionCode");
            }
            if (jsonResult.has("LatestVerContent")) {
                updateInfo = jsonResult.getString("LatestVerContent");
            } else {
                updateInfo = "";
            }
            resultMap.put("updateInfo", updateInfo);
            resultMap.put("isBackgroudDownload", String.valueOf(isBackgroudDownload));
            resultMap.put("isSilentUpgrade", String.valueOf(mIsSilentUpgrade));
            // Without a result handler the map is built and then dropped.
            if (resultHandler != null) {
                LogTools.p(this.TAG,
                        "[Method:parseRequestResult]  Have new version to upgrade,updateInfo:" + updateInfo);
                Message msg = new Message();
                msg.what = MPUpgradeManager.NEW_CLIENT_UPGRADE;
                msg.obj = resultMap;
                resultHandler.sendMessage(msg);
            }
        } else {
            LogTools
                    .e(this.TAG,
                            "[Method:parseRequestResult]  Have new version but jsonResult is null...");
        }
    }

    /** 
     * notify app not upgrade.
     */
    private void nofifyNoUpgrade() {
        // An empty message with only the what code is sent; no payload accompanies the no-upgrade
        // result.
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(MPUpgradeManager.CLIENT_UPGRADE_NONE);
        }
    }
}
