package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK's application base (push and social services). There is no
 * push cloud here, so starting the SDK has nothing to connect to.
 */
public class FrontiaApplication extends Application {

    public static void initFrontiaApplication(Context context) {
    }
}
