package com.galtenor.assetsonly.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences files: "lebian_module_global_settings", "lebian_module_gameinfo",
 * "lebian_module_dloadinfo" and "lebian_module_prompt". The engine runs in its own process and
 * shares them, so they are opened in multi-process mode and written at once.
 */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
    }

    public static Object get(Context context, String file, String key) {
        return prefs(context, file).getAll().get(key);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).commit();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).commit();
    }
}
