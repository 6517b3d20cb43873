package com.cw.analytics.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device ids: the hash that stands for a device without an advertising id, and the lookup of the
 * advertising id.
 */
public class DeviceIds {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Off the main thread, asks for the advertising id and stores it under "jj_sdk_collect" /
     * "AdvertisingId", where the reports read it.
     */
    public static void loadAdvertisingId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    if (!TextUtils.isEmpty(id)) {
                        context.getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE)
                                .edit().putString("AdvertisingId", id).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
