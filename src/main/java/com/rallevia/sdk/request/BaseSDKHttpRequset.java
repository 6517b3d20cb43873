/*
 * Static helpers that each post one form request to a backend whose base URL comes from FTSDKUtils
 * config, and every request carries GameId and the ChannelId manifest meta-data. The invite
 * methods sign their request with an MD5 key and hand raw responses to SDKInviteListener.
 * getIpInfo serves a locally stored /divide/country result before asking the server and stores
 * successful replies. updateIpInfo posts role, server and area ids to /divide/callback. The
 * questionnaire and pre-register calls map server codes onto listener callbacks, while
 * queryProductInfo and getPopWindowInfo store product and privacy-popup data locally. getIpInfo,
 * updateIpInfo, queryProductInfo and getPopWindowInfo reschedule themselves on the main looper
 * after a fixed delay, with no retry count.
 */
package com.rallevia.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cw.analytics.util.AppInfo;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.sdk.listener.GetQuestionStateListener;
import com.rallevia.sdk.listener.SDKIPListener;
import com.rallevia.sdk.listener.SDKInviteListener;
import com.rallevia.sdk.listener.SDKPreRegisterListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Locale;

import org.json.JSONObject;

public class BaseSDKHttpRequset {
    /**
     * Requests an invite code for the given role. The response is passed through as a string, so a
     * null response arrives as "null", and every failure calls onFail with an empty string.
     */
    public static void createInviteCode(final Activity context, String userId, String serverId, String roleId, final SDKInviteListener listener) {
        try {
            String http_url = FTSDKUtils.getConfigValue(context, "SDK_INVITE");
            String path = "uuwidget/invite/create";
            String gameId = FTSDKUtils.getConfigValue(context, "GameId");
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);
            // The deviceId here comes from QuickGameManager, while getIpInfo takes it from
            // FTSDKUtils with an MD5 fallback.
            String deviceId = QuickGameManager.getInstance().getDeviceId(context);
            requestParams.put("deviceId", deviceId);

            // The key concatenates the ids with no separators before the salt. With gameId 12,
            // channelId 3, serverId 7, userId u1 and roleId r9, the hashed input is "1237u1r9"
            // followed by the salt. deviceId is sent but is not covered by the key.
            String key = gameId + channelId + serverId + userId + roleId + "YOUR_INVITE_SALT";
            String md5Key = MD5.encode(key);
            requestParams.put("key", md5Key);

            FTSDKUtils.log("submitInviteCode requestParams:" + requestParams);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + path, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getInviteCode:" + responseObj);
                            // Appending "" turns any response object, including null, into a
                            // string.
                            listener.onSuccess(responseObj + "");
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            // The failure reason is discarded, as it is in the catch below.
                            listener.onFail("");
                        }
                    }));
        } catch (Exception e) {
            //请求异常
            e.printStackTrace();
            listener.onFail("");
        }
    }

    /**
     * Submits an invite code on behalf of this role and signs it the same way as createInviteCode.
     * inviteCode, device model, OS type and API level are sent alongside but are not part of the
     * key.
     */
    public static void submitInviteCode(final Activity context, String userId, String serverId, String roleId,String inviteCode,final SDKInviteListener listener) {
        try {
            String http_url = FTSDKUtils.getConfigValue(context, "SDK_INVITE");
            String path = "uuwidget/invite/input";
            String gameId = FTSDKUtils.getConfigValue(context, "GameId");
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);
            String deviceId = QuickGameManager.getInstance().getDeviceId(context);
            requestParams.put("deviceId", deviceId);
            requestParams.put("inviteCode", inviteCode);
            requestParams.put("phoneModel", Build.MODEL);
            requestParams.put("osType", "android");
            // Build.VERSION.SDK_INT is the integer API level, not the release name.
            requestParams.put("osVersion",Build.VERSION.SDK_INT);

            String key = gameId + channelId + serverId + userId + roleId + "YOUR_INVITE_SALT";
            String md5Key = MD5.encode(key);
            FTSDKUtils.log("md5:" + md5Key);
            // strData is only logged; it is the key input without the salt.
            String strData = gameId + channelId + serverId + userId + roleId;
            FTSDKUtils.log("strdata:" + strData);
            requestParams.put("key", md5Key);

            FTSDKUtils.log("submitInviteCode requestParams:" + requestParams);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + path, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("submitInviteCode:" + responseObj);
                            listener.onSuccess(responseObj + "");
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            listener.onFail("");
                        }
                    }));
        } catch (Exception e) {
            //请求异常
            e.printStackTrace();
            listener.onFail("");
        }
    }

    /**
     * Delivers the /divide/country result for a user, from local storage when possible and
     * otherwise from the server. The listener gets a server reply whatever its result code. The
     * listener is not called when the request is disabled by config or when a reply cannot be
     * parsed.
     */
    public static void getIpInfo(final Context context,final String userId,final SDKIPListener listener){
        try {
            //先本地获取，本地没有再调接口
            if (TextUtils.isEmpty(userId) || userId.equalsIgnoreCase("null")){
                SharedPreferences preferences = context.getSharedPreferences("jjipinfo", Context.MODE_PRIVATE);
                String ipinfos = preferences.getString("ipinfo","");
                if (!TextUtils.isEmpty(ipinfos)){
                    listener.onSuccess(ipinfos);
                    return;
                }
            }else{
                // For a known user, the per-user entry keyed userId + "ipinfo" takes priority, and
                // a hit is also stored through saveIpInfo, just as a fresh server result is.
                String userIpInfo = FTSDKUtils.getLocalData(context,userId + "ipinfo");
                if (!TextUtils.isEmpty(userIpInfo)){
                    listener.onSuccess(userIpInfo);
                    FTSDKUtils.saveIpInfo(context,userIpInfo);
                    return ;
                }
            }

            // When OpenIpRequest is not "true", a cache miss ends here and the listener is never
            // called.
            String openIpRequest = FTSDKUtils.getConfigValue(context, "OpenIpRequest");
            if(!Boolean.valueOf(openIpRequest)){
                return;
            }

            final String http_url = FTSDKUtils.getConfigValue(context,"SDK_DIIVIDE_IP");
            Log.d("SDK_platform","getIpInfo http_url: " + http_url);
            String path = "/divide/country";
            String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            String channelId = AppInfo.getMetaDataValue(context,"ChannelId");
            final RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            // The default locale's country is sent lowercased, so "US" becomes "us"; it can be
            // empty when the locale has no country.
            String country = Locale.getDefault().getCountry().toLowerCase();
            // The text "null" is not empty, so it is still sent as userId here.
            if (!TextUtils.isEmpty(userId)) {
                requestParams.put("userId", userId);
            }
            requestParams.put("countryCode", country);

            String deviceId = FTSDKUtils.getDeviceId(context);
            // When FTSDKUtils has no device id, the MD5 of the raw device id is sent instead.
            if(TextUtils.isEmpty(deviceId)){
                deviceId = MD5.encode(FTSDKUtils.getRawDeviceId(context));
            }
            requestParams.put("deviceId", deviceId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + path, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getIpInfo responseObj:" + responseObj);
                            // An empty body reschedules the whole call after one second, with no
                            // limit on repeats. A null object becomes "null", which is not empty,
                            // and it then fails parsing below.
                            if (TextUtils.isEmpty(responseObj + "")){
                                final Handler handler=new Handler(Looper.getMainLooper());
                                Runnable runnable=new Runnable(){
                                    @Override
                                    public void run() {
                                        // The retry reuses the same context, userId and listener,
                                        // so the cache checks at the top run again and can end the
                                        // loop.
                                        getIpInfo(context,userId,listener);
                                    }
                                };
                                handler.postDelayed(runnable, 1000);
                                return;
                            }
                            try {
                                JSONObject result = new JSONObject(responseObj.toString());
                                String resultCode = result.optString("result");
                                // Only result "1" is stored. For a known user it is kept per user,
                                // which is read back at the top of this method on later calls, and
                                // also through saveIpInfo.
                                if (resultCode.equals("1")){
                                    if (!TextUtils.isEmpty(userId)) {
                                        FTSDKUtils.saveLocalData(context,userId + "ipinfo",result.toString());
                                        FTSDKUtils.saveIpInfo(context,result.toString());
                                    }else{
                                        FTSDKUtils.saveIpInfo(context,result.toString());
                                    }

                                }
                                // A reply that is not JSON never reaches this line; it is only
                                // printed.
                                if (listener != null)
                                    listener.onSuccess(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("getIpInfo onFail:" + reasonObj);
                            final Handler handler=new Handler(Looper.getMainLooper());
                            Runnable runnable=new Runnable(){
                                @Override
                                public void run() {
                                    getIpInfo(context,userId,listener);
                                }
                            };
                            // Each network failure reschedules the call after two seconds, again
                            // with no limit.
                            handler.postDelayed(runnable, 2000);
                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's role, server and area to /divide/callback and keeps resending until the
     * server answers with result "1". The method has no listener. An empty body, another result or
     * a network failure each reschedule the same call after two seconds on the main looper. A
     * reply that is not JSON stops the retries.
     */
    public static void updateIpInfo(final Context context,final String userId, String roleId,String serverId,String areaId){
        try {
            final String http_url = FTSDKUtils.getConfigValue(context,"SDK_DIIVIDE_IP");
            String path = "/divide/callback";
            String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            String channelId = AppInfo.getMetaDataValue(context,"ChannelId");
            final RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("areaId", areaId);

            FTSDKUtils.log("gameId:" + gameId);
            FTSDKUtils.log("channelId:"+channelId);
            FTSDKUtils.log("userId:"+userId);
            FTSDKUtils.log("roleId:"+roleId);
            FTSDKUtils.log("serverId:"+serverId);
            FTSDKUtils.log("areaId:"+areaId);

            FTSDKUtils.log("updateIpInfo:"+ requestParams);
            FTSDKUtils.log("http_url:"+ http_url);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + path, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("updateIpInfo responseObj:" + responseObj);
                            if (TextUtils.isEmpty(responseObj + "")){
                                final Handler handler=new Handler(Looper.getMainLooper());
                                Runnable runnable=new Runnable(){
                                    @Override
                                    public void run() {
                                        // The resend reuses the original arguments, and posting
                                        // through the main-looper handler works from whatever
                                        // thread delivers this callback.
                                        updateIpInfo(context,userId,roleId,serverId,areaId);
                                    }
                                };
                                handler.postDelayed(runnable, 2000);
                                return;
                            }
                            try {
                                JSONObject result = new JSONObject(responseObj.toString());
                                String resultCode = result.optString("result");
                                // Any result other than "1", including a missing one that
                                // optString turns into "", schedules a resend.
                                if (!resultCode.equals("1")){
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateIpInfo(context,userId,roleId,serverId,areaId);
                                        }
                                    }, 2000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("updateIpInfo onFail:" + reasonObj);
                            final Handler handler=new Handler(Looper.getMainLooper());
                            Runnable runnable=new Runnable(){
                                @Override
                                public void run() {
                                    updateIpInfo(context,userId,roleId,serverId,areaId);
                                }
                            };
                            handler.postDelayed(runnable, 2000);

                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
        }
    }

    /**
     * Asks whether a questionnaire should be shown for this role and country. Only result "1"
     * calls questionStateShow. Other results, unparsable replies, network failures and exceptions
     * before the post all call questionStateDismiss, each guarded against a null listener. Nothing
     * retries.
     */
    public static void getQuestionnaireState(final Context context,final String userId,String roleId,String serverId,final GetQuestionStateListener listener){
        try {

            final String http_url = FTSDKUtils.getConfigValue(context,"SDK_Question_URL");
            final String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            final String channelId = AppInfo.getMetaDataValue(context,"ChannelId");

            FTSDKUtils.log("getQuestionnaireState http_url:"+http_url);
            FTSDKUtils.log("getQuestionnaireState gameID:"+gameId);
            FTSDKUtils.log("getQuestionnaireState channelId:"+channelId);
            FTSDKUtils.log("getQuestionnaireState country:"+FTSDKUtils.getCountry(context));

            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);
            requestParams.put("country", FTSDKUtils.getCountry(context));

            // The configured value is used as the full endpoint, with no path appended.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getQuestionnaireState responseObj:" + responseObj);
                            try {
                                JSONObject result = new JSONObject(responseObj.toString());
                                String resultCode = result.optString("result");
                                // A missing result becomes "" through optString and therefore
                                // dismisses.
                                if (resultCode.equals("1")){
                                    if (listener != null)
                                        listener.questionStateShow();
                                }else{
                                    if (listener != null)
                                        listener.questionStateDismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.questionStateDismiss();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("netWorkInit question onFail:" + reasonObj);
                            if (listener != null)
                                listener.questionStateDismiss();
                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
            if (listener != null)
                listener.questionStateDismiss();
        }
    }

    /**
     * Posts the role to the SDK_Pre_Register endpoint. Code 1 echoes the caller's userId, roleId
     * and serverId back through onSuccess. Other codes pass the server's code and msg to onFail.
     * Parse errors, network failures and exceptions before the post report -1, with the exception
     * message or the failure object as text.
     */
    public static void preRegister(final Context context,final String userId,String roleId,String serverId,final SDKPreRegisterListener listener){
        try {

            final String http_url = FTSDKUtils.getConfigValue(context,"SDK_Pre_Register");
            final String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            final String channelId = AppInfo.getMetaDataValue(context,"ChannelId");

            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            requestParams.put("userId", userId);
            requestParams.put("roleId", roleId);
            requestParams.put("serverId", serverId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getQuestionnaireState responseObj:" + responseObj);
                            try {
                                JSONObject result = new JSONObject(responseObj.toString());
                                // optInt gives 0 for a missing code, and optString gives "" for a
                                // missing msg, so such a reply reaches onFail(0, "").
                                int code = result.optInt("code");
                                String msg = result.optString("msg");

                                if (code == 1){
                                    listener.onSuccess(userId,roleId,serverId);
                                }else{
                                    if (listener != null)
                                        listener.onFail(code,msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.onFail(-1,e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("netWorkInit preregister onFail:" + reasonObj);
                            if (listener != null)
                                listener.onFail(-1,reasonObj + "");
                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
            if (listener != null)
                listener.onFail(-1,e.getMessage());
        }
    }

    /**
     * Fetches product info for the game and stores the raw productInfoData string in preferences
     * "productInfoData" under key "productInfos". Unparsable replies, network failures and
     * exceptions before the post retry after one second with no limit. A parsed reply with another
     * result is only logged and is not retried.
     */
    public static void queryProductInfo(final Context context){
        try {
            String queryProductInfo = FTSDKUtils.getConfigValue(context, "QueryProductInfo");
            // Returns silently unless QueryProductInfo is "true"; every retry reads it again.
            if (!Boolean.valueOf(queryProductInfo))
                return;

            final String http_url = FTSDKUtils.getConfigValue(context,"QueryProductURL");
            final String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            final String channelId = AppInfo.getMetaDataValue(context,"ChannelId");

            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getQuestionnaireState responseObj:" + responseObj);
                            try {
                                JSONObject result = new JSONObject(responseObj.toString());
                                int resultCode = result.optInt("result");
                                if (resultCode == 1){
                                    // optString gives "" when productInfoData is absent, and that
                                    // empty string is what gets stored.
                                    String productInfoData = result.optString("productInfoData");
                                    SharedPreferences preferences = context.getSharedPreferences("productInfoData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putString("productInfos",productInfoData);
                                    // commit writes synchronously on whichever thread delivers
                                    // this callback.
                                    edit.commit();
                                }else{
                                    FTSDKUtils.log("getQueryProductInfo result:" + result.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                final Handler handler=new Handler(Looper.getMainLooper());
                                Runnable runnable=new Runnable(){
                                    @Override
                                    public void run() {
                                        queryProductInfo(context);
                                    }
                                };
                                handler.postDelayed(runnable, 1000);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("netWorkInit getQueryProductInfo onFail:" + reasonObj);
                            final Handler handler=new Handler(Looper.getMainLooper());
                            Runnable runnable=new Runnable(){
                                @Override
                                public void run() {
                                    queryProductInfo(context);
                                }
                            };
                            // A retry re-enters from the top, including the config check.
                            handler.postDelayed(runnable, 1000);
                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
            final Handler handler=new Handler(Looper.getMainLooper());
            Runnable runnable=new Runnable(){
                @Override
                public void run() {
                    queryProductInfo(context);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Asks /small/tools/check/privacy whether the privacy popup applies to this app version and
     * saves the popUp and enterInto flags. It does nothing when FTSDKUtils.isSkipAgreement is
     * true, and that check is repeated on every retry.
     */
    public static void getPopWindowInfo(final Context context){
        try{
            boolean isSkipAgreement = FTSDKUtils.isSkipAgreement(context);
            if (isSkipAgreement)
                return;
            final String http_url = FTSDKUtils.getConfigValue(context,"SDK_Plugins_Url");
            FTSDKUtils.log("getPopWindowInfo http_url:"+http_url);
            final String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            final String channelId = AppInfo.getMetaDataValue(context,"ChannelId");

            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            requestParams.put("channelId", channelId);
            String version = FTSDKUtils.getAppVersion(context);
            requestParams.put("appVersion", version);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + "/small/tools/check/privacy", requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getPopWindowInfo responseObj:" + responseObj);
                            try{
                                JSONObject result = new JSONObject(responseObj.toString());
                                //200 succ
                                if (result.optInt("code") == 200){
                                    // optJSONObject returns null when data is missing, and
                                    // getBoolean throws when a flag is missing or not boolean. In
                                    // both cases the catch below drops the reply without saving or
                                    // retrying.
                                    JSONObject dataObj = result.optJSONObject("data");
                                    boolean popUp = dataObj.getBoolean("popUp");
                                    boolean enterInto = dataObj.getBoolean("enterInto");
                                    // Both flags are saved together, only after both parsed.
                                    FTSDKUtils.savePrivacyPopupInfo(context,popUp,enterInto);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.log("netWorkInit yinsitanchuang  onFail:" + reasonObj);
                            final Handler handler=new Handler(Looper.getMainLooper());
                            Runnable runnable=new Runnable(){
                                @Override
                                public void run() {
                                    getPopWindowInfo(context);
                                }
                            };
                            // Only network failures and exceptions before the post retry, every
                            // 1.5 seconds without limit; a non-200 code is ignored.
                            handler.postDelayed(runnable, 1500);
                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
            final Handler handler=new Handler(Looper.getMainLooper());
            Runnable runnable=new Runnable(){
                @Override
                public void run() {
                    getPopWindowInfo(context);
                }
            };
            handler.postDelayed(runnable, 1500);
        }
    }

}
