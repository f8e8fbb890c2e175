/*
 * Stand-in for the Vitamio SDK's library check: a screen may play once the player is ready.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return Vitamio.isInitialized(activity);
    }
}
