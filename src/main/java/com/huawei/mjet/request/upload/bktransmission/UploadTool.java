package com.huawei.mjet.request.upload.bktransmission;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the EDM upload code: the system name and user id the EDM server identifies an
 * upload by, as JSON text.
 */
public final class UploadTool {

    private UploadTool() {
    }

    public static String getHw_upload_code(Map<String, String> params) {
        // Each map entry becomes one member of a JSON object; member order follows the map's
        // iteration.
        return new JSONObject(params).toString();
    }
}
