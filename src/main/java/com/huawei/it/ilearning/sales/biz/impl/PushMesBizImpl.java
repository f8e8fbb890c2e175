/*
 * Registers the device for push messages with one GET request and reports success as a boolean.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;

import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.PushMesBiz;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import java.util.HashMap;

public class PushMesBizImpl implements PushMesBiz {


	@Override
	public boolean pushReg(Context context,String... value) {
		HashMap<String,String> params=new HashMap<String, String>();
		  // Values map by position onto these keys, and fewer values simply omit later keys. A
		  // fourth value throws ArrayIndexOutOfBoundsException before the try block, so it escapes
		  // this method.
		  String name[]={"pushBaiduId","baiduChannelId","deviceId"};
		  for (int i = 0; i < value.length; i++) {
			  params.put(name[i], value[i]);
		}
		  params.put("phoneType", "3");
		  params.put("classMethod", "pushReg@@register");
		  try {
			  HashMap<String,Object> map = PhoneMPHttpRequest.requestGet(context, CourseUrl.PUSHREG_REGISTER, params);
			  // Only a code of exactly "200" counts as success. A null map or any exception from
			  // the request returns false.
			  if(map==null||!"200".equals(map.get("code").toString())){
				  return false ;
			  }

		  } catch (Exception e) {
				return false;
		  }
		return true;
	}

}
