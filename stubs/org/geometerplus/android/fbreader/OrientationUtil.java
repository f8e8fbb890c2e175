/*
 * Stand-in for the e-book reader's orientation helper: the screens it starts keep the orientation
 * the system gives them.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;

public class OrientationUtil {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
