/*
 * Sends a POST request body built from the request parameters on top of the library's
 * MPPostMethod, with optional AES encryption. The static requestPost builds a PostMethod and sets
 * its encryption status and any header properties. It pairs the method with a DefaultHttpReceiver
 * and a DefaultHttpClient, and the client executes it. The overridden outputRequestParams turns
 * the parameters into bytes through one of the two convertParams2bytes overloads and writes them
 * to the connection. A Map becomes a JSON object; any other object is sent as its toString text.
 */
package huawei.ilearning.apps.trainingplan.utils.http;

import android.content.Context;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务逻辑层：POST请求类
 */
public class PostMethod extends MPPostMethod {

    /**
     * 初始化POST请求基本参数
     * @param context 用户上下文
     * @param requestUrl 请求URL
     */
    public PostMethod(Context context, String requestUrl) {
        super(context, requestUrl);
    }

    /**
     * 初始化POST请求基本参数
     * @param context 用户上下文
     * @param requestUrl 请求URL
     * @param requestParams 请求参数列表
     */
    public PostMethod(Context context, String requestUrl, Object requestParams) {
        super(context, requestUrl, requestParams);
    }

    @Override
    protected void outputRequestParams() throws IOException {
        // Nothing is written when there are no parameters or no connection yet, so the body is
        // left empty instead of failing.
        if (getRequestParams() == null || getHttpURLConnection() == null) {
            return;
        }
        byte[] paramBytes;
        try {
            paramBytes = convertParams2bytes(getRequestParams());
        } catch (IllegalStateException ex) {
            LogTools.e(LOG_TAG, "", ex);
            // Conversion failures, including encryption errors, come out as IOException, the only
            // checked exception this method declares.
            throw new IOException(ex.getMessage(), ex);
        }
        // The length must be set before getOutputStream, because HttpURLConnection rejects new
        // request properties once it is connected. It counts bytes, so a 12-byte body gives "12".
        getHttpURLConnection().setRequestProperty("Content-Length", String.valueOf(paramBytes.length));
        DataOutputStream outStream = null;
        try {
            outStream = new DataOutputStream(getHttpURLConnection().getOutputStream());
            outStream.write(paramBytes, 0, paramBytes.length);
            outStream.flush();
        } catch (IOException ex) {
            LogTools.e(LOG_TAG, "", ex);
            throw ex;
        } finally {
            // The stream is closed on both the normal and the failing path; a failure while
            // closing is logged and rethrown.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ex) {
                    LogTools.e(LOG_TAG, "", ex);
                    throw ex;
                }
            }
        }
    }

    private byte[] convertParams2bytes(Object object) {
        if (object instanceof Map) {
            // The Map is treated as String-to-String pairs and handed to the JSON overload.
            return convertParams2bytes((Map<String, String>) object);
        } else {
            byte[] content = null;
            // An object whose text is empty or null gives a zero-length body. outputRequestParams
            // never passes null here, since it returns early for null parameters.
            if (StringUtils.isEmptyOrNull(object.toString())) {
                return "".getBytes();
            }
            try {
                // Encryption runs only when the request is marked for it and an AES key is
                // available; otherwise the plain text is sent.
                if (isEncryptRequest() && !StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {// 如果需要对请求内容进行加密
                    byte[] sourceBytes = object.toString().getBytes("utf-8");
                    String aesKey = Commons.getAESKey(getContext());
                    byte[] encryptContent = MPEncode.getAESEncrypt(aesKey, sourceBytes, true);
                    // The cipher bytes are turned into a string by MPEncode.bytes2String and then
                    // re-encoded as UTF-8, so the body is text rather than raw cipher bytes.
                    String resultStr =  MPEncode.bytes2String(encryptContent);
                    content = resultStr.getBytes("utf-8");
                }
                else {
                    // This branch and the JSON overload use the platform default charset, unlike
                    // the UTF-8 used before encryption.
                    content = object.toString().getBytes();
                }
            } catch (Exception e) {
                throw new IllegalStateException("request encryption failed", e);
            }
            return content;
        }
    }

    private byte[] convertParams2bytes(Map<String, String> params) {
        byte[] paramBytes = null;

        // Each map entry becomes a JSON property, e.g. a map of "id" to "7" is sent as {"id":"7"},
        // and an empty map gives {}.
        JSONObject contentJson = new JSONObject(params);
        paramBytes = contentJson.toString().getBytes();

        return paramBytes;
    }

    /**
     * 执行POST请求
     * @param context 用户上下文
     * @param requestUrl 请求URL
     * @param requestParams 请求参数列表
     * @param httpErrorHandler 错误处理回调接口
     * @return 请求结果
     */
    public static MPHttpResult requestPost(
            Context context, String requestUrl,
            Object requestParams,
            IHttpErrorHandler httpErrorHandler,
            Map<String, String> properties,
            int httpRequestEncrypt) {
        PostMethod postMethod = new PostMethod(context, requestUrl, requestParams);
        // This value is what isEncryptRequest later reports, and it picks the encryption branch in
        // convertParams2bytes.
        postMethod.setRequestEncryptStatus(httpRequestEncrypt);
        MPHttpReceiver httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
        MPHttpClient httpClient = new DefaultHttpClient(context);

        // 设置properties参数
        if (null != properties && properties.size() > 0) {
            // Only a non-empty map is applied; a null or empty map leaves the method's own
            // properties unchanged.
            postMethod.setProperties(properties);
        }
        // The result comes from the client running this method with the receiver, which holds the
        // given error handler.
        return httpClient.executeHttpMethod(postMethod, httpReceiver);
    }
}
