/*
 * Static helpers that read a string resource by its name, test whether a package is installed, and
 * read a manifest meta-data value as text.
 */
package com.rallevia.share.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class Utils {

    public static String getStringValue(Context context, String id){
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException to the caller.
        return resources.getString(resources.getIdentifier(id, "string", context.getPackageName()));

    }

    //判断应用是否已经安装
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager manager = context.getPackageManager();
            // Only a missing package returns false; any other exception passes to the caller.
            manager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns "" when the key is absent, metaData is null or the lookup throws; other values go
     * through toString, so a boolean meta-data value true becomes "true".
     */
    public static String getMetaParam(Context context, String key){
        String value = "";
        try{
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo.metaData != null){
                Object obj = appInfo.metaData.get(key);
                if(obj != null){
                    value = obj.toString();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

}
