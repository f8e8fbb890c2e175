/*
 * Stand-in for the Vitamio SDK: the platform's media player plays the videos here, so there are
 * no decoder libraries to unpack and the player is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }

    /** Nothing to unpack: the platform decoders are built in. */
    public static void initialize(Context context, int libsRawId) {
    }
}
