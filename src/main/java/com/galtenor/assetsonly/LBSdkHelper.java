package com.galtenor.assetsonly;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.assetsonly.util.UpdateState;

/**
 * Loads the applied update when the host attaches, and answers the host's facts as they stand
 * after an update.
 */
public class LBSdkHelper {

    private static LBSdkHelper instance;

    public static synchronized LBSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LBSdkHelper();
        }
        return instance;
    }

    // An update the engine has applied takes effect from here.
    public void attachBaseContext(Application app, Context base) {
        UpdateState.load(base);
    }

    // Code 2, args {context, flags}: the host's PackageInfo, with the version code of the applied
    // update; null when the lookup fails. Other codes answer null.
    public Object invoke(int code, Object[] args) {
        if (code == 2) {
            Context ctx = (Context) args[0];
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), (Integer) args[1]);
                if (UpdateState.afterUpdate()) {
                    info.versionCode = UpdateState.updatedVersionCode();
                }
                return info;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
