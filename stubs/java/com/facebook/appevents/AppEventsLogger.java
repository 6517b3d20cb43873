// Stand-in for Facebook app events: an analytics service that is not rebuilt. It keeps whether
// activateApp ran and the events and purchases it is given, in memory for a test to read, and
// sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** One logged purchase: amount, currency and a copy of its parameters. */
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;
        public final Bundle params;

        Purchase(BigDecimal amount, Currency currency, Bundle params) {
            this.amount = amount;
            this.currency = currency;
            this.params = params;
        }
    }

    /** Whether activateApp has run. */
    public static volatile boolean activated;

    /** Every event logged so far, oldest first. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** Every purchase logged so far, oldest first. */
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, copy(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        purchases.add(new Purchase(purchaseAmount, currency, copy(parameters)));
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? new Bundle() : new Bundle(parameters);
    }
}
