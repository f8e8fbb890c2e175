/*
 * Sends an HTTP POST on top of the parent method class, with the request parameters stored by the
 * constructor or setter. The excute method runs the parent step first, then writes the parameters
 * as the request body and reads the response code. Parameters become bytes in one of two ways: a
 * Map becomes key=value pairs joined by '&', and any other object is sent as its toString. Both
 * forms are AES-encrypted only when isEncryptRequest is true and the context has a non-empty AES
 * key.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTTP POST调用类<br>
 * 核心类，处理Post调用逻辑，包括POST参数处理及调用
 */
public class MPPostMethod extends MPHttpMethod {

    public MPPostMethod(Context context, String url) {
        super(context, url);
    }

    public MPPostMethod(Context context, String url, Object params) {
        super(context, url);
        setReqeustParams(params);
    }

    @Override
    public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // The parent runs first, then the body is written to whatever connection
        // getHttpURLConnection returns.
        super.excute();

        outputRequestParams();

        // Stays 0 when there is no connection.
        int ret = 0;
        HttpURLConnection _url = getHttpURLConnection();
        if (_url != null) {
            if (_url.getHeaderFields() != null)
                LogTools.p(LOG_TAG, "[Method:excute] header:" + _url.getHeaderFields().toString());
            try {
                // On an EOFException the code logs it and asks for the response code once more. A
                // second failure reaches the caller, since EOFException is an IOException.
                ret = _url.getResponseCode();
            } catch (EOFException e) {
                LogTools.i(LOG_TAG, e);
                ret = _url.getResponseCode();
            }
        }
        return ret;
    }

    /**
     * Returns without writing anything when there are no parameters or no connection.
     * Content-Length is the byte count of the converted body, so "a=1&b=2" gives 7. Write errors
     * are logged and rethrown. An error on close is also rethrown and can replace one thrown
     * inside the try block.
     */
    protected void outputRequestParams() throws IOException {
        if (getRequestParams() == null) {
            return;
        }
        if (getHttpURLConnection() == null) {
            return;
        }
        byte[] data = convertParams2bytes(getRequestParams());
        getHttpURLConnection().setRequestProperty("Content-Length", "" + String.valueOf(data.length));

        DataOutputStream out = null;
        try {
            out = new DataOutputStream(getHttpURLConnection().getOutputStream());
            out.write(data, 0, data.length);
            out.flush();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "", e);
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                    throw e;
                }
            }
        }
    }

    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection connection) throws IOException {
        super.setHttpURLConnectionParams(connection);

        connection.setRequestMethod("POST");

        // HttpURLConnection only allows a request body to be written through getOutputStream when
        // output is enabled.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
    }

    /**
     * The caller has already checked that params is not null. A Map goes to the overload below
     * through an unchecked cast, so its keys and values are taken to be Strings. For any other
     * object, an empty or null toString gives an empty array. When encrypting, the UTF-8 bytes are
     * encrypted, turned into a String with bytes2String, and sent as UTF-8. Any exception during
     * this falls back to plain toString bytes in the platform charset.
     */
    private byte[] convertParams2bytes(Object params) {
        byte[] data = null;

        if (params instanceof Map) {
            Map<String, String> map = (Map<String, String>) params;
            data = convertParams2bytes(map);
        } else {
            if (StringUtils.isEmptyOrNull(params.toString())) {
                data = "".getBytes();
            } else {
                try {
                    if (isEncryptRequest() && !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {
                        byte[] encrypted = MPEncode.getAESEncrypt(Commons.getAESKey(getContext()), params.toString().getBytes("utf-8"), true);
                        data = MPEncode.bytes2String(encrypted).getBytes("utf-8");
                    } else {
                        data = params.toString().getBytes();
                    }
                } catch (Exception e) {
                    data = params.toString().getBytes();
                }
            }
        }

        return data;
    }

    /**
     * Builds the form body in the map's iteration order; without encryption {a:"1", b:""} becomes
     * "a=1&b=". Plain keys are not URL-encoded, while encrypted keys are. Values are encrypted
     * only when non-empty, and a null or empty value is sent as "".
     */
    private byte[] convertParams2bytes(Map<String, String> params) {
        byte[] data = null;

        StringBuffer sb = new StringBuffer();
        Iterator<Entry<String, String>> iteror = params.entrySet().iterator();
        while (iteror.hasNext()) {
           Entry<String, String> element = iteror.next();
           try {
               String key;
               if (isEncryptRequest() && !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {
                   key = MPEncode.bytes2String(MPEncode.getAESEncrypt(Commons.getAESKey(getContext()), element.getKey()
                           .getBytes("utf-8"), true));
                   key = URLEncoder.encode(key, "UTF-8");
               } else {
                   key = element.getKey().toString();
               }
               sb.append(key);
           } catch (Exception e) {
               sb.append(element.getKey().toString());
           }
            sb.append("=");
            String value;
            if (isEncryptRequest() && !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))
                    && !StringUtils.isEmptyOrNull(element.getValue())) {
                try {
                    value = MPEncode.bytes2String(MPEncode.getAESEncrypt(Commons.getAESKey(getContext()), element
                            .getValue().getBytes("utf-8"), true));
                } catch (Exception e) {
                    value = element.getValue();
                }
            } else {
                value = element.getValue();
            }
            try {
                if (StringUtils.isEmptyOrNull(value)) {
                    value = "";
                } else {
                    value = URLEncoder.encode(value, "UTF-8");
                }
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "URLEncoder error.", e);
                value = element.getValue().toString();
            }
            sb.append(value);
            sb.append("&");
        }
        // Removes the trailing '&'. An empty map gives an empty array.
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        // getBytes uses the platform default charset.
        data = sb.toString().getBytes();

        return data;
    }

    @Override
    public void disconnect() {
        // Does nothing when no connection was ever created.
        HttpURLConnection httpURLConnection = getHttpURLConnection();
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

}
