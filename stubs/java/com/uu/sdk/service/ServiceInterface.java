// Stand-in for the customer-service UI SDK's ServiceInterface: keeps what it is asked to show.
package com.uu.sdk.service;

import android.app.Activity;

public class ServiceInterface {
    private static String lastData;

    public static void SDKService(Activity activity, String data) {
        lastData = data;
    }

    /** Tests: the JSON given to the last SDKService call, or null. */
    public static String getLastData() {
        return lastData;
    }
}
