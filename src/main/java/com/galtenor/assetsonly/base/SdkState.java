package com.galtenor.assetsonly.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the download engine, the service com.galtenor.assetsonly.main.BGService, is declared in
 * the app.
 */
public final class SdkState {

    private final Context context;

    private SdkState(Context context) {
        this.context = context;
    }

    public static SdkState getInstance(Context context) {
        return new SdkState(context);
    }

    public boolean sdkExists() {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
