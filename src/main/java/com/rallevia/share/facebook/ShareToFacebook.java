package com.rallevia.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rallevia.share.listener.SDKShareListener;
import com.rallevia.share.utils.Constant;

public class ShareToFacebook {

    /**
     * Shares the link through the installed Facebook app. The listener hears success once the app
     * is started, or failure when it cannot be.
     */
    public void FBShareContentURL(Activity activity, String content, String url, SDKShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.putExtra(Intent.EXTRA_SUBJECT, content);
            intent.setPackage("com.facebook.katana");
            activity.startActivity(intent);
            if (listener != null) {
                listener.shareSuccess("success");
            }
        } catch (Exception e) {
            Log.d(Constant.TAG, "FBShareContentURL failed: " + e);
            if (listener != null) {
                listener.shareFail("");
            }
        }
    }
}
