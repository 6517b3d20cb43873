// Stand-in for the advertising-id client of Google Play services: an ad service that is not
// rebuilt. It answers a random UUID made on the first call and kept in its own preferences file
// ("ad_id_stand_in", key "id"), so the id stays the same for the device.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ad_id_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return new Info(id);
    }
}
