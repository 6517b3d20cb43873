/*
 * Sends game analytics events to a collection server as HTTP POST requests, one public method per
 * event type, all on one shared singleton. Each method reads the server base URL, game ID, channel
 * ID and version from app config and metadata, builds a device ID, fills a parameter map and posts
 * to a path appended to the base URL. A signing "key" is hashed from game ID, device ID, sometimes
 * user ID, and a fixed suffix. enterGame stores role details in instance fields that appPrePay
 * later reads, so a pay event only carries real role data after enterGame has run.
 */
package com.cw.analytics;

import android.app.Application;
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

import java.net.URLEncoder;
import java.util.Map;

public class GameAnalytics {

    // enterGame 时记录的角色信息，供 appPrePay 使用
    private String roleName = "";
    /**
     * Along with roleName, this field starts as an empty string, so appPrePay called before any
     * enterGame sends empty serverId, roleId, userId and roleName values.
     */
    private String serverId = "";
    private String roleId = "";
    private String userId = "";

    /**
     * Holder-class singleton: the JVM creates the instance when getInstance first touches
     * InstanceHolder, and class initialisation makes that creation happen only once even across
     * threads.
     */
    private static class InstanceHolder {
        private static GameAnalytics instance = new GameAnalytics();
    }

    /**
     * All callers share this one instance, so the role fields written by enterGame are seen by
     * every later appPrePay call.
     */
    public static GameAnalytics getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to reach the object.
     */
    private GameAnalytics() {
    }


    /**
     * 活跃-注册
     */
    public void gameInit(final Application application) {
        // Any exception while reading config or building parameters is caught below and only
        // printed, so nothing is sent and the caller is not told.
        try {

            Log.d("GameAnalytics", "gameInit: ");
            // The base URL is used as a prefix, so it must end in a way that makes direct
            // concatenation with "gameActivation" a valid endpoint.
            String url = AppInfo.getConfigValue(application.getApplicationContext(), "HTTP_COLLECT_STATICS");
            Log.d("GameAnalytics", "gameInit url:" + url);
            RequestParams params = new RequestParams();
            // gameInit passes the application context to these lookups, while channelId below
            // passes the Application itself; both are Contexts for the same app.
            String gameId = AppInfo.getMetaDataValue(application.getApplicationContext(), "GameId");
            String appVersion = AppInfo.getVersionName(application.getApplicationContext());
            String channelId = AppInfo.getMetaDataValue(application, "ChannelId");

            // A stored AdvertisingId takes priority; the hashed raw device ID is only a fallback
            // when the stored value is missing or empty.
            SharedPreferences sharedPreferences = application.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");

            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(application));
            }
            // Unlike the event methods, activation sends no eventId, user or role fields and posts
            // to its own "gameActivation" path.
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            // SDK_INT is turned into a string by concatenation, so API level 30 is sent as "30".
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("packageName", application.getPackageName());//   包名
            params.put("appVersion", appVersion); //  string
            params.put("channelId", channelId);
            params.put("ip", AppInfo.getIpAddress());
            // BOARD and MODEL are joined with no separator, so a board "x1" and model "Y2" give
            // "x1Y2".
            params.put("phoneModel", Build.BOARD + Build.MODEL); //   手机型号
            params.put("resolutionSize", AppInfo.getResolution(application, ""));
            // The key hashes the plain concatenation of game ID, device ID and the suffix; with
            // gameId "101" and device ID "abc" the hashed input is "101abc,,uuclient".
            params.put("key", DeviceIds.hash(gameId + advertisingId + ",,uuclient"));

