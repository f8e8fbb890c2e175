package com.huawei.mjet.request;

import android.content.Context;
import android.util.Base64;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests to the MJET gateway; call them off the main thread. The result's "code" is the
 * HTTP status, or an MPErrorMsgEnum code when no answer came.
 */
public class MPHttpRequest {
    private static final String LOG_TAG = MPHttpRequest.class.getSimpleName();

    /** Response header by which the server says the body is AES-encrypted ("1"). */
    private static final String ENCODED_HEADER = "clientParams";

    public static MPHttpResult requestGet(Context context, String url, Map<String, ?> params,
            IHttpErrorHandler httpErrorHandler) {
        // Query-string params allow values of any type; POST elsewhere takes a map or an object.
        return execute(context, new MPGetMethod(context, url, params), httpErrorHandler);
    }

    public static MPHttpResult requestPost(Context context, String url, Map<String, String> params,
            IHttpErrorHandler httpErrorHandler) {
        // No extra headers and encrypt status 0.
        return requestPost(context, url, params, httpErrorHandler, null, 0);
    }

    /**
     * @param params a map sent as a form, or any object sent as its text
     * @param encryptStatus 1 encrypts the request, above 1 never encrypts (see MPHttpMethod)
     */
    public static MPHttpResult requestPost(Context context, String url, Object params,
            IHttpErrorHandler httpErrorHandler, Map<String, String> headerProps, int encryptStatus) {
        MPPostMethod method = new MPPostMethod(context, url, params);
        // Set before execute, since the method reads it when the request is built.
        method.setRequestEncryptStatus(encryptStatus);
        if (headerProps != null) {
            method.setProperties(headerProps);
        }
        return execute(context, method, httpErrorHandler);
    }

    public static boolean isResponseEncoded(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Header names are compared ignoring case, as HTTP names are case-insensitive. A
                // null key matches nothing, and the value must be exactly "1" among the header's
                // values.
                if (ENCODED_HEADER.equalsIgnoreCase(entry.getKey()) && entry.getValue().contains("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The body as JSON, AES-decrypted first with the key of the login when encoded; null when it is
     * neither.
     */
    public static JSONObject parseResult(Context context, String body, boolean encoded) {
        // A missing body gives null, the same as one that cannot be read.
        if (body == null) {
            return null;
        }
        try {
            String text = body;
            if (encoded) {
                // The body is Base64 of the ciphertext and is decrypted with the key saved at
                // login; a wrong key ends in GeneralSecurityException, and so in null.
                byte[] plain = MPEncode.getAESEncrypt(Commons.getAESKey(context), Base64.decode(body, Base64.DEFAULT), false);
                text = new String(plain, "UTF-8");
            }
            return new JSONObject(text);
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, "[Method:parseResult]", e);
        } catch (GeneralSecurityException e) {
            LogTools.e(LOG_TAG, "[Method:parseResult]", e);
        } catch (UnsupportedEncodingException e) {
            LogTools.e(LOG_TAG, "[Method:parseResult]", e);
        } catch (IllegalArgumentException e) {
            LogTools.e(LOG_TAG, "[Method:parseResult]", e);
        }
        return null;
    }

    /**
     * A new client and receiver for every call, so requests share no state here.
     */
    private static MPHttpResult execute(Context context, MPHttpMethod method, IHttpErrorHandler httpErrorHandler) {
        return new DefaultHttpClient(context).executeHttpMethod(method, new DefaultHttpReceiver(context, httpErrorHandler));
    }
}
