package com.huawei.it.ilearning.sales.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for requests whose parameters are already in the URL.
 */
public class HttpUtil {

	/**
	 * Returns the UTF-8 body of a 200 reply; any other status, or a failure to connect, gives null.
	 */
	public static String queryStringForGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(PublicConst.DEFAULT_TIME_OUT);
			conn.setReadTimeout(PublicConst.DEFAULT_TIME_OUT);
			// With any other status the body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole body is read into memory before it is decoded.
			return new String(PublicUtil.inputStreamToByte(conn.getInputStream()), "utf-8");
		} catch (Exception e) {
			LogUtil.e("queryStringForGet " + url + ": " + e);
			return null;
		} finally {
			// The connection is released on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