            // The post is asynchronous: gameInit returns as soon as the request is queued, and the
            // result arrives in the listener below.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "gameActivation", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "gameInit Activation onSuccess");
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "gameInit Activation onFailure responseObj:" + responseObj);

                    // The failure object is cast straight to OkHttpException to read its error
                    // code.
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {   // ecode 为 -1 时重新发送
                        // The retry is posted to the main thread's Handler after 2000 ms and calls
                        // gameInit again, so the whole parameter set, device ID included, is
                        // rebuilt. Each further -1 failure schedules another attempt; any other
                        // code is only logged.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameInit(application);
                            }
                        }, 2000);
                    }

                }
            }));
        } catch (Exception e) {
            // Only failures that happen before the request is queued land here; network failures
            // go to onFailure instead.
            e.printStackTrace();
        }
    }


    /**
     * 登录事件
     *
     * @param context
     * @param userId 用户ID
     */
    public void gameLogin(final Context context,final String userId) {
        // Same flow as gameInit: config lookups, device ID, parameters, then an asynchronous post,
        // with any build-time exception only printed.
        try {
            Log.d("GameAnalytics", "gameLogin: ");
            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String appVersion = AppInfo.getVersionName(context);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            // A fixed event ID marks this as a login event on the shared "customEvent" path, which
            // gameRoleCreate and gameCustom also use with other IDs.
            params.put("eventId", "1000001");
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            params.put("ip", AppInfo.getIpAddress());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL); //   手机型号
            params.put("resolutionSize", AppInfo.getResolution(context, ""));

            // Role fields are sent as empty strings because a login carries only the user ID; the
            // server still receives the full field set.
            params.put("roleName","");
            params.put("userId", userId);
            params.put("roleLevel","");
            params.put("appVersion", appVersion); //  string
            params.put("roleId","");
            params.put("channelId", channelId);
            params.put("serverId","");

            // The key here leaves out userId, the same as gameInit, gameRoleCreate and gameCustom;
            // enterGame, gameUserAttribute and appPrePay add it.
            params.put("key", DeviceIds.hash(gameId + advertisingId + ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "gameLogin onSuccess:" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "gameLogin onFailure:" + responseObj);
                    // Error code -1 triggers a retry after 2000 ms with the same context and
                    // userId; other codes are only logged.
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {   // ecode 为 -1 时重新发送
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameLogin(context,userId);
                            }
                        }, 2000);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     * @param context
     * @param userId   用户ID
     * @param roleName 角色名字
     * @param roleId   角色ID
     * @param serverId 区服ID
     */
    public void gameRoleCreate(final Context context,final String userId,final String roleName,final String roleId,final String serverId) {
        // Posts a role-creation event to "customEvent" and does not touch the role fields that
        // appPrePay reads.
        try {
            Log.d("GameAnalytics", "gameRoleCreate: ");
            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String appVersion = AppInfo.getVersionName(context);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            params.put("eventId", "1000002");
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            params.put("ip", AppInfo.getIpAddress());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL); //   手机型号
            params.put("resolutionSize", AppInfo.getResolution(context, ""));

            // The role name is URL-encoded as UTF-8 before it is added, so "Hero One" is sent as
            // "Hero+One". A null roleName makes encode throw, the catch below prints it, and no
            // request is sent.
            params.put("roleName",URLEncoder.encode(roleName, "utf-8"));
            params.put("userId", userId);
            // Role level is always the integer 1 for a newly created role, whatever the caller
            // knows.
            params.put("roleLevel",1);
            params.put("appVersion", appVersion); //  string
            params.put("roleId",roleId);
            params.put("channelId", channelId);
            params.put("serverId",serverId);

            params.put("key", DeviceIds.hash(gameId + advertisingId + ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "gameRoleCreate onSuccess:" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "gameRoleCreate onFailure:" + responseObj);
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {   // ecode 为 -1 时重新发送
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry re-sends the original, unencoded arguments, so
                                // encoding happens once more on each attempt rather than being
                                // applied twice.
                                gameRoleCreate(context,userId,roleName,roleId,serverId);
                            }
                        }, 2000);
                    }


                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件
     * @param context
     * @param eventId
     * @param parameter
     */
    public void gameCustom(final Context context,final String eventId,final Map<String, Object> parameter) {
        // Both values are logged before the guard, so a null or empty map is still recorded in the
        // log.
        Log.d("GameAnalytics", "gameCustom eventId:" + eventId);
        Log.d("GameAnalytics", "gameCustom paramter:" + parameter);
        // A null or empty map returns at once with no request and no retry.
        if(null==parameter || parameter.size()==0){
            return;
        }
        try {
            // Each value is cast to String, so a non-String value throws ClassCastException, which
            // the catch below prints, and nothing is sent. A missing key gives null.
            String character = (String)parameter.get("character");
            String userId = (String)parameter.get("userId");
            String roleId = (String)parameter.get("roleId");
            String serverId = (String)parameter.get("serverId");

            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String appVersion = AppInfo.getVersionName(context);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            params.put("eventId", eventId);
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            params.put("ip", AppInfo.getIpAddress());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL); //   手机型号
            params.put("resolutionSize", AppInfo.getResolution(context, ""));

            // The map's "character" entry supplies roleName. If that entry is missing, encode gets
            // null and throws, so the whole event is dropped even when the other fields are
            // present.
            params.put("roleName",URLEncoder.encode(character, "utf-8"));
            params.put("userId", userId);
            // Role level is hard-coded to 1 here as well; the map is not read for a level.
            params.put("roleLevel",1);
            params.put("appVersion", appVersion); //  string
            params.put("roleId",roleId);
            params.put("channelId", channelId);
            params.put("serverId",serverId);

            params.put("key", DeviceIds.hash(gameId + advertisingId + ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "customEvent", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "gameCustom onSuccess:" + responseObj);
                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "gameCustom onFailure:" + responseObj);
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {   // ecode 为 -1 时重新发送
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry passes the same map object, so changes the caller
                                // makes to it in the 2000 ms delay show up in the resent event.
                                gameCustom(context,eventId,parameter);
                            }
                        }, 2000);
                    }


                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 活跃 角色上线---多次登陆则多次提交
     */
    public void enterGame(final Context context,final String serverId,final String roleName,final String roleId, final String userId,final String roleLevel) {
        // The role data is saved before the request is built, so appPrePay sees it even if this
        // post fails. A delayed retry calls enterGame again and rewrites these fields with the
        // retried values, replacing any newer enterGame made in between.
        this.roleName = roleName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.userId = userId;
        Log.d("GameAnalytics", "enterGame: ");
        try {
            // Posts to "userNewLogin" on every call, so each entry into the game is reported on
            // its own.
            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String appVersion = AppInfo.getVersionName(context);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            params.put("serverId", serverId); // 区服ID
            params.put("roleName", URLEncoder.encode(roleName,"utf-8"));//   角色名字
            params.put("roleId", roleId);
            params.put("appVersion", appVersion);//游戏版本
            params.put("userId", userId);   //用户ID
            params.put("roleLevel", roleLevel);    //角色等级
            params.put("channelId", channelId);
            params.put("ip", AppInfo.getIpAddress());
            // Only MODEL is sent here, unlike the BOARD+MODEL string the other methods use.
            params.put("phoneModel", Build.MODEL); //   手机型号
            params.put("resolutionSize", AppInfo.getResolution(context, ""));
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            // Adds userId to the key input, so with gameId "101", device "abc" and user "u9" the
            // hashed input is "101abcu9,,uuclient".
            params.put("key", DeviceIds.hash(gameId + advertisingId + userId+ ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "userNewLogin", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "enterGame onSuccess:" + responseObj);

                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "enterGame onFailure:" + responseObj);
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {   // ecode 为 -1 时重新发送
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries reuse the captured arguments, including the level passed
                                // on the first call.
                                enterGame(context,serverId,roleName,roleId,userId,roleLevel);
                            }
                        }, 2000);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家用户属性收集
     *
     * @param context
     * @param userId    游戏内用户的唯一ID
     * @param roleId    游戏内玩家的角色ID
     * @param roleName  游戏玩家角色的名称
     * @param serverId  游戏内玩家的区服ID
     * @param roleLevel 玩家角色的等级
     * @param vipLevel  游戏内玩家的vip等级
     */
    public void gameUserAttribute(final Context context, final String userId, final String roleId, final String roleName, final String serverId, final String roleLevel, final String vipLevel) {
        // Reports attribute values such as role and VIP level to "userAttribute"; it sends no ip,
        // phone model, resolution, OS or app version.
        Log.d("GameAnalytics", "gameUserAttribute: ");
        try {
            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            params.put("userId", userId);   //   游戏内用户唯一ID
            params.put("roleId", roleId); //  游戏内玩家角色id
            params.put("roleName",  URLEncoder.encode(roleName,"utf-8"));//   游戏玩家角色名称
            params.put("deviceId", advertisingId);//   设备ID
            params.put("gameId", gameId); //   游戏ID
            params.put("serverId", serverId);    // 游戏服务器ID
            params.put("channelId", channelId);  //   渠道ID
            params.put("roleLevel", roleLevel);  //   游戏角色等级
            params.put("vipLevel", vipLevel);    // 游戏内玩家vip等级
            // The key includes userId, like enterGame, so a null userId adds the text "null" to
            // the hashed input.
            params.put("key", DeviceIds.hash(gameId + advertisingId + userId+ ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "userAttribute", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "gameUserAttribute onSuccess:" + responseObj);

                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "gameUserAttribute onFailure:" + responseObj);
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries after 2000 ms only for error code -1, passing the
                                // original arguments again.
                                gameUserAttribute(context, userId, roleId, roleName, serverId, roleLevel, vipLevel);
                            }
                        }, 2000);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏中充值，角色信息取自最近一次 enterGame
     *
     * @param context
     * @param productId      游戏内的货物id
     * @param chargeMoney    充值金额
     * @param gameCustomInfo 游戏自定义信息
     */
    public void appPrePay(final Context context, final String productId, final String chargeMoney, final String gameCustomInfo) {
        // Role identity comes from the singleton's fields set by the latest enterGame, not from
        // parameters, so the order enterGame then appPrePay matters.
        Log.d("GameAnalytics", "appPrePay: ");
        try {
            String url = AppInfo.getConfigValue(context, "HTTP_COLLECT_STATICS");
            RequestParams params = new RequestParams();
            String gameId = AppInfo.getMetaDataValue(context, "GameId");
            SharedPreferences sharedPreferences = context.getSharedPreferences("jj_sdk_collect", Application.MODE_PRIVATE);
            String advertisingId = sharedPreferences.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(context));
            }
            String appVersion = AppInfo.getVersionName(context);
            // Channel ID here is read from the metadata key "UUChannelId", while every other
            // method reads "ChannelId".
            String channelId = AppInfo.getMetaDataValue(context, "UUChannelId");
            params.put("gameId", gameId);
            params.put("deviceId", advertisingId);
            params.put("ip", AppInfo.getIpAddress());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            // this.roleName starts as "" and stays non-null unless enterGame was given a null
            // name, in which case that earlier enterGame would already have hit a
            // NullPointerException after the assignment.
            params.put("roleName", URLEncoder.encode(this.roleName,"utf-8"));
            params.put("serverId", this.serverId);
            params.put("userId", this.userId);
            params.put("roleId", this.roleId);
            params.put("productId", productId);
            // chargeMoney is passed through as the caller's string; no parsing or formatting of
            // the amount happens here.
            params.put("chargeMoney", chargeMoney);
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("appVersion", appVersion);
            params.put("channelId", channelId);
            params.put("gameCustomInfo", gameCustomInfo);

            // The key uses the stored userId read at build time, so it matches the userId
            // parameter sent in the same request.
            params.put("key", DeviceIds.hash(gameId + advertisingId + this.userId+ ",,uuclient"));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url + "appPrePay", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    Log.d("GameAnalytics", "appPrePay onSuccess:" + responseObj);

                }

                @Override
                public void onFailure(Object responseObj) {
                    Log.d("GameAnalytics", "appPrePay onFailure:" + responseObj);
                    OkHttpException okHttpException = (OkHttpException) responseObj;
                    if (okHttpException.getEcode() == -1) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A retry rebuilds the request from the current fields, so if
                                // enterGame ran during the 2000 ms delay, the retried payment
                                // carries the newer role data.
                                appPrePay(context, productId, chargeMoney, gameCustomInfo);
                            }
                        }, 2000);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
