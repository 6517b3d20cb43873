/*
 * Network diagnostics held on a single enum instance. fetchNetDomain asks the server under
 * SDK_NET_URL for a domain and saves it in the "mopub_user" preferences. startNetCheck pings a
 * host on a background thread; submitNetInfo then posts the ping output with device, app and
 * network details to the same server and shows a success or failure toast. The enum has no fields,
 * so calls share only preferences and config.
 */
package com.rallevia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cw.analytics.util.AppInfo;
import com.cw.analytics.util.DeviceIds;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;
import com.rallevia.sdk.utils.NetUtils;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public enum NetCheck {
    INSTANCE;

    /**
     * 初始化网络检查，获取多服域名
     */
    public void fetchNetDomain(final Context context) {
        try {
            String httpUrl = FTSDKUtils.getConfigValue(context, "SDK_NET_URL");
            String gameId = FTSDKUtils.getConfigValue(context, "GameId");
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", channelId);
            // SDK_NET_URL is used as a prefix with no separator added, so it must end where the
            // path begins; e.g. a base ending in "/net/" yields "/net/getNetDomain". clientNetInfo
            // below is built the same way.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl + "getNetDomain", params),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("netWorkInit onSuccess:" + responseObj);
                            try {
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                String domainUrl = jsonObject.optString("domainUrl");
                                // A missing or empty domainUrl leaves any previously saved value
                                // untouched, and parse errors are only logged.
                                if (!TextUtils.isEmpty(domainUrl)) {
                                    saveDomainUrl(context, domainUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("netWorkInit netcheck onFail:" + reasonObj);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存域名信息在本地
     *
     * @param context
     * @param domainUrl
     */
    private void saveDomainUrl(Context context, String domainUrl) {
        // commit() writes synchronously and replaces any earlier domainUrl in this file.
        SharedPreferences preferences = context.getSharedPreferences(
                "mopub_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("domainUrl", domainUrl);
        editor.commit();
    }

    /**
     * ping域名并且获取ping结果
     *
     * @param domainUrl
     * @return
     */
    private String pingHost(String domainUrl) {
        StringBuffer buffer = new StringBuffer();
        try {
            // Null, blank, or a host starting with "-" returns an empty log without running
            // anything, so the value cannot be read by ping as an option.
            String target = domainUrl == null ? "" : domainUrl.trim();
            if (target.isEmpty() || target.startsWith("-")) {
                return buffer.toString();
            }
            // The argument array runs ping directly, with no shell. -c 10 stops it after ten echo
            // requests, so reading its output blocks until it finishes, about ten seconds at
            // ping's default one-second interval.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", target});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Only standard output is collected, with each line's "\n" restored. Error output is
            // not read.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            reader.close();
            process.destroy();
        } catch (Exception e) {
            // On any error the message is printed, and whatever output was read so far is
            // returned, possibly empty.
            System.out.println(e.getMessage());
        }
        return buffer.toString();
    }

    /**
     * ping域名并且获取ping信息
     *
     * @param activity
     * @param host
     * @param sdkGameId
     * @param uid
     * @param serverId
     * @param roleId
     * @param roleLevel
     */
    public void startNetCheck(final Activity activity, final String host, final String sdkGameId, final String uid,
                              final String serverId, final String roleId, final String roleLevel) {
        // A new thread per call keeps the blocking ping off the caller's thread. The upload then
        // runs on that same thread after ping ends.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String pingLog = pingHost(host);
                submitNetInfo(activity, host, sdkGameId, uid, serverId, roleId, roleLevel, pingLog);
            }
        });
        t.start();
    }

    /**
     * 把ping域名信息上传服务器
     *
     * @param activity
     * @param host
     * @param sdkGameId
     * @param uid
     * @param serverId
     * @param roleId
     * @param roleLevel
     * @param pingLog
     */
    private void submitNetInfo(final Activity activity, final String host, final String sdkGameId, final String uid,
                               final String serverId, final String roleId, final String roleLevel, final String pingLog) {
        try {
            String httpUrl = FTSDKUtils.getConfigValue(activity, "SDK_NET_URL");
            String gameId = FTSDKUtils.getConfigValue(activity, "GameId");
            RequestParams params = new RequestParams();
            params.put("userId", uid);
            params.put("gameId", gameId);
            params.put("serverId", serverId);
            params.put("roleId", roleId);
            params.put("roleLevel", roleLevel);
            // The device id prefers a stored AdvertisingId from "jj_sdk_collect". If that is
            // empty, a hash of the raw device id is sent instead, and the same value goes into the
            // signature.
            SharedPreferences preferences = activity.getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE);
            String advertisingId = preferences.getString("AdvertisingId", "");
            if(TextUtils.isEmpty(advertisingId)){
                advertisingId = DeviceIds.hash(AppInfo.getRawDeviceId(activity));
            }
            params.put("deviceId", advertisingId);
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("appVersion", FTSDKUtils.getAppVersion(activity));
            params.put("phoneModel", Build.MODEL);
            params.put("packageName", activity.getPackageName());
            String channelId = AppInfo.getMetaDataValue(activity, "ChannelId");
            params.put("channelId", channelId);
            params.put("resolutionSize", AppInfo.getResolution(activity, ""));
            params.put("ip", AppInfo.getIpAddress());
            params.put("netType", NetUtils.getNetworkType(activity) + "");
            params.put("operatorName", NetUtils.getOperatorName(activity));
            params.put("pingLog", pingLog);
            // No trace is collected; this field is always sent empty.
            params.put("tranceLog", "");


            // The key is the MD5 of gameId, the device id and channelId joined with no separator,
            // followed by a fixed suffix. For example, "g7", "d1" and "c2" give "g7d1c2" plus the
            // suffix. The uid, server and role fields are sent unsigned.
            String key = gameId + advertisingId + channelId + ",,uuclient";
            params.put("key", MD5.encode(key));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl + "clientNetInfo", params),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("submitParam onSuccess:" + responseObj);
                            try {
                                // The toast goes through runOnUiThread so it is shown on the UI
                                // thread whichever thread delivers this callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, FTSDKUtils.getStringByName(activity, "sdk_net_check_hint_success"), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("submitParam onFail:" + reasonObj);
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The failure toast uses the sdk_net_check_hint_fail
                                        // string resource; the reason is only logged.
                                        Toast.makeText(activity, FTSDKUtils.getStringByName(activity, "sdk_net_check_hint_fail"), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Errors while collecting parameters or posting end the check with a stack trace and
            // no toast.
            e.printStackTrace();
        }
    }
}
