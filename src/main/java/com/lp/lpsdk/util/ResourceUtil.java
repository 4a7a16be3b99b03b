/*
 * Looks up resources by name in the host app's package at run time, so SDK code can reach strings,
 * layouts and view ids without compiled R constants.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.view.View;

/**
 * Resources looked up by name.
 */
public class ResourceUtil {

    /**
     * Returns 0 when no resource has that name and type, and getString then throws
     * Resources.NotFoundException.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static View findView(Context context, View view, String name) {
        return view.findViewById(getId(context, name));
    }
}
