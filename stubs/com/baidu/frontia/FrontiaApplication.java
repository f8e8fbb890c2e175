/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication: the cloud push stand-in
 * (com.baidu.android.pushservice.PushManager) needs no keys or set-up for the application.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    public static void initFrontiaApplication(Context context) {
    }
}
