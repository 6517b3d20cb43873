package com.galtenor.assetsonly.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.io.File;

/**
 * Sends the download requests to the engine (BGService) and reads back what it keeps in
 * "lebian_module_dloadinfo": success, twloadSuccess, totalSize and currentSize, and the files in the
 * resource cache.
 */
public final class BwbxUtilHelper {

    private static final String DLOADINFO = "lebian_module_dloadinfo";

    private BwbxUtilHelper() {
    }

    private static Intent request(Context context) {
        Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
        intent.putExtra("extra.lbsdk.hostintent", true);
        return intent;
    }

    public static void downloadFullRes(Context context) {
        downloadFullRes(context, false);
    }

    // dlsType 1: every resource; the engine answers downloadResInfo.
    public static void downloadFullRes(Context context, boolean noPrompt) {
        Intent intent = request(context);
        intent.putExtra("dlsType", 1);
        intent.putExtra("noPrompt", noPrompt);
        BaseUtil.startService(intent, context);
    }

    // -1 when USE_LEBIAN is off, -3 when the engine is absent, else 0 once the engine has the request.
    public static int singleFileDownload(Context context, String url) {
        if (!ConfigUtil.getBoolean(context, "USE_LEBIAN", true)) {
            return -1;
        }
        if (!SdkState.getInstance(context).sdkExists()) {
            return -3;
        }
        Intent intent = request(context);
        intent.putExtra("singleFileUrl", url);
        BaseUtil.startService(intent, context);
        return 0;
    }

    // The engine's prompts: it has no screens of its own, so both request the remaining resources.
    public static void showFirstDialog(Context context) {
        downloadFullRes(context);
    }

    public static void showDownloadRemainingRes(Context context) {
        downloadFullRes(context);
    }

    public static void downloadAllControl(Context context, boolean close) {
        PreferencesHelper.putBoolean(context, "lebian_module_global_settings", "DOWNLOAD_ENABLED", !close);
    }

    public static void setShowProgressImmediately(Context context, boolean show) {
        PreferencesHelper.putBoolean(context, "lebian_module_global_settings", "SHOW_PROGRESS_IMMEDIATELY", show);
    }

    public static void setResExtracting(Context context, boolean extracting) {
        PreferencesHelper.putBoolean(context, DLOADINFO, "resExtracting", extracting);
    }

    public static boolean isDownloadFinished(Context context) {
        return PreferencesHelper.getBoolean(context, DLOADINFO, "success", false);
    }

    // Finished by the background (dlsType 2) download.
    public static boolean isTwloadFinished(Context context) {
        return PreferencesHelper.getBoolean(context, DLOADINFO, "twloadSuccess", false);
    }

    // A small package: the engine is there and the resources are not all downloaded yet.
    public static boolean isSmallPkg(Context context) {
        return SdkState.getInstance(context).sdkExists() && !isDownloadFinished(context);
    }

    public static String getResCachePath(Context context) {
        return new File(context.getFilesDir(), "lbres").getAbsolutePath();
    }

    // small: the resources that a small package downloads; else those and the installed package.
    public static long getTotalSize(Context context, boolean small) {
        long total = PreferencesHelper.getLong(context, DLOADINFO, "totalSize", 0);
        String apk = context.getApplicationInfo().sourceDir;
        return small || apk == null ? total : total + new File(apk).length();
    }

    // Bytes of the current download so far.
    public static long getCurrentDlSize(Context context) {
        return PreferencesHelper.getLong(context, DLOADINFO, "currentSize", 0);
    }

    // Bytes in the resource cache.
    public static long getLbresDlSize(Context context) {
        File[] files = new File(getResCachePath(context)).listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
