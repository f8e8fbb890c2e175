/*
 * Runs the HttpProvider request as a GET through PhoneMPHttpRequest and returns the string form of
 * the "result" entry.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;

import java.util.Map;

public class MJETHttpProvider extends HttpProvider {
	@Override
	public String doHttpRequest(Context context, String url,
			Map<String, String> requestMap) {
		return PhoneMPHttpRequest.requestGet(context, url, requestMap).get(
				"result").toString();
	}

}
