/*
 * Sends analytics reports to a collection server as form POST requests, one public method per
 * event: app launch, login, entering the game, order creation, paid order, user attributes and
 * custom events. Each method reads the server base URL, game id and channel id from app config,
 * appends a fixed path, and posts a freshly built parameter set. The device id comes from the
 * "AdvertisingId" entry in the "jj_sdk_collect" preferences, or else from a hash of the raw device
 * id. The instance holds no report state, so calls are independent. A failed request whose error
 * code is -1 is posted again after 2000 ms on the main looper, as a full new call with the same
 * arguments.
 */
package com.cw.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cw.analytics.util.AppInfo;
import com.cw.analytics.util.DeviceIds;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.TimeZone;

import okhttp3.Request;

/**
 * Process-wide singleton; its only field is the log tag, so one shared instance can serve every
 * caller without coordination.
 */
public class BiCollector {
    /**
     * Log tag shared by every report method and its success and failure callbacks.
     */
    private String tag = "SDKCollect";

    /**
     * Private so the only instance is the one created by the holder class.
     */
    private BiCollector() {
    }

    /**
     * Returns the holder's instance; the JVM initializes SingletonHolder once, on its first
     * access, so the instance is created lazily on the first call here.
     */
    public static BiCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the class is not loaded until getInstance reads INSTANCE,
     * so constructing BiCollector waits until it is first needed.
     */
    private static class SingletonHolder {
        private static BiCollector INSTANCE = new BiCollector();
    }


