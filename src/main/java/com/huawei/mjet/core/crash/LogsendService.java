package com.huawei.mjet.core.crash;

import android.app.IntentService;
import android.content.Intent;

/**
 * Sends the stored crash messages off the main thread, then stops.
 */
public class LogsendService extends IntentService {

    public LogsendService() {
        // The name labels the IntentService worker thread.
        super("LogsendService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the worker thread. The service stops itself once every queued intent is
        // handled.
        CrashManager.getInstance().sendMsgToServer();
    }
}
