package com.huawei.mjet.request.receiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of a request: "code" (the HTTP status, or an MPErrorMsgEnum code when no answer came),
 * "result" (the body) and the response headers.
 */
public class MPHttpResult extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    /**
     * Package-private: DefaultHttpReceiver writes it, and outside this package only getHeaders
     * reads it.
     */
    static final String HEADERS_KEY = "httpRequest_response_key";

    public int getResponseCode() {
        Object code = get("code");
        // 0 when no code was set or it is not an Integer; 0 is neither an HTTP status nor an MJET
        // code.
        return code instanceof Integer ? (Integer) code : 0;
    }

    public void setResponseCode(Integer code) {
        put("code", code);
    }

    public String getResult() {
        // Throws ClassCastException if something other than a String was put under "result".
        return (String) get("result");
    }

    public void setResult(String result) {
        put("result", result);
    }

    /** The body as a JSON object, or null when it is not one. */
    public JSONObject getJSONResult() {
        String result = getResult();
        if (result == null) {
            return null;
        }
        try {
            // A JSON array or plain text gives null as well.
            return new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public Map<String, List<String>> getHeaders() {
        return (Map<String, List<String>>) get(HEADERS_KEY);
    }
}
