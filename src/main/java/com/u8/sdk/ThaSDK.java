/*
 * Bridges the U8SDK game framework to OverSeaPlatform through one lazily created singleton.
 * initSDK has to run first: it starts the platform, registers a logout listener and forwards
 * activity lifecycle callbacks from U8SDK to the platform. login, loginCustom and logout share
 * isLogined, json and loginCustomData. The userId and gameId saved on a successful login are later
 * sent with role data and payments, so those calls see null until a login succeeds. Results reach
 * the game through U8SDK.onLoginResult and through onResult with codes 101 to 104, each carrying a
 * small JSON string.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rallevia.sdk.external.OverSeaPlatform;
import com.rallevia.sdk.listener.GetQuestionStateListener;
import com.rallevia.sdk.listener.SDKBindListener;
import com.rallevia.sdk.listener.SDKExitListener;
import com.rallevia.sdk.listener.SDKInitListener;
import com.rallevia.sdk.listener.SDKLoginListener;
import com.rallevia.sdk.listener.SDKLogoutListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.listener.SDKQuestionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ThaSDK {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static ThaSDK instance;
    /**
     * Set from "uid" on login success; read by submitExtraData and pay, and null before any login.
     */
    private String userId;
    /**
     * Set from "gameId" on login success and passed to sdkPay.
     */
    private String gameId;
    /**
     * JSON text from loginCustom; when non-empty, it is parsed and added to the login result under
     * "ext".
     */
    private String loginCustomData = "";
    /**
     * Becomes true only after a login response parses fully; cleared by either logout path.
     */
    private boolean isLogined = false;
    /**
     * Login result for onLoginResult, rebuilt on each login success; loginCustom writes to it only
     * while isLogined is true, and isLogined is set only after this object is built.
     */
    private JSONObject json;

    private ThaSDK() {

    }

    public static ThaSDK getInstance() {
        if (instance == null) {
            instance = new ThaSDK();
        }
        return instance;
    }

    /**
     * SDK初始化
     *
     * @param context activity context
     **/
    public void initSDK(Activity context) {
        // Starts the platform with U8SDK's current activity and an empty extra string.
        OverSeaPlatform.getInstance().sdkInit(new SDKInitListener() {
            @Override
            public void initSuccess(String status) {

            }

            @Override
            public void initFail(String err) {

            }
        }, U8SDK.getInstance().getContext(), "");
        //设置SDK退出登录回调
        OverSeaPlatform.getInstance().setSDKLogoutListener(new SDKLogoutListener() {
            @Override
            public void logoutSuccess(String cpString) {
                // Logouts started by the platform also clear loginCustomData, so a later login
                // sends only code 104 until loginCustom is called again.
                U8SDK.getInstance().onLogout();
                isLogined = false;
                loginCustomData = "";
            }

            @Override
            public void logoutFail(String error) {

            }
        });

        // Each forwarding method first runs the adapter's super implementation, then passes the
        // same event to OverSeaPlatform, with U8SDK's current activity where a context is needed.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                OverSeaPlatform.getInstance().onActivityResult(requestCode,resultCode, data);
            }

            @Override
            public void onPause() {
                super.onPause();
                OverSeaPlatform.getInstance().onPause(U8SDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                OverSeaPlatform.getInstance().onResume(U8SDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                OverSeaPlatform.getInstance().onNewIntent(intent);
            }

            @Override
            public void onStop() {
                super.onStop();
                OverSeaPlatform.getInstance().onStop(U8SDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                OverSeaPlatform.getInstance().onDestroy(U8SDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                OverSeaPlatform.getInstance().onRestart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onCreate() {
                super.onCreate();
                OverSeaPlatform.getInstance().onCreate(U8SDK.getInstance().getContext());
            }

            @Override
            public void onStart() {
                super.onStart();
                OverSeaPlatform.getInstance().onStart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                OverSeaPlatform.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        });
    }

    /**
     * 登录
     **/
    public void login() {
        // Login runs asynchronously; the state below changes only inside loginSuccess, and the
        // cancel and fail callbacks leave it as it was.
        OverSeaPlatform.getInstance().sdkLogin(new SDKLoginListener() {
            @Override
            public void loginSuccess(String loginStatus) {
                try {
                    JSONObject jsonObject = new JSONObject(loginStatus);
                    // getString throws on any missing key, and the catch then skips both results
                    // below and leaves the login state as it was.
                    userId = jsonObject.getString("uid");
                    gameId = jsonObject.getString("gameId");
                    String channelId = jsonObject.getString("channelId");
                    String token = jsonObject.getString("token");
                    String loginType = jsonObject.getString("loginType");
                    // Rebuilt on every success, so an "ext" from an earlier login is gone until it
                    // is added again below.
                    json = new JSONObject();
                    json.put("userId", userId);
                    json.put("gameId", gameId);
                    json.put("channelId", channelId);
                    json.put("token", token);
                    json.put("loginType", loginType);
                    // Set before code 104 is sent and before ext is parsed, so bad loginCustomData
                    // still leaves the user counted as logged in.
                    isLogined = true;
                    // loginType is inserted without quotes: loginType "2" gives
                    // {"code":104,"loginType":2}.
                    String str = "{\"code\":104,\"loginType\":" + loginType + "}";
                    U8SDK.getInstance().onResult(104, str);

                    // Without custom data no onLoginResult is sent here; loginCustom sends it
                    // later, with json already built.
                    if (!TextUtils.isEmpty(loginCustomData)) {
                        // A JSONException here lands in the catch after code 104 has already been
                        // sent.
                        JSONObject ext = new JSONObject(loginCustomData);
                        json.put("ext", ext);
                        U8SDK.getInstance().onLoginResult(json.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginCancel() {

            }

            @Override
            public void loginFail(String error) {

            }
        }, U8SDK.getInstance().getContext(), "");
    }

    /**
     * 登录
     *
     * @param userData user data, in json format
     **/
    public void loginCustom(String userData) {

        // Stored before the branch so that, when login() runs, its success callback finds the
        // data.
        loginCustomData = userData;
        if (isLogined) {
            // An empty userData while logged in sends nothing, and its empty value replaces the
            // saved data.
            if (!TextUtils.isEmpty(userData)) {
                try {
                    JSONObject ext = new JSONObject(loginCustomData);
                    // put replaces any earlier "ext", so repeated calls while logged in resend the
                    // result with only the newest data.
                    json.put("ext", ext);
                    U8SDK.getInstance().onLoginResult(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            login();
        }
    }

    /**
     * logout
     **/
    public void logout() {
        // Unlike the platform-started logout in initSDK, this keeps loginCustomData, so the next
        // login sends onLoginResult with the same ext.
        OverSeaPlatform.getInstance().sdkLogout(new SDKLogoutListener() {
            @Override
            public void logoutSuccess(String cpString) {
                U8SDK.getInstance().onLogout();
                isLogined = false;
            }

            @Override
            public void logoutFail(String error) {

            }
        }, U8SDK.getInstance().getContext(), "");
    }

    /**
     * Performs no action, though ThaUser lists it as supported.
     */
    public void switchLogin() {
    }

    /**
     * exit
     **/
    public void exit() {
        OverSeaPlatform.getInstance().sdkExit(new SDKExitListener() {
            @Override
            public void exitSuccess(String status) {
                // On a confirmed exit the activity is finished and the process ends with status 0,
                // so nothing after this callback runs.
                U8SDK.getInstance().getContext().finish();
                System.exit(0);
            }

            @Override
            public void exitFail(String error) {

            }
        }, U8SDK.getInstance().getContext(), "");
    }

    public void submitExtraData(UserExtraData data) {
        try {
            // Role fields go to the platform as one JSON string; before any login userId is null,
            // and JSONObject.put with a null value leaves the "userId" key out.
            JSONObject role = new JSONObject();
            role.put("serverId", data.getServerID());
            role.put("userId", userId);
            role.put("serverName", data.getServerName());
            role.put("roleLevel", data.getRoleLevel());
            role.put("vipLevel", data.getVip());
            role.put("roleName", data.getRoleName());
            role.put("roleId", data.getRoleID());
            role.put("roleBalance", "0"); //余额为0
            role.put("roleUnion", ""); //阵营为空

            // Type 2 reports role creation, 3 entering the game, 4 a role update; any other type
            // builds the JSON and sends nothing.
            switch (data.getDataType()) {
                case 2:
                    OverSeaPlatform.getInstance().sdkCreateRole(U8SDK.getInstance().getContext(), role.toString());
                    break;
                case 3:

                    OverSeaPlatform.getInstance().sdkEnterGame(U8SDK.getInstance().getContext(), role.toString());
                    // After entering the game, the questionnaire state goes to the game as code
                    // 102 with msg "true" when shown and "false" when dismissed.
                    OverSeaPlatform.getInstance().isShowQuestionnaire(U8SDK.getInstance().getContext(), new GetQuestionStateListener() {
                        @Override
                        public void questionStateShow() {
                            U8SDK.getInstance().onResult(102, "{\"code\":102,\"msg\":\"true\"}");
                        }

                        @Override
                        public void questionStateDismiss() {
                            U8SDK.getInstance().onResult(102, "{\"code\":102,\"msg\":\"false\"}");
                        }
                    });
                    break;
                case 4:
                    OverSeaPlatform.getInstance().sdkRoleInfoUpdate(U8SDK.getInstance().getContext(), role.toString());
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * process payment
     *
     * @param orderInfo order parameters
     **/
    public void pay(PayParams orderInfo) {

        // Order values are read before the async call; the price becomes text by string
        // concatenation, so an int price of 6 becomes "6".
        String serverid = orderInfo.getServerId();
        String productid = orderInfo.getProductId();
        String orderid = orderInfo.getOrderID();
        String money = orderInfo.getPrice() + "";
        String body = orderInfo.getProductDesc();
        String rolename = orderInfo.getProductName();
        // The currency type is fixed at "1" for every order.
        String moneyType = "1";
        // userId and gameId come from the last successful login.
        OverSeaPlatform.getInstance().sdkPay(new SDKPayListener() {
            @Override
            public void paySuccess(String payInfo) {

            }

            @Override
            public void payCancel() {

            }

            @Override
            public void payFail(String error) {

            }
        }, U8SDK.getInstance().getContext(), serverid, gameId, userId,
                productid, orderid, money, moneyType, body, rolename, "");
    }

    public void extend(int code, String parms) {
        // Codes 3 to 6 are handled; any other code is ignored.
        switch (code) {
            case 3://打开链接
                Intent web = new Intent();
                web.setAction(Intent.ACTION_VIEW);
                // parms is parsed as a URI and opened with ACTION_VIEW from U8SDK's current
                // activity.
                Uri content_url = Uri.parse(parms);
                web.setData(content_url);
                U8SDK.getInstance().getContext().startActivity(web);
                break;
            case 4:
                // parms goes straight to sdkCustomEvent with an empty extra string.
                OverSeaPlatform.getInstance().sdkCustomEvent(U8SDK.getInstance().getContext(), parms, "");
                break;
            case 5://问卷调查
                // For code 5, parms picks the action, "sdkQuestionnaire" or "sdkNetCheck"; any
                // other value does nothing.
                if ("sdkQuestionnaire".equals(parms)) {
                    OverSeaPlatform.getInstance().sdkQuestionnaire(U8SDK.getInstance().getContext(), "", new SDKQuestionListener() {
                        @Override
                        public void onSuccess(String msg) {
                            // msg is placed inside the quotes by concatenation: "done" gives
                            // {"code":101,"msg":"done"}.
                            U8SDK.getInstance().onResult(101, "{\"code\":101,\"msg\":\"" + msg + "\"}");
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                } else if ("sdkNetCheck".equals(parms)) {
                    OverSeaPlatform.getInstance().sdkNetCheck(U8SDK.getInstance().getContext(), "");
                }
                break;
            case 6://绑定账号
                // A successful bind is reported as code 103 whatever the email or bind type.
                OverSeaPlatform.getInstance().sdkBindEmail(U8SDK.getInstance().getContext(), new SDKBindListener() {
                    @Override
                    public void onSuccess(String bindEmail, int bindType) {
                        U8SDK.getInstance().onResult(103, "{\"code\":103,\"msg\":\"success\"}");
                    }

                    @Override
                    public void onFail() {
                    }
                });
                break;
        }

    }

}
