package com.huawei.it.ilearning.sales.pushmes.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Push channel of the signed-in user. On start it binds the channel: the bind answer, with the
 * user's push id (the "current_name" the welcome screen stores) and this device's channel id, goes
 * to PushMesReceiver as a RECEIVE broadcast, and the receiver registers them with the learning
 * server. Messages reach the same receiver as MESSAGE broadcasts.
 */
public class PushMesService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", SharedPreferencesUtil.getString(this, "current_name"));
			params.put("channel_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			JSONObject content = new JSONObject();
			content.put("response_params", params);
			Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE");
			bind.setPackage(getPackageName());
			bind.putExtra("method", "method_bind");
			bind.putExtra("content", content.toString().getBytes("UTF-8"));
			sendBroadcast(bind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}
}
