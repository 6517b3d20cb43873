package com.rallevia.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rallevia.share.utils.Constant;

public class ShareSDK {

    /**
     * Receives the share target that the player picked in the system chooser, which ShareToSystem
     * opens, and logs it.
     */
    public static class UUSystemShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            Log.d(Constant.TAG, "share target: " + chosen);
        }
    }
}
