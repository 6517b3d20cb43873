package com.galtenor.assetsonly.util;

import android.content.Context;

import com.galtenor.assetsonly.preferences.PreferencesHelper;

/**
 * Whether this process runs on an update that the engine applied. The engine records the version
 * code in "lebian_module_gameinfo" updatedVersionCode; it is read when LBSdkHelper attaches, so an
 * update applies from the next start.
 */
public final class UpdateState {

    private static int updatedVersionCode;

    private UpdateState() {
    }

    public static void load(Context context) {
        updatedVersionCode = PreferencesHelper.getInt(context, "lebian_module_gameinfo", "updatedVersionCode", 0);
    }

    public static boolean afterUpdate() {
        return updatedVersionCode > 0;
    }

    public static int updatedVersionCode() {
        return updatedVersionCode;
    }
}
