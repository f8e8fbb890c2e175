package com.huawei.it.ilearning.sales.pushmes.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;

/**
 * Push channel of the signed-in user. On start it binds the application to the cloud push with
 * the application's key (meta-data "api_key"); the push service answers with the bind broadcast
 * (its user and channel ids), which PushMesReceiver registers with the learning server. Messages
 * reach the same receiver as MESSAGE broadcasts. Stopping the service unbinds.
 */
public class PushMesService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Null: the service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushManager.startWork(getApplicationContext(), PushMesUtil.getMetaValue(this, "api_key"));
		// If the process is killed, the service is not restarted until someone starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unbinds from the push before the service itself goes away.
		PushManager.stopWork(getApplicationContext());
		super.onDestroy();
	}
}
