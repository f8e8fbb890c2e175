/*
 * Stand-in for the Baidu cloud push service. startWork binds the application and answers with the
 * "method_bind" broadcast (action ...RECEIVE: method, error_msg, content = {"response_params":
 * {"user_id", "channel_id"}}); pushMessage is the cloud sending a message, which reaches a bound
 * application as the ...MESSAGE broadcast with the text in "message_string".
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    /** The bound application, null while none is. */
    private static Context bound;

    public static synchronized void startWork(Context context, String apiKey) {
        Intent answer = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", "method_bind");
        if (apiKey == null || apiKey.length() == 0) {
            answer.putExtra("error_msg", 1);
        } else {
            // The device keeps its user and channel ids from one binding to the next.
            SharedPreferences ids = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
            if (!ids.contains("user_id")) {
                ids.edit().putString("user_id", UUID.randomUUID().toString())
                        .putString("channel_id", UUID.randomUUID().toString()).commit();
            }
            try {
                JSONObject params = new JSONObject().put("user_id", ids.getString("user_id", null))
                        .put("channel_id", ids.getString("channel_id", null));
                answer.putExtra("content", new JSONObject().put("response_params", params).toString().getBytes());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            bound = context.getApplicationContext();
        }
        context.sendBroadcast(answer);
    }

    public static synchronized void stopWork(Context context) {
        bound = null;
    }

    /** The cloud pushes a message; returns false when no application is bound to take it. */
    public static synchronized boolean pushMessage(String message) {
        if (bound == null) return false;
        bound.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(bound.getPackageName())
                .putExtra("message_string", message));
        return true;
    }
}
