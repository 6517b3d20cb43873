/*
 * Delivers one update-query result broadcast to the IQueryUpdateCallback that queryUpdate
 * registered. It then cancels that query's 20 s queryTimeoutTask and unregisters through
 * LebianSdk.appContext, the context queryUpdate registered it on.
 */
package com.galtenor.assetsonly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenor.assetsonly.util.LogUtil;

final class UpdateResultReceiver extends BroadcastReceiver {

    final IQueryUpdateCallback callback;

    UpdateResultReceiver(IQueryUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.galtenor.open.action.updateInfo")) {
            try {
                // When the result extra is absent, 1 is passed on.
                int result = intent.getIntExtra("result", 1);
                LogUtil.log("LebianSdk", "updateReceiver result:" + result);
                callback.onUpdateResult(result);
                // The timeout is removed only after the callback returns, so a callback exception
                // leaves both the timer and the registration in place.
                LebianSdk.mainHandler.removeCallbacks(LebianSdk.queryTimeoutTask);
                LebianSdk.appContext.unregisterReceiver(this);
            } catch (Exception e) {
                LogUtil.log("LebianSdk", "LBIGNORE updateReceiver onReceive");
            }
        }
    }
}