    /**
     * Reports an app launch with device and locale details and no user fields, posting to the
     * "/app/launch" path under the configured base URL.
     */
    public void reportAppLaunch(final Context context) {
        try {
            // Base URL only; each report method appends its own path when it builds the request.
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            // Game id and version are read through the application context, while ChannelId is
            // read through the context passed in.
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String versionName = AppInfo.getVersionName(context.getApplicationContext());
            String channelId = AppInfo.getConfigValue(context, "ChannelId");
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            // An absent entry yields the default "", so a missing key and a stored empty string
            // are handled the same way.
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                // The fallback hash is not written back to preferences, so it is recomputed on
                // every call until an AdvertisingId is stored.
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            // The same id goes into both "deviceId" and "gaid", so the server receives two copies
            // of one value whichever source it came from.
            requestParams.put("deviceId", advertisingId);
            requestParams.put("resolutionWidth", AppInfo.getResolution(context, "width"));
            requestParams.put("resolutionHeight", AppInfo.getResolution(context, "height"));
            // Concatenating with "" turns the API level into a string, for example 30 becomes
            // "30".
            requestParams.put("osVersion", Build.VERSION.SDK_INT + "");
            requestParams.put("appVersion", versionName);
            requestParams.put("gaid", advertisingId);
            // Board and model are joined with no separator, so a board "abc" and a model "X1" are
            // sent as "abcX1".
            requestParams.put("phoneModel", Build.BOARD + Build.MODEL);
            requestParams.put("country", AppInfo.getCountry(context));
            // Passing true asks for the daylight-saving short name, which Java returns even when
            // daylight time is not in effect or not observed by the zone.
            requestParams.put("timeZone", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
            requestParams.put("language", AppInfo.getLanguage(context));


            // Logs the whole parameter set, including the device id, at debug level before
            // sending.
            Log.d(tag, "gameInit: " + requestParams);
            Request request = CommonRequest.createPostRequest(url + "/app/launch", requestParams);
            // Callbacks only log or schedule a retry; nothing is returned to the caller of
            // reportAppLaunch, which has already returned by the time a response arrives.
            DisposeDataListener loginListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameInit Activation onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    // The failure object is logged before the cast below, which treats it as an
                    // OkHttpException to read its error code.
                    Log.d(tag, "gameInit Activation onFailure responseObj:" + responseObj);
                    // Error code -1: send the same report again after two seconds
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        // Posting to the main looper runs the retry on the main thread whatever
                        // thread delivered the failure, and the 2000 ms delay spaces the attempts
                        // out.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry re-enters the whole method, so config, preferences and
                                // device details are all read again; an AdvertisingId stored after
                                // the first attempt is used by the retry. Every retry that fails
                                // with -1 schedules another one, with no count.
                                reportAppLaunch(context);
                            }
                        }, 2000);
                    }
                }

            };
            // The handle wraps the listener so the HTTP client can deliver the outcome to
            // onSuccess or onFailure.
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(loginListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a login; the fields match the launch report plus uid, userName and accountType,
     * posted to "/login/collect".
     */
    public void reportLogin(final Context context, final String uid, final String userName, final String accountType) {
        try {
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String versionName = AppInfo.getVersionName(context.getApplicationContext());
            String channelId = AppInfo.getConfigValue(context, "ChannelId");
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            // Same device id lookup as the launch report: stored AdvertisingId first, hashed raw
            // device id when it is empty.
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("deviceId", advertisingId);
            // The three user fields are sent exactly as passed, and a retry resends the same
            // values.
            requestParams.put("uid", uid);
            requestParams.put("userName", userName);
            requestParams.put("accountType", accountType);
            requestParams.put("resolutionWidth", AppInfo.getResolution(context, "width"));
            requestParams.put("resolutionHeight", AppInfo.getResolution(context, "height"));
            requestParams.put("osVersion", Build.VERSION.SDK_INT + "");
            requestParams.put("appVersion", versionName);
            requestParams.put("gaid", advertisingId);
            requestParams.put("phoneModel", Build.BOARD + Build.MODEL);
            requestParams.put("country", AppInfo.getCountry(context));
            requestParams.put("timeZone", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
            requestParams.put("language", AppInfo.getLanguage(context));

            Log.d(tag, "gameLoginCollect: " + requestParams);
            // Only the path differs from the launch request; the base URL is read again on each
            // call.
            Request request = CommonRequest.createPostRequest(url + "/login/collect", requestParams);
            DisposeDataListener loginListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameLoginCollect onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gameLoginCollect onFailure responseObj:" + responseObj);
                    // Codes other than -1 end the attempt after logging, so that report is not
                    // resent.
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The parameters are declared final so the anonymous Runnable can
                                // capture them; the retry resends the exact arguments of the
                                // failed call.
                                reportLogin(context, uid, userName, accountType);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(loginListener);
            // Retry behaviour is the same as the launch report, with a 2000 ms delay for each
            // failed attempt that has code -1.
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            // Errors raised before the post are printed and swallowed, and the caller gets no
            // signal that the report was dropped.
            e.printStackTrace();
        }
    }

    /**
     * Reports entry into the game with role and server details on top of the login fields, posting
     * to "/enter/game".
     */
    public void reportEnterGame(final Context context, final String uid, final String userName, final String accountType,
                                final String roleName, final String roleId, final String roleLevel, final String serverId) {
        try {
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String versionName = AppInfo.getVersionName(context.getApplicationContext());
            String channelId = AppInfo.getConfigValue(context, "ChannelId");
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("deviceId", advertisingId);
            requestParams.put("uid", uid);
            requestParams.put("userName", userName);
            // Role fields are put in a different order than the method signature, but keys name
            // each value, so the order of puts does not change what is sent.
            requestParams.put("roleId", roleId);
            requestParams.put("roleName", roleName);
            requestParams.put("roleLevel", roleLevel);
            requestParams.put("serverId", serverId);
            requestParams.put("accountType", accountType);
            requestParams.put("resolutionWidth", AppInfo.getResolution(context, "width"));
            requestParams.put("resolutionHeight", AppInfo.getResolution(context, "height"));
            requestParams.put("osVersion", Build.VERSION.SDK_INT + "");
            requestParams.put("appVersion", versionName);
            requestParams.put("gaid", advertisingId);
            requestParams.put("phoneModel", Build.BOARD + Build.MODEL);
            requestParams.put("country", AppInfo.getCountry(context));
            requestParams.put("timeZone", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
            requestParams.put("language", AppInfo.getLanguage(context));

            Log.d(tag, "gameEnteGameCollect: " + requestParams);
            // The request goes to the "/enter/game" path on the same base URL as the other
            // reports.
            Request request = CommonRequest.createPostRequest(url + "/enter/game", requestParams);
            DisposeDataListener accountListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameEnteGameCollect onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gameEnteGameCollect onFailure responseObj:" + responseObj);
                    // Only error code -1 triggers a resend; any other code leaves the failure
                    // logged and nothing more.
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Arguments are passed in signature order (accountType before
                                // roleName), not the order they were put, so the retry sends the
                                // same values under the same keys.
                                reportEnterGame(context, uid, userName, accountType,
                                        roleName, roleId, roleLevel, serverId);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(accountListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports order creation; unlike the launch, login and enter-game reports it sends no version,
     * resolution, model or locale fields, only ids and product data, to "/create/order".
     */
    public void reportPreOrder(final Context context, final String uid, final String roleId, final String serverId,
                               final String productId, final String productName, final String amount, final String gameCode) {

        try {
            // Reads the same base URL config key as the other reports, so every event goes to one
            // server.
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String channelId = AppInfo.getConfigValue(context, "ChannelId");
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            // Device id resolution is repeated here and in every report method, each reading
            // preferences on its own call.
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }

            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("deviceId", advertisingId);
            requestParams.put("uid", uid);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("productId", productId);
            requestParams.put("productName", productName);
            // Amount is forwarded as the caller's string with no parsing or formatting.
            requestParams.put("amount", amount);
            requestParams.put("gameCode", gameCode);

            Log.d(tag, "gamePreOrderCollect: " + requestParams);
            // A retry posts a second request to "/create/order" with identical parameters.
            Request request = CommonRequest.createPostRequest(url + "/create/order", requestParams);
            DisposeDataListener accountListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gamePreOrderCollect onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gamePreOrderCollect onFailure responseObj:" + responseObj);
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Resends the failed call with the captured arguments after 2000
                                // ms, in signature order.
                                reportPreOrder(context, uid, roleId, serverId, productId, productName, amount, gameCode);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(accountListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a paid order with the same fields as order creation plus orderId, posting to
     * "/pay/order".
     */
    public void reportOrder(final Context context, final String uid, final String roleId, final String serverId,
                            final String productId, final String productName, final String amount, final String gameCode, final String orderId) {

        try {
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String channelId = AppInfo.getConfigValue(context, "ChannelId");

            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }

            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("deviceId", advertisingId);
            requestParams.put("uid", uid);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("productId", productId);
            requestParams.put("productName", productName);
            requestParams.put("amount", amount);
            requestParams.put("gameCode", gameCode);
            // orderId is the only field that sets this report apart from the order-creation
            // report.
            requestParams.put("orderId", orderId);

            Log.d(tag, "gameOrderCollect: " + requestParams);
            // The path is the only other difference from order creation; the listener logic is the
            // same.
            Request request = CommonRequest.createPostRequest(url + "/pay/order", requestParams);
            DisposeDataListener accountListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameOrderCollect onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gameOrderCollect onFailure responseObj:" + responseObj);
                    // A -1 failure schedules a full repeat of this method, including the orderId.
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry repeats the full call, rebuilding all parameters from
                                // the captured arguments.
                                reportOrder(context, uid, roleId, serverId, productId, productName, amount, gameCode, orderId);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(accountListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports user and role attributes, vipLevel among them, posting to "/user/attribute" with no
     * device detail fields.
     */
    public void reportUserInfo(final Context context, final String uid, final String userName, final String roleId, final String serverId,
                               final String roleName, final String vipLevel, final String roleLevel) {

        try {
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String channelId = AppInfo.getConfigValue(context, "ChannelId");

            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            // Same lookup as the other reports, falling back to the hashed raw device id when the
            // stored value is empty.
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }

            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("deviceId", advertisingId);
            requestParams.put("uid", uid);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("userName", userName);
            requestParams.put("roleName", roleName);
            // vipLevel and roleLevel are strings from the caller and are sent unchanged.
            requestParams.put("vipLevel", vipLevel);
            requestParams.put("roleLevel", roleLevel);

            Log.d(tag, "gameUserInfoCollect: " + requestParams);
            // Posted to "/user/attribute"; each call sends a full set of attributes rather than
            // changes.
            Request request = CommonRequest.createPostRequest(url + "/user/attribute", requestParams);
            DisposeDataListener accountListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameUserInfoCollect onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gameUserInfoCollect onFailure responseObj:" + responseObj);
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Argument order follows the signature, with userName second, so
                                // each value keeps its key on the retry.
                                reportUserInfo(context, uid, userName, roleId, serverId, roleName, vipLevel, roleLevel);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(accountListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a custom event given by eventId, eventOperateId and eventInfluence, together with
     * role and server ids, posting to "/custom/event".
     */
    public void reportCustomEvent(final Context context, final String uid, final String roleId, final String serverId,
                                  final String roleLevel, final String eventId, final String eventOperateId, final String eventInfluence) {

        try {
            String url = AppInfo.getConfigValue(context, "SDK_BI_COLLECT");

            RequestParams requestParams = new RequestParams();
            String gameId = AppInfo.getConfigValue(context.getApplicationContext(), "GameId");
            String channelId = AppInfo.getConfigValue(context, "ChannelId");

            SharedPreferences sharedPreferences = context.
                    getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }

            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);
            requestParams.put("roleLevel", roleLevel);
            // deviceId is put later here than in the other reports, but each value is still stored
            // under its own key.
            requestParams.put("deviceId", advertisingId);
            requestParams.put("uid", uid);
            requestParams.put("eventId", eventId);
            requestParams.put("eventOperateId", eventOperateId);
            // The three event fields are sent exactly as passed.
            requestParams.put("eventInfluence", eventInfluence);

            Log.d(tag, "gameCustomEvent: " + requestParams);
            // Posted to "/custom/event"; the listener's behaviour is the same as in the other
            // reports.
            Request request = CommonRequest.createPostRequest(url + "/custom/event", requestParams);
            DisposeDataListener accountListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d(tag, "gameCustomEvent onSuccess" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d(tag, "gameCustomEvent onFailure responseObj:" + responseObj);
                    if (((OkHttpException) responseObj).getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry passes the arguments in signature order (uid, roleId,
                                // serverId, roleLevel, then the event fields), so the resend
                                // matches the original request.
                                reportCustomEvent(context, uid, roleId, serverId, roleLevel, eventId, eventOperateId, eventInfluence);
                            }
                        }, 2000);
                    }
                }
            };
            DisposeDataHandle disposeDataHandle = new DisposeDataHandle(accountListener);
            CommonOkHttpClient.post(request, disposeDataHandle);
        } catch (Exception e) {
            // Like every report method, this one never throws to its caller; a failure before
            // sending is only printed.
            e.printStackTrace();
        }
    }
}
