/*
 * Keeps the current player's account and role details in static fields and sends each role change
 * to the platform SDK, local preferences and several analytics trackers. enterGame,
 * createCharacter and reportRoleUpdate each overwrite all nine fields before they report anything.
 * As a result, trackEvent, which reads those fields, tags every event with the role just passed
 * in. trackEvent can also be called on its own, and then it reports whatever role was set last.
 * Every method catches Exception, so a failure stops the rest of that call without reaching the
 * caller.
 */
package com.rallevia.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cw.analytics.AppEventTracker;
import com.cw.analytics.GameAnalytics;
import com.cw.analytics.InternalTracker;
import com.cw.analytics.ThirdPartyTracker;
import com.cw.analytics.util.AppInfo;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.sdk.implement.SDKImplement;
import com.rallevia.sdk.utils.FTSDKUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataCollect {
    /**
     * userId stays null until a role method sets it, so an event tracked before then carries a
     * null userId. The other fields start as empty strings, or "0" for the level fields, and those
     * defaults are what trackEvent reports before any role is set.
     */
    private static String userId;
    private static String roleId = "";
    private static String roleName = "";
    private static String roleLevel = "0";
    private static String serverName = "";
    private static String vipLevel = "0";
    /**
     * extraInfo is filled from the gender argument and extraData from professionId. Both are set
     * in every role method.
     */
    private static String extraInfo = "";
    private static String extraData = "0";
    private static String serverId = "";

    /**
     * Records the role as the current one and submits it to QuickGameManager. It then saves the
     * account and role ids to the "mopub_user" preferences and reports enter_game. When the
     * WebPShow metadata is "true", it also builds and sets a user-center link. Last come the
     * enter-game analytics and, if enabled, pre-registration.
     */
    public static void enterGame(Activity activity, final String uid, final String roleId, final String roleLevel, final String roleName, final String serverName, final String vipLevel, final String serverId, final String gender, final String professionId) {
        QGRoleInfo info = new QGRoleInfo();
        try {
            DataCollect.userId = uid;
            DataCollect.roleId = roleId;
            DataCollect.roleName = roleName;
            DataCollect.roleLevel = roleLevel;
            DataCollect.serverName = serverName;
            DataCollect.vipLevel = vipLevel;
            DataCollect.extraInfo = gender;
            DataCollect.extraData = professionId;
            DataCollect.serverId = serverId;
            info.setRoleId(roleId);
            info.setRoleLevel(roleLevel);
            info.setRoleName(roleName);
            info.setServerName(serverName);
            info.setVipLevel(vipLevel);
            QuickGameManager.getInstance().submitRoleInfo(uid, info);
            SharedPreferences prefs = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uid", uid);
            editor.putString("roleId", roleId);
            editor.putString("serverId", serverId);
            editor.putString("roleLevel", roleLevel);
            editor.putString("roleName", roleName);
            editor.putString("serverName", serverName);
            // commit writes synchronously on the calling thread, so the saved ids are on disk
            // before any of the reporting below starts.
            editor.commit();
            // This runs after the fields are set, so the enter_game event carries this role's ids
            // rather than the previous role's.
            DataCollect.trackEvent(activity, "enter_game", "");
            if (FTSDKUtils.getMetaData(activity, "WebPShow").equals("true")) {
                // Example: url?roleId=r1&serverId=s1&roleName=Ann%20Bo&serverName=S1&uid=u1&gameId=10,
                // with each value URL-encoded.
                StringBuffer sb = new StringBuffer();
                String url = activity.getString(FTSDKUtils.getStringId(activity, "uu_web_url"));
                String gameId = FTSDKUtils.getMetaData(activity, "GameId");
                sb.append(url);
                sb.append("?roleId=");
                // Uri.encode escapes each value, so spaces, '&' or '=' in a role or server name
                // cannot break the query into extra parameters.
                sb.append(Uri.encode(roleId));
                sb.append("&");
                sb.append("serverId=");
                sb.append(Uri.encode(serverId));
                sb.append("&");
                sb.append("roleName=");
                sb.append(Uri.encode(roleName));
                sb.append("&");
                sb.append("serverName=");
                sb.append(Uri.encode(serverName));
                sb.append("&");
                sb.append("uid=");
                sb.append(Uri.encode(uid));
                sb.append("&");
                sb.append("gameId=");
                sb.append(Uri.encode(gameId));
                QuickGameManager.getInstance().setCustomLink(sb.toString());
                QuickGameManager.getInstance().setUserCenterRoleInfo(roleId);
            }
            FTSDKUtils.onEnterGame(activity.getApplicationContext());
            // GameAnalytics gets the enter-game event and then the full user attributes, including
            // vipLevel, which enterGame does not send.
            GameAnalytics.getInstance().enterGame(activity, serverId, roleName, roleId, uid, roleLevel);
            GameAnalytics.getInstance().gameUserAttribute(activity, uid, roleId, roleName, serverId, roleLevel, vipLevel);
            // Pre-registration is reported only when a listener is registered, the preRegistered
            // flag is set and roleId is non-empty. The listener's onSuccess is called right after
            // requestPreRegister returns.
            if (SDKImplement.getInstance().getPreRegisterListener() != null && SDKImplement.getInstance().preRegistered && !TextUtils.isEmpty(roleId)) {
                UUMethod.requestPreRegister(activity, uid, roleId, serverId);
                SDKImplement.getInstance().getPreRegisterListener().onSuccess(uid, roleId, serverId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same role update as enterGame, but reports create_character before submitting the
     * role and sends gameRoleCreate instead of the enter-game analytics. Nothing is written to
     * preferences here.
     */
    public static void createCharacter(final Activity activity, final String uid, final String roleId, final String roleLevel, final String roleName, final String serverName, final String vipLevel, final String serverId, final String gender, final String professionId) {
        QGRoleInfo info = new QGRoleInfo();
        try {
            DataCollect.userId = uid;
            DataCollect.roleId = roleId;
            DataCollect.roleName = roleName;
            DataCollect.roleLevel = roleLevel;
            DataCollect.serverName = serverName;
            DataCollect.vipLevel = vipLevel;
            DataCollect.extraInfo = gender;
            DataCollect.extraData = professionId;
            DataCollect.serverId = serverId;
            DataCollect.trackEvent(activity, "create_character", "");
            // The fields were just set from the parameters, so these values are the same as the
            // arguments.
            info.setRoleId(DataCollect.roleId);
            info.setRoleLevel(DataCollect.roleLevel);
            info.setRoleName(DataCollect.roleName);
            info.setServerName(DataCollect.serverName);
            info.setVipLevel(DataCollect.vipLevel);
            QuickGameManager.getInstance().submitRoleInfo(uid, info);
            GameAnalytics.getInstance().gameRoleCreate(activity, uid, DataCollect.roleName, DataCollect.roleId, DataCollect.serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates and submits the current role. It then fires af_level_achieved and af_vip_level only
     * when a value rises above the highest one stored for this role in "jj_sdk_collect". Finally,
     * it restarts restoring history orders when the OpenAutoAddOrder metadata is true.
     */
    public static void reportRoleUpdate(final Activity activity, final String uid, final String roleId, final String roleLevel, final String roleName, final String serverName, final String vipLevel, final String serverId, final String gender, final String professionId) {
        QGRoleInfo info = new QGRoleInfo();
        try {
            DataCollect.userId = uid;
            DataCollect.roleId = roleId;
            DataCollect.roleName = roleName;
            DataCollect.roleLevel = roleLevel;
            DataCollect.serverName = serverName;
            DataCollect.vipLevel = vipLevel;
            DataCollect.extraInfo = gender;
            DataCollect.extraData = professionId;
            DataCollect.serverId = serverId;
            info.setRoleId(roleId);
            info.setRoleLevel(roleLevel);
            info.setRoleName(roleName);
            info.setServerName(serverName);
            info.setVipLevel(vipLevel);
            QuickGameManager.getInstance().submitRoleInfo(uid, info);
            // Level and VIP events fire only when the value stored for this role is exceeded
            SharedPreferences prefs = activity.getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            // For example, stored "5" for role r1 with roleLevel "7" fires the event and stores
            // "7". A later call with "7" or "6" fires nothing. Both sides go through
            // Integer.parseInt, so a non-numeric or empty level throws, and the catch then skips
            // the VIP check, gameUserAttribute and the order restore.
            String level = prefs.getString(DataCollect.roleId, "0");
            if (Integer.parseInt(DataCollect.roleLevel) > Integer.parseInt(level)) {
                DataCollect.trackEvent(activity, "af_level_achieved", "");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(DataCollect.roleId, DataCollect.roleLevel);
                editor.commit();
            }
            // The VIP level is kept under the role id plus "vip", for example "r1vip", next to the
            // level key "r1" in the same preferences file.
            String vip = prefs.getString(DataCollect.roleId + "vip", "0");
            if (Integer.parseInt(DataCollect.vipLevel) > Integer.parseInt(vip)) {
                DataCollect.trackEvent(activity, "af_vip_level", "");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(DataCollect.roleId + "vip", DataCollect.vipLevel);
                editor.commit();
            }
            GameAnalytics.getInstance().gameUserAttribute(activity, uid, roleId, DataCollect.roleName, DataCollect.serverId, DataCollect.roleLevel, DataCollect.vipLevel);
            // Boolean.parseBoolean yields true only for "true" in any case, and false for null.
            boolean isAutoAddOrder = Boolean.parseBoolean(FTSDKUtils.getMetaData(activity, "OpenAutoAddOrder"));
            FTSDKUtils.log("isAutoAddOrder:" + isAutoAddOrder);
            if (isAutoAddOrder) {
                QuickGameManager.getInstance().startRestoreHistoryOrder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same role context twice and sends eventName to each tracker. The Map copy goes to
     * AppEventTracker and GameAnalytics, and the Bundle copy goes to InternalTracker and
     * ThirdPartyTracker. When eventValue is non-empty it must be a JSON object string. If it
     * cannot be parsed, the exception is thrown before any tracker is called, so the event is
     * dropped entirely.
     */
    public static void trackEvent(Context context, String eventName, String eventValue) {
        try {
            String deviceId = FTSDKUtils.getDeviceId(context);
            // If the primary device id is empty, the default id from FTSDKUtils is used, so every
            // event carries some deviceId.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = FTSDKUtils.getDefaultDeviceId(context);
            }
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            String gameId = FTSDKUtils.getMetaData(context, "GameId");
            FTSDKUtils.log("SDKCustomEvent deviceId:" + deviceId);
            // Both payloads use the same key names; roleName goes out as "character" and roleLevel
            // as "level".
            Map<String, Object> contentMap = new HashMap<>();
            contentMap.put("userId", userId);
            contentMap.put("roleId", roleId);
            contentMap.put("serverId", serverId);
            contentMap.put("level", roleLevel);
            contentMap.put("character", roleName);
            contentMap.put("vip_level", vipLevel);
            contentMap.put("gameId", gameId);
            contentMap.put("channelId", channelId);
            contentMap.put("deviceId", deviceId);
            Bundle params = new Bundle();
            params.putString("userId", userId);
            params.putString("roleId", roleId);
            params.putString("character", roleName);
            params.putString("serverId", serverId);
            params.putString("level", roleLevel);
            params.putString("vip_level", vipLevel);
            params.putString("gameId", gameId);
            params.putString("channelId", channelId);
            params.putString("deviceId", deviceId);
            // Extra key/value pairs of the event are merged into both payloads
            if (!TextUtils.isEmpty(eventValue)) {
                // Keys from eventValue overwrite base keys of the same name in both payloads. For
                // example, {"amount":"9.99","roleId":"x"} adds amount and replaces roleId with "x"
                // for this event only. The static fields are not changed.
                JSONObject valuejson = new JSONObject(eventValue);
                Iterator<String> keys = valuejson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = valuejson.getString(key);
                    contentMap.put(key, value);
                    params.putString(key, value);
                }
            }
            FTSDKUtils.log("SDKCustomEvent eventId:" + eventName);
            FTSDKUtils.log("SDKCustomEvent eventValue:" + contentMap);
            AppEventTracker.INSTANCE.trackEvent(context, eventName, contentMap);
            InternalTracker.INSTANCE.logEvent(context, eventName, params);
            ThirdPartyTracker.INSTANCE.logEvent(context, eventName, params);
            // Only GameAnalytics depends on the EventCollect metadata; the other three trackers
            // get every event.
            if (Boolean.parseBoolean(FTSDKUtils.getMetaData(context, "EventCollect"))) {
                GameAnalytics.getInstance().gameCustom(context, eventName, contentMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
