package com.cw.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Hands events on to AppsFlyer.
 */
public enum AppEventTracker {
    INSTANCE;

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }
}
