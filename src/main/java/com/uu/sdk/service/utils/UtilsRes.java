package com.uu.sdk.service.utils;

import android.content.Context;

import com.cw.analytics.util.AppInfo;

/**
 * Looks up the app's resources by name and the config properties file.
 */
public class UtilsRes {

    /**
     * The id of the layout with this name, or 0 when there is none.
     */
    public static int getResLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * The value of this key in the config properties file, "" when absent.
     */
    public static String getPropertiesParameter(Context context, String key) {
        return AppInfo.getConfigValue(context, key);
    }
}
