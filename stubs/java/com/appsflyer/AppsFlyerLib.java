// Stand-in for the AppsFlyer SDK: an ad attribution service that is not rebuilt. It keeps the
// events it is given in memory, for a test to read, and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One logged event: its name and a copy of its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    /** Every event logged so far, oldest first. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        events.add(new Event(eventName, values));
    }
}
