package com.huawei.mjet.utility;

import android.content.Context;

/**
 * Finds the app's resources by name, so the library code needs no R class of its own.
 * Each lookup gives 0 when the app has no resource of that name.
 */
public final class CR {

    private CR() {
    }

    public static int getStringsId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * getIdentifier searches this app's package by name, so it finds resources merged in from a
     * library; it is slower than reading an R field.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
