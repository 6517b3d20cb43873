package com.cw.analytics;

import android.content.Context;
import android.os.Bundle;

import com.rallevia.android.sdk.QuickGameManager;

/**
 * Hands events on to the Firebase manager of the login SDK.
 */
public enum InternalTracker {
    INSTANCE;

    public void logEvent(Context context, String eventName, Bundle params) {
        QuickGameManager.getInstance().getFirebaseManager(context).logEvent(eventName, params);
    }
}
