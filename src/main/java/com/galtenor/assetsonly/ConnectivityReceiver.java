/*
 * Tracks network changes and a package-prefixed download error broadcast, updating the static
 * flags shared through LebianSdk. Once downloadProgress reaches 99, the receiver unregisters
 * itself and sets stopped, so destroy and twiceLoadBackgroundStop skip their own unregister. After
 * a reconnect, netChangeTask is posted to mainHandler.
 */
package com.galtenor.assetsonly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.galtenor.assetsonly.base.NetworkUtil;

final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (LebianSdk.downloadProgress >= 99) {
            LebianSdk.appContext.unregisterReceiver(this);
            LebianSdk.stopped = true;
        }
        String action = intent.getAction();
        if (action.equals(context.getPackageName() + "com.galtenor.open.downloadcomponent.error")) {
            Log.d("LebianSdk", "onReceive error downloading");
            LebianSdk.downloadingNow = false;
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // twiceLoadBackground sets this flag on each registration, so the first connectivity
            // broadcast after registering is dropped.
            if (LebianSdk.firstConnectivityEvent) {
                LebianSdk.firstConnectivityEvent = false;
            } else if (NetworkUtil.isConnected(context) && LebianSdk.downloadProgress < 99) {
                Log.d("LebianSdk", "net change");
                // The delay is 1000 ms while a download runs and 0 otherwise. Removing before
                // posting leaves at most one pending netChangeTask, so a burst of changes ends in
                // one run.
                int delay = LebianSdk.downloadingNow ? 1000 : 0;
                LebianSdk.mainHandler.removeCallbacks(LebianSdk.netChangeTask);
                LebianSdk.mainHandler.postDelayed(LebianSdk.netChangeTask, delay);
            }
        }
    }
}
