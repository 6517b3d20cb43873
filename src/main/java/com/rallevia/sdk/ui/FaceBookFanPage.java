/*
 * Opens the game's Facebook fan page. It prefers the Facebook app when the com.facebook.katana
 * package is installed and otherwise falls back to a VIEW intent on a configured URL. Both entry
 * points do their work inside runOnUiThread. The URLs come from the SDK config values SDKFanUrl,
 * SDKLikeUrl and FanType.
 */
package com.rallevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.rallevia.sdk.listener.SDKLikeListener;
import com.rallevia.sdk.utils.FTSDKUtils;

public class FaceBookFanPage {

    public void openFanPage(Activity activity) {
        FTSDKUtils.log("openFacebookFanPage");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Uri uri;
                Intent intent;
                try {
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        // getApplicationInfo throws NameNotFoundException when the package is
                        // absent, which is how installation is tested. When the package is
                        // present, likeFanPage opens the page in the app with no listener.
                        packageManager.getApplicationInfo("com.facebook.katana", 0);
                        likeFanPage(activity, null);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if (FTSDKUtils.getConfigValue(activity, "FanType").equals("1")) {
                            String fanUrl = buildFacebookUrl(activity, FTSDKUtils.getConfigValue(activity, "SDKFanUrl"));
                            intent.setData(Uri.parse(fanUrl));
                        } else {
                            intent.setData(Uri.parse(FTSDKUtils.getConfigValue(activity, "SDKFanUrl")));
                        }
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any other failure, including a startActivity error thrown from the fallback
                    // above, ends here and retries with the plain SDKFanUrl.
                    e.printStackTrace();
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.parse(FTSDKUtils.getConfigValue(activity, "SDKFanUrl"));
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void likeFanPage(Activity activity, SDKLikeListener likeListener) {
        FTSDKUtils.log("facebookFanPageLike");
        final Intent intent = new Intent();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                String fanUrl;
                try {
                    intent.setAction(Intent.ACTION_VIEW);
                    String likeUrl = FTSDKUtils.getConfigValue(activity, "SDKLikeUrl");
                    fanUrl = "fb://page/" + likeUrl;
                    Uri myUri = Uri.parse(fanUrl);
                    intent.setData(myUri);
                    activity.startActivity(intent);

                    FTSDKUtils.log("facebookFanPageLike fanUrl:" + fanUrl);
                    // onSuccess means only that startActivity returned without throwing. If it
                    // throws, the listener is never called.
                    if (likeListener != null) {
                        likeListener.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String buildFacebookUrl(Context context, String facebookUrl) {
        PackageManager packageManager = context.getPackageManager();
        long versionCode;
        try {
            // getLongVersionCode exists from API 28 (P) onward; older versions read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            } else {
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            }
            if (versionCode >= 3002850L) {
                return "fb://facewebmodal/f?href=" + facebookUrl;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return facebookUrl;
    }
}
