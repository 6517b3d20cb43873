package com.cw.analytics;

import android.content.Context;
import android.os.Bundle;

import com.cw.analytics.util.AppInfo;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Hands events and purchases on to Facebook app events.
 */
public enum ThirdPartyTracker {
    INSTANCE;

    public void logEvent(Context context, String eventName, Bundle params) {
        AppEventsLogger.newLogger(context).logEvent(eventName, params);
    }

    /**
     * Logs a purchase of the amount, in the currency named by the "UUCurrency" meta-data.
     */
    public void logPurchase(Context context, String amount, Bundle params) {
        Currency currency = Currency.getInstance(AppInfo.getMetaDataValue(context, "UUCurrency"));
        AppEventsLogger.newLogger(context).logPurchase(new BigDecimal(amount), currency, params);
    }
}
