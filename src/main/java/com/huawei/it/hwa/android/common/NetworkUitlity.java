package com.huawei.it.hwa.android.common;

import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON record to a collector. It throws nothing and never returns null: any failure gives
 * an unsuccessful BaseMessage, and the caller keeps the record for a later upload.
 */
public class NetworkUitlity
{
	public static BaseMessage post(String url, String jsonBody)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10-second limits on connecting and on each read keep a silent collector from holding
			// the calling thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(jsonBody.getBytes("UTF-8"));
			out.close();
			// getResponseCode sends the request and waits for the status; the reply body is not
			// read.
			int code = conn.getResponseCode();
			LogUtil.debug("post " + url + ": " + code);
			return new BaseMessage(code);
		}
		catch (Exception e)
		{
			LogUtil.error("NetworkUitlity post:" + e.toString());
			// 0 stands for no reply, which BaseMessage counts as failure.
			return new BaseMessage(0);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
