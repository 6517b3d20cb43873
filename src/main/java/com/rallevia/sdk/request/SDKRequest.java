/*
 * Sends form POSTs to the SDK backend through CommonOkHttpClient and hands the replies to
 * callbacks. requestPayOrder signs an order request and reports the reply, or any failure, to the
 * caller's SDKPayListener. requestDataUrl1 and requestDataUrl2 ask two configured endpoints for
 * the same table of URLs and store it in the "gameuu_url" preferences. When one endpoint fails or
 * returns unusable data, the other is tried 2000 ms later, so the pair keeps alternating until one
 * succeeds. Every method is static.
 */
package com.rallevia.sdk.request;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cw.analytics.util.AppInfo;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import org.json.JSONObject;

/**
 * 付款请求
 */
public class SDKRequest {

    public SDKRequest() {
    }

    /**
     * 支付请求
     * @param context
     * @param uid
     * @param serverId
     * @param productId
     * @param productName
     * @param amount
     * @param callBackInfo
     * @param payListener
     */
    public static void requestPayOrder(final Context context, String uid, String serverId, String productId,
                                       final String productName, final String amount, final String callBackInfo,
                                       final SDKPayListener payListener) {
        try {
            // The default endpoint is built from the SDK_P_URL config value.
            String httpUrl = FTSDKUtils.getConfigValue(context,"SDK_P_URL") + "/pThirdSystem/pOrder";
            String chnUrl = FTSDKUtils.getStoredUrl(context.getApplicationContext(), "1000100001");
            // A non-empty stored URL under key 1000100001 replaces the configured base with the
            // same path appended; an empty or missing one keeps the default.
            if(!TextUtils.isEmpty(chnUrl)){
                httpUrl = chnUrl + "/pThirdSystem/pOrder";
            }
            FTSDKUtils.log("http_url:" + httpUrl);
            String gameId = FTSDKUtils.getConfigValue(context, "GameId");
            FTSDKUtils.log("pay: userId" + uid);
            FTSDKUtils.log("pay: gameId" + gameId);
            FTSDKUtils.log("pay:serverId:" + serverId);
            FTSDKUtils.log("pay: productId:" + productId);
            FTSDKUtils.log("pay: gameCustomInfo:" + callBackInfo);
            FTSDKUtils.log("pay: amount:" + amount);
            RequestParams params = new RequestParams();
            params.put("userId", uid);
            params.put("gameId", gameId);
            params.put("serverId", serverId);
            params.put("productId", productId);
            params.put("productName", productName);
            params.put("amount", amount);
            params.put("gameCustomInfo", callBackInfo);
            // ChannelId comes through AppInfo.getMetaDataValue, not getConfigValue like GameId,
            // and the same value goes into both the params and the signature.
            String channelId = AppInfo.getMetaDataValue(context, "ChannelId");
            params.put("channelId", channelId);
            // The signature is the MD5 of six fields joined with no separator in this fixed order;
            // e.g. uid "u1", gameId "g7", channelId "c2", serverId "s1", productId "p9", amount
            // "100" give "u1g7c2s1p9100". productName and gameCustomInfo are sent but not signed,
            // and reordering the terms changes the key.
            String key = uid + gameId + channelId +serverId + productId + amount;
            params.put("key", MD5.encode(key));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl, params),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getOrder:" + responseObj);
                            // The raw response is passed on as text; a null response becomes the
                            // string "null".
                            payListener.paySuccess(responseObj + "");
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            // The failure reason is dropped, so the caller only sees an empty
                            // message.
                            payListener.payFail("");
                        }
                    }));
        } catch (Exception e) {
            // An exception while building or sending the request, for example from a missing
            // config value, is reported as a payment failure with an empty message, so the caller
            // is still answered.
            e.printStackTrace();
            payListener.payFail("");
        }
    }

    /**
     * First of the two alternating fetchers. The request carries gameId, app version and
     * channelId, with no signature.
     */
    public static void requestDataUrl1(final Application application) {
        FTSDKUtils.log("getDataUrl 1");
        try{
            String httpUrl = FTSDKUtils.getConfigValue(application,"SDK_DATA_URL_1");
            String gameId = FTSDKUtils.getConfigValue(application, "GameId");
            RequestParams params = new RequestParams();
            params.put("gameId",gameId);
            params.put("appVersion", FTSDKUtils.getAppVersion(application));
            params.put("channelId", AppInfo.getMetaDataValue(application, "ChannelId"));

            CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl, params),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            try {
                                // A parse error, or a reply without a "data" object (optJSONObject
                                // then yields null and the next call throws), lands in the catch
                                // below and triggers the fallback just like a network failure.
                                // Keys missing inside data read as empty strings.
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                String result = jsonObject.optJSONObject("data").optString("1000100000");
                                String kakaoUrl = jsonObject.optJSONObject("data").optString("1000100001");
                                String facebookUrl = jsonObject.optJSONObject("data").optString("1000100002");

                                SharedPreferences pref = application.getSharedPreferences("gameuu_url", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();

                                editor.putString("1000100000", result);
                                editor.putString("1000100001", kakaoUrl);
                                editor.putString("1000100002", facebookUrl);
                                // clear() is applied before the puts when the edit is saved, so
                                // the file ends up holding exactly these three keys and any other
                                // entries are dropped. apply() writes asynchronously.
                                editor.clear().apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // The retry is scheduled 2000 ms later on the looper of the thread
                                // running this callback and switches to the second endpoint. For
                                // example, if both endpoints are down, requests alternate 1, 2, 1,
                                // 2 about every two seconds with no limit.
                                Handler handler = new Handler(Looper.myLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestDataUrl2(application);
                                    }
                                },2000);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            // A network failure takes the same path as unusable data: the other
                            // endpoint is tried after 2000 ms.
                            Handler handler = new Handler(Looper.myLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestDataUrl2(application);
                                }
                            },2000);
                        }
                    }));
        } catch (Exception e) {
            // Only errors while building or posting are caught here. No retry is scheduled in that
            // case, so the alternation stops.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors requestDataUrl1 against SDK_DATA_URL_2. It writes the same preference keys and falls
     * back to requestDataUrl1.
     */
    public static void requestDataUrl2(final Application application) {
        FTSDKUtils.log("getDataUrl 2");
        try{
            String httpUrl = FTSDKUtils.getConfigValue(application,"SDK_DATA_URL_2");
            String gameId = FTSDKUtils.getConfigValue(application,"GameId");
            RequestParams params = new RequestParams();
            params.put("gameId",gameId);
            params.put("appVersion", FTSDKUtils.getAppVersion(application));
            params.put("channelId", AppInfo.getMetaDataValue(application, "ChannelId"));

            CommonOkHttpClient.post(CommonRequest.createPostRequest(httpUrl, params),
                    new DisposeDataHandle(new DisposeDataListener() {

                        @Override
                        public void onSuccess(Object responseObj) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                String result = jsonObject.optJSONObject("data").optString("1000100000");
                                String kakaoUrl = jsonObject.optJSONObject("data").optString("1000100001");
                                String facebookUrl = jsonObject.optJSONObject("data").optString("1000100002");

                                SharedPreferences pref = application.getSharedPreferences("gameuu_url", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();

                                editor.putString("1000100000", result);
                                editor.putString("1000100001", kakaoUrl);
                                editor.putString("1000100002", facebookUrl);
                                editor.clear().apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Falls back to the first endpoint after 2000 ms, which closes the
                                // loop between the two fetchers.
                                Handler handler = new Handler(Looper.myLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestDataUrl1(application);
                                    }
                                },2000);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            Handler handler = new Handler(Looper.myLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestDataUrl1(application);
                                }
                            },2000);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
