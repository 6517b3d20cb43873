// Stand-in for the login SDK's Firebase manager: keeps the analytics events logged while
// analytics is enabled (enabled unless set off).
package com.rallevia.android.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseManager {
    private boolean analyticsEnabled = true;
    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    public void setAnalyticsEnable(boolean enable) {
        analyticsEnabled = enable;
    }

    public void logEvent(String name, Bundle params) {
        if (analyticsEnabled) {
            eventNames.add(name);
            eventParams.add(params);
        }
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /** Tests: the names of the kept events, in order. */
    public List<String> getEventNames() {
        return eventNames;
    }

    /** Tests: the parameters of the kept events, in the order of getEventNames. */
    public List<Bundle> getEventParams() {
        return eventParams;
    }
}
