package com.rallevia.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cw.analytics.AppEventTracker;
import com.cw.analytics.InternalTracker;
import com.cw.analytics.util.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the SDK layer: logging, config, stored state and result JSON.
 * Preferences used here: "sdk_local_data" (local store), "sdk_agreement" (privacy popup and
 * agreement), "sdk_order_product" (store product id -> game product id), and
 * "jj_sdk_collect", "jjipinfo", "gameuu_url" and "productInfoData".
 */
public class FTSDKUtils {
    private static final String TAG = "SDK_platform";
    private static final String LOCAL_PREFS = "sdk_local_data";
    private static final String AGREEMENT_PREFS = "sdk_agreement";
    private static final String ORDER_PREFS = "sdk_order_product";

    public static void init(Application application) {
        log("FTSDKUtils init");
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    // ---- config, meta-data, resources, URLs ----

    public static String getConfigValue(Context context, String key) {
        return AppInfo.getConfigValue(context, key);
    }

    public static String getMetaData(Context context, String key) {
        return AppInfo.getMetaDataValue(context, key);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getStringByName(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    /**
     * A URL that SDKRequest.requestDataUrl1/2 saved under "gameuu_url", or "".
     */
    public static String getStoredUrl(Context context, String key) {
        return context.getSharedPreferences("gameuu_url", Context.MODE_PRIVATE).getString(key, "");
    }

    // ---- device and app ----

    /**
     * The stored advertising id, or "" when none was saved yet.
     */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE).getString("AdvertisingId", "");
    }

    public static String getDefaultDeviceId(Context context) {
        return MD5.encode(getRawDeviceId(context));
    }

    public static String getRawDeviceId(Context context) {
        return AppInfo.getRawDeviceId(context);
    }

    public static String getAppVersion(Context context) {
        return AppInfo.getVersionName(context);
    }

    public static String getCountry(Context context) {
        return AppInfo.getCountry(context);
    }

    public static String getLanguage(Context context) {
        return AppInfo.getLanguage(context);
    }

    // ---- result JSON ----

    public static String buildInitResult(int code, String message) {
        return buildResult(code, message, null, null);
    }

    public static String buildLogoutResult(int code, String message) {
        return buildResult(code, message, null, null);
    }

    /**
     * {"resultCode":code,"message":message}, plus "currency" and "extraParams" when given.
     */
    public static String buildResult(int code, String message, String currency, String extraParams) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("message", message);
            result.put("currency", currency);
            result.put("extraParams", extraParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Login result with the keys that ThaSDK.login reads. A successful login (code 1) also saves
     * the uid for getSavedUserId.
     */
    public static String buildLoginResult(Context context, int code, String uid, String token, int channelId,
                                          String gameId, String userType, boolean preRegister, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("message", msg);
            result.put("uid", uid);
            result.put("gameId", gameId);
            result.put("channelId", channelId);
            result.put("token", token);
            result.put("loginType", userType);
            result.put("preRegister", preRegister);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 1) {
            saveLocalData(context, "loginUid", uid);
        }
        return result.toString();
    }

    public static String getSavedUserId(Context context) {
        return getLocalData(context, "loginUid");
    }

    // ---- privacy popup and agreement ----

    /**
     * Saves the server's answer to the privacy check (BaseSDKHttpRequset.getPopWindowInfo).
     */
    public static void savePrivacyPopupInfo(Context context, boolean popUp, boolean enterInto) {
        agreementPrefs(context).edit().putBoolean("popUp", popUp).putBoolean("enterInto", enterInto).apply();
    }

    /**
     * Whether the agreement popup is to be shown: false until the server answered.
     */
    public static boolean containsItem(Context context) {
        return agreementPrefs(context).getBoolean("popUp", false);
    }

    /**
     * Records the player's choice. Agreeing also records today's date; not agreeing clears it, so
     * the dialog shows again.
     */
    public static void setAgreementState(Context context, boolean agreed) {
        SharedPreferences.Editor editor = agreementPrefs(context).edit().putBoolean("agreed", agreed);
        if (agreed) {
            editor.putString("agreeDate", today());
        } else {
            editor.remove("agreeDate");
        }
        editor.apply();
    }

    public static boolean isAgreed(Context context) {
        return agreementPrefs(context).getBoolean("agreed", false);
    }

    public static boolean isPopToday(Context context) {
        return today().equals(agreementPrefs(context).getString("agreeDate", ""));
    }

    /**
     * A player who agreed needs no new privacy check.
     */
    public static boolean isSkipAgreement(Context context) {
        return isAgreed(context);
    }

    private static SharedPreferences agreementPrefs(Context context) {
        return context.getSharedPreferences(AGREEMENT_PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- IP info and local data ----

    /**
     * Saves the IP info where BaseSDKHttpRequset.getIpInfo reads it.
     */
    public static void saveIpInfo(Context context, String ipInfo) {
        context.getSharedPreferences("jjipinfo", Context.MODE_PRIVATE).edit().putString("ipinfo", ipInfo).apply();
    }

    public static String getChannelInfo(Context context) {
        return context.getSharedPreferences("jjipinfo", Context.MODE_PRIVATE).getString("ipinfo", "");
    }

    public static String getLocalData(Context context, String key) {
        return context.getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveLocalData(Context context, String key, String value) {
        context.getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void onEnterGame(Context context) {
        saveLocalData(context, "enterGameTime", String.valueOf(System.currentTimeMillis()));
    }

    // ---- products and payments ----

    /**
     * Keeps which game product id a store product id was bought for.
     */
    public static void saveOrderProduct(Context context, String gameProductId, String storeProductId) {
        context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE).edit().putString(storeProductId, gameProductId).apply();
    }

    /**
     * The game product id saved for a store product id, or the given id when unknown.
     */
    public static String convertProductId(Context context, String storeProductId) {
        return context.getSharedPreferences(ORDER_PREFS, Context.MODE_PRIVATE).getString(storeProductId, storeProductId);
    }

    /**
     * Currency of a product in the cached product list (by channel_product_id or product_id), or
     * "" when unknown.
     */
    public static String getProductCurrency(Context context, String productId) {
        String productInfos = context.getSharedPreferences("productInfoData", Context.MODE_PRIVATE).getString("productInfos", "");
        try {
            JSONArray products = new JSONArray(productInfos);
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (productId.equals(product.optString("channel_product_id")) || productId.equals(product.optString("product_id"))) {
                    return product.optString("currency");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps the user's last payment in the local store under uid + "payRecord".
     */
    public static void savePayRecord(Context context, String uid, String productId, String extraParams) {
        try {
            JSONObject record = new JSONObject();
            record.put("productId", productId);
            record.put("extraParams", extraParams);
            saveLocalData(context, uid + "payRecord", record.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an "af_purchase" event for a paid product to AppEventTracker.
     */
    public static void trackPayment(Context context, String uid, String productId, String extraParams) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_content_id", productId);
        values.put("af_currency", getProductCurrency(context, productId));
        values.put("userId", uid);
        values.put("extraParams", extraParams);
        AppEventTracker.INSTANCE.trackEvent(context, "af_purchase", values);
    }

    /**
     * Sends a "purchase" event carrying the fields of the JSON object to InternalTracker.
     */
    public static void trackPurchase(Context context, String json) {
        try {
            JSONObject data = new JSONObject(json);
            Bundle params = new Bundle();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.putString(key, data.getString(key));
            }
            InternalTracker.INSTANCE.logEvent(context, "purchase", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
