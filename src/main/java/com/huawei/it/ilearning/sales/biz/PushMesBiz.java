package com.huawei.it.ilearning.sales.biz;

import android.content.Context;

/**
 * 推送接口
 */
public interface PushMesBiz {
	/***
	 *推送注册接口
	 * @param value pushBaiduId, baiduChannelId, deviceId
	 */
	public boolean pushReg(Context context,String... value);
}
