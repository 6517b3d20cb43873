/*
 * Takes one download-result broadcast and hands the result to the callback. It then unregisters
 * itself through the context that downloadFullRes gave it, which is the context it was registered
 * on.
 */
package com.galtenor.assetsonly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenor.assetsonly.util.LogUtil;

final class DownloadResultReceiver extends BroadcastReceiver {

    final IDownloadFullResCallback callback;

    final Context context;

    DownloadResultReceiver(IDownloadFullResCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.galtenor.open.action.downloadResInfo")) {
            try {
                // When the result extra is absent, -6 is passed on.
                int result = intent.getIntExtra("result", -6);
                LogUtil.log("LebianSdk", "downloadReceiver result:" + result);
                callback.onDownloadResult(result);
                // Unregistering after the callback makes the receiver one-shot, so later result
                // broadcasts do not reach this callback.
                this.context.unregisterReceiver(this);
            } catch (Exception e) {
                LogUtil.log("LebianSdk", "LBIGNORE downloadReceiver onReceive");
            }
        }
    }
}
