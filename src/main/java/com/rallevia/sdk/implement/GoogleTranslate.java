/*
 * Sends one piece of text to a translation endpoint and reports the outcome through
 * SDKTranslateListener. translate builds a parameter map from config values (GameId, ChannelId,
 * the SDK_Translate base URL), the caller's ids and the device language. It signs the map with
 * buildQueryString plus a fixed salt and MD5, then posts it. The listener gets translateSuccess
 * with the server JSON only when its code is 200. Every other outcome calls translateFail with the
 * same {"resultCode":-1,"msg":"translate fail"} payload: an empty reply, a parse error, a network
 * failure, or an exception before the request.
 */
package com.rallevia.sdk.implement;

import android.app.Activity;

import com.cw.analytics.util.AppInfo;
import com.rallevia.sdk.listener.SDKTranslateListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleTranslate {
    public static void translate(final Activity context,String pServerId,String pUserId,String pRoleId,String pContent,final SDKTranslateListener listener){
        try {
            String gameId = FTSDKUtils.getConfigValue(context,"GameId");
            String channelId = AppInfo.getMetaDataValue(context,"ChannelId");
            // The endpoint is the configured base URL with a fixed path appended as-is.
            String http_url = FTSDKUtils.getConfigValue(context,"SDK_Translate") + "/oversea/sdk/translate/content";

            Map<String, String> map = new HashMap<>();
            map.put("gameId", gameId);
            map.put("channelId", channelId);
            map.put("serverId",pServerId);
            map.put("userId", pUserId);
            map.put("roleId", pRoleId);
            map.put("textContent", pContent);
            String language = FTSDKUtils.getLanguage(context);
            map.put("language",language);

            FTSDKUtils.log("getTranslate map:" + map);
            // The string to sign is built before "sign" is added to the map, using the sorted keys
            // channelId, gameId, language, roleId, serverId, textContent and userId.
            String str = buildQueryString(map);

            FTSDKUtils.log("getTranslate translate: " + str);
            // The signature is the MD5 of that string plus "&" and a fixed salt; with only a=1 and
            // b=2 the hashed input would be "a=1&b=2&" followed by the salt.
            String md5 = MD5.encode(str + "&" + "YOUR_SIGN_SALT");
            // Adding sign after hashing keeps it out of its own input, so the posted params hold
            // eight entries.
            map.put("sign",md5);
            final RequestParams requestParams = new RequestParams(map);



            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, requestParams),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.log("getTranslate:" + responseObj);
                            try {
                                // A null or empty body counts as a failure and is not parsed.
                                if (responseObj == null || responseObj.equals("")){
                                    JSONObject message=new JSONObject();
                                    message.put("resultCode",-1);
                                    message.put("msg","translate fail");
                                    listener.translateFail(message.toString());
                                    return;
                                }
                                //返回200代表成功
                                JSONObject result = new JSONObject(responseObj.toString());
                                // optInt gives 0 when code is absent or not numeric, and that
                                // value falls into the failure branch.
                                int code = result.optInt("code");
                                if (code == 200){
                                    // The whole server JSON is passed on re-serialized, and the
                                    // caller reads whatever fields it needs from it.
                                    listener.translateSuccess(result.toString());
                                }else{
                                    JSONObject message=new JSONObject();
                                    message.put("resultCode",-1);
                                    message.put("msg","translate fail");
                                    listener.translateFail(message.toString());

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that is not a JSON object lands here; this literal string
                                // matches the payload built in the other failure paths.
                                listener.translateFail("{\"resultCode\":-1,\"msg\":\"translate fail\"}");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            try {
                                JSONObject message=new JSONObject();
                                message.put("resultCode",-1);
                                message.put("msg","translate fail");
                                listener.translateFail(message.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }));

        }catch (Exception e){
            //请求异常
            e.printStackTrace();
            // Any exception thrown while building or sending the request still reaches the
            // listener with the same failure payload.
            try{
                JSONObject message=new JSONObject();
                message.put("resultCode",-1);
                message.put("msg","translate fail");
                listener.translateFail(message.toString());
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Joins entries as key=value in ascending key order, skips the key "sign" and writes "key="
     * for a null value, so {b=2, a=null} returns "a=&b=2". The "&" separator is left off only at
     * the first sorted index.
     */
    private static String buildQueryString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting makes the signed string independent of HashMap iteration order.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (!"sign".equals(key)) {
                String value = map.get(key);
                if (value != null) {
                    sb.append((i == 0 ? "" : "&") + key + "=" + value);
                } else {
                    sb.append((i == 0 ? "" : "&") + key + "=");
                }
            }
        }

        return sb.toString();
    }
}
