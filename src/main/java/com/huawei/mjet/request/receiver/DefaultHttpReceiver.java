package com.huawei.mjet.request.receiver;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Puts the body (decrypted when the server says it is) and headers into the result, keeps the
 * session cookie, then lets the error handler look at the result.
 */
public class DefaultHttpReceiver extends MPHttpReceiver {
    private final String LOG_TAG = getClass().getSimpleName();

    public DefaultHttpReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        super(context, httpErrorHandler);
    }

    @Override
    public MPHttpResult receiveHttpResult(MPHttpMethod method, MPHttpResult result) {
        // Codes of 1000 and above are MJET's own: no answer came to read.
        if (method != null && result.getResponseCode() < 1000) {
            Map<String, List<String>> headers = method.getHeaderFields();
            result.put(MPHttpResult.HEADERS_KEY, headers);
            try {
                // An error answer's body, if it has one, comes through the error stream.
                InputStream in = result.getResponseCode() < 400 ? method.getInputStream() : method.getErrorStream();
                String body = in == null ? "" : readBody(in);
                if (MPHttpRequest.isResponseEncoded(headers)) {
                    JSONObject json = MPHttpRequest.parseResult(getContext(), body, true);
                    body = json == null ? body : json.toString();
                }
                result.setResult(body);
            } catch (IOException e) {
                // The answer broke off: a failure, as DefaultHttpClient reports one.
                LogTools.e(LOG_TAG, "[Method:receiveHttpResult] no body", e);
                result.setResponseCode(MPErrorMsgEnum.IOEXCEPTION.code);
                result.setResult(MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.IOEXCEPTION));
            }
            Commons.saveSSOCookie(getContext(), method);
            method.disconnect();
        }
        if (getHttpErrorHandler() != null) {
            getHttpErrorHandler().handleErrorInfo(result);
        }
        return result;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
