package com.rallevia.sdk.utils;

import com.cw.analytics.util.DeviceIds;

public class MD5 {

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String encode(String text) {
        return DeviceIds.hash(text);
    }
}
