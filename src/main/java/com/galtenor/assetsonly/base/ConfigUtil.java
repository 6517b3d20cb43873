package com.galtenor.assetsonly.base;

import android.content.Context;

import com.cw.analytics.util.AppInfo;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

/**
 * The SDK's switches: what setGlobalSettingsBoolean stored, else the app's config.properties, else
 * the default.
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object value = PreferencesHelper.get(context, "lebian_module_global_settings", key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String config = AppInfo.getConfigValue(context, key);
        if (!config.isEmpty()) {
            return Boolean.parseBoolean(config.trim());
        }
        return defValue;
    }
}
