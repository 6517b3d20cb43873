package com.galtenor.assetsonly.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.galtenor.assetsonly.preferences.PreferencesHelper;

/**
 * Privacy, download switches, the engine's process and its start.
 */
public final class BaseUtil {

    private BaseUtil() {
    }

    // Set by setPrivacyChecked and allowPermission: the user has accepted the privacy terms.
    public static void allowPermission(Context context) {
        PreferencesHelper.putBoolean(context, "lebian_module_prompt", "privacyAllowed", true);
    }

    public static boolean isPrivacyAllowed(Context context) {
        return PreferencesHelper.getBoolean(context, "lebian_module_prompt", "privacyAllowed", false);
    }

    // On unless closeDownload turned it off.
    public static boolean isDownloadEnabled(Context context) {
        return ConfigUtil.getBoolean(context, "DOWNLOAD_ENABLED", true);
    }

    // Ready once privacy is allowed, and while the game is not extracting its resources.
    public static boolean isDownloadReady(Context context) {
        return isPrivacyAllowed(context)
                && !PreferencesHelper.getBoolean(context, "lebian_module_dloadinfo", "resExtracting", false);
    }

    public static void startService(Intent intent, Context context) {
        context.startService(intent);
    }

    // Whether this app's process packageName + suffix runs.
    public static boolean isProcessAlive(Context context, String suffix) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        String name = context.getPackageName() + suffix;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (name.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
