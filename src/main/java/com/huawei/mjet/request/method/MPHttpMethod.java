package com.huawei.mjet.request.method;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.redirectservice.MPDealRedirectServiceManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.system.MJet;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public abstract class MPHttpMethod {

    /**
     * The trust managers of trustAllHosts: MPTmArray, which checks as the platform does.
     */
    static TrustManager[] xtmArray = new MPTmArray[] {new MPTmArray()};
    static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    /** Parent context. */
    private Context context;
    /** Request parameters Url . */
    private String url;
    /** Request parameters . */
    private Object params = null;
    /** Http link means . */
    private HttpURLConnection httpConnection = null;
    /** Extra request header properties. */
    private HashMap<String, String> properties = null;
    /** Http connection timeout time. */
    private int connectTimeout = 60000;
    /** Set the read timeout , 0 means no timeout time . */
    private int readTimeout = 60000;
    /** The maximum number of requests . */
    private int maxTryCount = 2;
    /** Whether the request is encrypted responses. */
    private int requestEncryptStatus = 0;
    private String tranceId = "";

    /** Log label. */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Context,The request address (service address).
     * 
     * @param context Context
     * @param url     Request to link to
     */
    public MPHttpMethod(final Context context, final String url) {
        this.url = url;
        this.context = context;
        properties =  new HashMap<String, String>();
    }

    /**
     * Sets the request url.
     * 
     * @param url Requested links come
     * 
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Gets the url request link.
     * 
     * @return String
     */
    public String getUrl() {
        url = dealRedirectUrl(url);
        return url;
    }
    /**
     *  Encryption url .
     * @param url the url
     * @return String
     */
    protected String getEncryptUrl(final String url)
    {
        if (isEncryptRequest() && url.indexOf("?") > 0) {
            String hostUrl = "";
            String ParamUrl = "";

            hostUrl = url.substring(0, url.indexOf("?"));
            ParamUrl = url.substring(url.indexOf("?") + 1, url.length());

            try {
                if (StringUtils.isEmptyOrNull(ParamUrl)) {
                    return hostUrl;
                } else {
                    if (!StringUtils.isEmptyOrNull(Commons.getAESKey(getContext()))) {
                        byte[] encryptParam = MPEncode.getAESEncrypt(Commons.getAESKey(
                                getContext()), ParamUrl.getBytes("utf-8"), true);
                        ParamUrl = MPEncode.bytes2String(encryptParam);
                    }
                    return hostUrl + "?" + ParamUrl;
                }
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "request params AES Encrypt error.", e);
                return url;
            }
        }
        return url;
    }

    /**
     * Gets the http request link.
     * 
     * @return HttpURLConnection
     */
    protected HttpURLConnection getHttpURLConnection() {
        return httpConnection;
    }

    /**
     * Sets the http request link.
     * 
     * @param httpConnection httpURLConnection
     */
    protected void setHttpConnection(HttpURLConnection httpConnection) {
        this.httpConnection = httpConnection;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Add request parameters.
     * 
     * @param params The request parameters
     * 
     */
    public void setReqeustParams(final Object params) {
        this.params = params;
    }

    /**
     * Gets the requested parameters.
     * 
     * @return Object return parameters
     */
    public Object getRequestParams() {
        return params;
    }

    /**
     * Specify the value of a property Key value.
     * 
     * @param name Attribute name
     * @param value Property values
     */
    public void setProperty(final String name, final String value) {
        properties.put(name, value);
    }

    /**
     * Specify a group of attributes Key value pair
     * 
     * @param properties A set of attributes Key value pair
     */
    public void setProperties(final Map<String, String> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Get execution requests, and save the request complete InputStream.
     * 
     * @return InputStream
     */
    public InputStream getInputStream() throws IOException {
        InputStream inputStream = null;
        if (httpConnection != null) {
            inputStream = httpConnection.getInputStream();
        }
        return inputStream;
    }
    
    /**
     * The body of an error answer, or null when it has none.
     */
    public InputStream getErrorStream() {
        return httpConnection == null ? null : httpConnection.getErrorStream();
    }

    public int excute() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        this.httpConnection = initHttpURLConnection(getEncryptUrl(getUrl()));
        return 0;
    }

    /**
     * Initializing the http request means.
     * 
     * @param url Request Address
     * @return The http Http connection parameters
     * @throws IOException if IO is unusual
     * @throws KeyManagementException if the key does not apply
     * @throws NoSuchAlgorithmException  
     * @throws ProtocolException  
     */
    protected final HttpURLConnection initHttpURLConnection(final String url) throws IOException,
    KeyManagementException, NoSuchAlgorithmException, ProtocolException {
        httpConnection = null;

        //Open the request network
        httpConnection = openHttpUrlConnection(url);

        //Set request parameters
        setHttpURLConnectionParams(httpConnection);

        //Set extra request properties (cookies excluded)
        setProperties();
        return httpConnection;
    }

    /**
     * Maps the request url to the real service url through the redirect service manager.
     * @param url the requested url
     * @return the real url to request
     */
    protected String dealRedirectUrl(String url) {
        MPDealRedirectServiceManager dealRedirectServiceManager = MPDealRedirectServiceManager
                .getInstance();
        String realUrl = dealRedirectServiceManager.getServiceUrlWithLevel(context, url);
        LogTools.d(LOG_TAG, "[Method:dealRedirectUrl]  the real url to request is :" + realUrl);
        return realUrl;
    }

    /**
     * Assigns the extra request properties to the connection.
     */
    private void setProperties() {
        if (httpConnection != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Note that can not be set manually cookie 
                if (key != null && value != null) {
                    if (!key.contains("Cookie") && !key.contains("cookie")) { 
                        httpConnection.setRequestProperty(key, value);
                    }
                }
            }
        }
    }

    /**
     * Open the network connection.
     * 
     * @param url Request Address
     * @return HttpURLConnection
     * @throws IOException IO Exceptions
     * @throws KeyManagementException Certificate Exceptions
     * @throws NoSuchAlgorithmException no valid algorithm exceptions
     */
    @SuppressLint("DefaultLocale")
    protected HttpURLConnection openHttpUrlConnection(final String url) throws IOException,
    KeyManagementException, NoSuchAlgorithmException {
        //Encapsulation of the request parameters
        URL urlRequest = new URL(url);
        
        Proxy proxy = null;
        //Determine the network or WAP WIFI connections
        ConnectivityManager mConnectivity = (ConnectivityManager) this.context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo toLookup = mConnectivity.getActiveNetworkInfo();
        if (toLookup == null) {
            throw new IOException("No active network connection");
        }

        //If WAP, then set the proxy 
        if (toLookup.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = toLookup.getExtraInfo();
            if ("cmwap".equals(extraInfo)) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                if (proxyHost != null && proxyPort != -1) {
                    //Encapsulation of the proxy property
                    InetSocketAddress socketAddress = new InetSocketAddress(proxyHost, proxyPort);
                    Proxy.Type type = Proxy.Type.HTTP;
                    proxy = new Proxy(type, socketAddress);
                }

            }
        }
        //Https请求
        if (urlRequest.getProtocol().toLowerCase().equals("https")) {
            //私有协议下的Https，根据不同情况区别性使用证书
            if ("http://portal.example".endsWith(urlRequest.getHost())) {

                httpConnection = (HttpsURLConnection) getHttpURLConnection(
                        urlRequest, proxy);

                ((HttpsURLConnection) httpConnection)
                        .setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory
                                .getDefault());
                LogTools.p(LOG_TAG, "[business certificate]:"
                        + urlRequest);
            }  else {
                //The remaining Https: platform default certificate and host name checks

                httpConnection = (HttpsURLConnection) getHttpURLConnection(
                        urlRequest, proxy);

                LogTools.p(LOG_TAG,
                        "[default certificate]:" + urlRequest);
            }
        } else {
            //其他如Http协议
            httpConnection = getHttpURLConnection(urlRequest, proxy);
        }

        return httpConnection;
    }

    private HttpURLConnection getHttpURLConnection(URL urlRequest, Proxy proxy)
            throws IOException {
        if (urlRequest == null) {
            return null;
        }
        if (proxy != null) {
            return (HttpURLConnection) urlRequest.openConnection(proxy);
        } else {
            return (HttpURLConnection) urlRequest.openConnection();
        }
    }
    /**
     * Set network connection request.
     * 
     * @param httpConnection HttpClient connection
     * @throws ProtocolException protocol is abnormal
     * @throws IOException IO Exceptions
     */
    protected void setHttpURLConnectionParams(
            HttpURLConnection httpConnection
    ) throws ProtocolException, IOException {
        if (httpConnection != null) {
            httpConnection.setDoInput(true);
            //set connection timeout time
            httpConnection.setConnectTimeout(getConnectTimeout());
            //set read time out
            httpConnection.setReadTimeout(getReadTimeout());
            //request header Cookie
            String cookieStr = Commons.getSSOCookie(context);
            LogTools.i(LOG_TAG, "[Method:setHttpURLConnectionParams] cookie set");
            httpConnection.setRequestProperty("Cookie", cookieStr);
            //request header uuid
            httpConnection.setRequestProperty("uuid", Commons.getPhoneUid(context));
            //request header client
            httpConnection.setRequestProperty("client", Commons
                .getVersionName(context));
            //request head lang
            httpConnection.setRequestProperty("lang", Commons.getLanguage(context));
            //request header mjet (version of the client SDK)
            httpConnection.setRequestProperty("mjet", MJet.SDK_CODE.RELEASE);
            //request header clientParams
            String clientParams = "0";
            if (isEncryptRequest()) {
                clientParams = "1";
            }
            httpConnection.setRequestProperty("clientParams", clientParams);
            //request header Tranceid
            String traceId = this.getTranceId();
            httpConnection.setRequestProperty("traceId", traceId);
            LogTools.p(LOG_TAG, "[Method:setHttpURLConnectionParams] traceId ="
                    + traceId + ",url ="
                    + this.getUrl());
        }

    }

    /**
     * Returns the key of the header field at the given position.
     * 
     * @param posn position
     * @return HttpURLConnection.getHeaderFieldKey
     */
    public String getHeaderFieldKey(final int posn) {
        String headerFieldKey = null;
        if (httpConnection != null) {
            headerFieldKey = httpConnection.getHeaderFieldKey(posn);
        }
        return headerFieldKey;
    }

    /**
     * Returns the value of the header field at the given position.
     * 
     * @param pos index
     * @return HttpURLConnection.getHeaderField
     */
    public String getHeaderField(final int pos) {
        String headerField = null;
        if (httpConnection != null) {
            headerField = httpConnection.getHeaderField(pos);
        }
        return headerField;
    }

    /**
     * Returns the unmodifiable response header field map.
     * 
     * @return getHeaderFields
     */
    public Map<String, List<String>> getHeaderFields() {
        Map< String, List< String>> headerFields = null;
        if (httpConnection != null) {
            headerFields = httpConnection.getHeaderFields();
        }
        return headerFields;
    }

    /**
     * Installs a default SSL socket factory that checks certificates through MPTmArray.
     */
    private static void trustAllHosts() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, xtmArray, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Disconnect response from the remote HTTP server .
     * 
     */
    public abstract void disconnect();

    /**
     * Set up the connection timeout time.
     * 
     * @param connectTimeout 连接超时时间
     */
    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Gets the connection timeout time.
     * 
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Sets the read timeout.
     * 
     * @param readTimeout Read timeout time
     */
    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     *  Returns the read timeout time.
     * @return  read timeout time
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * The number of maximum request attempts.
     * 
     * @return 访问的最大次数
     */
    public int getMaxTryCount() {
        return maxTryCount;
    }

    /**
     * The number of maximum request attempts.
     * 
     * @param retry Access to the maximum number
     */
    public void setMaxTryCount(final int retry) {
        this.maxTryCount = retry;
    }

    /**
     * Whether the request is encrypted responses
     * 
     * @return boolean The request is encrypted return true otherwise false
     */
    public boolean isEncryptRequest() {
        if (AppConfiguration.isEncryptAllRequest()) {
            return !(requestEncryptStatus > 1);
        } else {
            return !(requestEncryptStatus != 1);
        }

    }

    /**
     * Sets the request encryption status.
     * 1 encrypts the request; values above 1 turn encryption off even when
     * all requests are configured to be encrypted.
     * 
     * @param requestEncryptStatus the encryption status
     */
    public void setRequestEncryptStatus(int requestEncryptStatus) {
        this.requestEncryptStatus = requestEncryptStatus;
    }
    /**
     * Returns to the front desk on the simple request Trace tracking id.
     * @return the tranceID
     */
    public String getTranceId() {
        return tranceId;
    }

    /**
     * Set the Trace tracking id returned to the front desk on the simple request.
     * @param tranceId the Trace tracking id to set
     */
    public void setTranceId(String tranceId) {
        this.tranceId = tranceId;
    }
}
