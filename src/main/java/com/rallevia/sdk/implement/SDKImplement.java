/*
 * Connects a game to QuickGameManager and several analytics collectors through one shared
 * instance. applicationInit runs from the Application and starts reporting, config and network
 * lookups. init registers an SDKCallback whose methods route login, logout and pre-registration
 * results to listeners kept in fields. login waits for a successful init before it shows the login
 * UI. The role methods fill role fields that pay, share, invite, custom events and community calls
 * read later. Most Activity lifecycle calls are passed on to QuickGameManager, and onDestroy drops
 * the shared instance.
 */
package com.rallevia.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cw.analytics.BiCollector;
import com.cw.analytics.GameAnalytics;
import com.cw.analytics.util.AppInfo;
import com.cw.analytics.util.DeviceIds;
import com.facebook.appevents.AppEventsLogger;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.rallevia.android.sdk.listener.AgreementListener;
import com.rallevia.android.sdk.listener.QueryLocalOrderListener;
import com.rallevia.android.sdk.model.QGUserHolder;
import com.rallevia.sdk.listener.AppReviewListener;
import com.rallevia.sdk.listener.GetLocalOrdersListener;
import com.rallevia.sdk.listener.GetQuestionStateListener;
import com.rallevia.sdk.listener.QuerySkuListener;
import com.rallevia.sdk.listener.SDKBindListener;
import com.rallevia.sdk.listener.SDKExitListener;
import com.rallevia.sdk.listener.SDKIPListener;
import com.rallevia.sdk.listener.SDKInitListener;
import com.rallevia.sdk.listener.SDKInviteListener;
import com.rallevia.sdk.listener.SDKLikeListener;
import com.rallevia.sdk.listener.SDKLoginListener;
import com.rallevia.sdk.listener.SDKLogoutListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.listener.SDKPreRegisterListener;
import com.rallevia.sdk.listener.SDKQuestionListener;
import com.rallevia.share.listener.SDKShareListener;
import com.rallevia.sdk.request.BaseSDKHttpRequset;
import com.rallevia.sdk.request.DataCollect;
import com.rallevia.sdk.request.OtherOperation;
import com.rallevia.sdk.request.ProductInfoMethod;
import com.rallevia.sdk.request.SDKRequest;
import com.rallevia.sdk.request.UUMethod;
import com.rallevia.sdk.ui.FaceBookFanPage;
import com.rallevia.sdk.ui.NetCheck;
import com.rallevia.sdk.ui.QuestionnaireActivity;
import com.rallevia.sdk.ui.ReviewManager;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;
import com.uu.community.APICommunityInterface;
import com.uu.sdk.service.ServiceInterface;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKImplement {
    /**
     * Assigned only in init. Methods that call it, such as logout, openUserCenter, bindUser and
     * the order methods, expect init to have run on this instance first.
     */
    QuickGameManager quickGameManager;
    /**
     * Set from the login result, and replaced by requestIpLocation. Role, invite, IP-area and
     * custom-event reports send whatever value it holds at that moment.
     */
    private String userId = "";
    private String userName = "unknow";
    /**
     * Numeric account-type code sent in the login result and in BI reports. The login callback
     * derives it from the account's open type and email binding.
     */
    private String userType = "0";
    private Activity activity;
    //SDK初始化监听器
    private SDKInitListener initListener = null;
    //pay callback
    private SDKPayListener payListener = null;
    private SDKPreRegisterListener preRegisterListener = null;
    private SDKLoginListener loginListener;
    private static SDKImplement instance = null;
    /**
     * Becomes true only in the init callback's success branch. login keeps re-posting itself every
     * 3000 ms while this is false.
     */
    private boolean initialized = false;
    /**
     * Public. It is set from the login data, and set to true when the pre-registration check
     * succeeds.
     */
    public boolean preRegistered = false;
    /**
     * Set by applicationInit. setPayListener and querySku pass it on, so applicationInit has to
     * run before them.
     */
    private Application application = null;
    //SDK退出监听器
    private SDKLogoutListener logoutListener = null;
    /**
     * Role fields from here to areaId are overwritten by setRoleInfo, reportCreateRole and
     * updateRoleInfo. A key missing from their JSON becomes "" through optString. pay,
     * facebookShare, customEvent, the invite calls, openCommunity and the pre-registration
     * callback read the latest values.
     */
    String roleId = "";
    String roleName = "";
    String roleLevel = "0";
    String serverName = "";
    String vipLevel = "0";
    String roleUnion = "";
    String roleBalance = "0";
    String serverId = "";
    String areaId = "";
    /**
     * Public. openQuestionnaire stores the caller's listener here, so other code can reach it
     * after the questionnaire screen starts.
     */
    public SDKQuestionListener questionListener = null;

    /**
     * Created on the first call without any locking. onDestroy resets it to null.
     */
    public static SDKImplement getInstance() {
        if (instance == null) {
            instance = new SDKImplement();
        }

        return instance;
    }

    /**
     * The listener is read inside onPreRegCheckSuccess. It gets called only if it is set before
     * that callback arrives.
     */
    public void setPreRegisterListener(SDKPreRegisterListener preRegisterListener){
        this.preRegisterListener = preRegisterListener;
    }

    public SDKPreRegisterListener getPreRegisterListener(){
        return preRegisterListener;
    }
    /**
     * Stores the activity and the init listener, then starts QuickGameManager init. Every later
     * result comes back through the SDKCallback registered here. That callback reads and writes
     * this instance's fields, and the channel id read below is captured by it.
     */
    public void init(final Activity activity, final SDKInitListener listener) {
        this.activity = activity;
        FTSDKUtils.log("begin init");
        quickGameManager = QuickGameManager.getInstance();
        // Read once here and used in both login results. Changing ChannelId meta-data has no
        // effect until init runs again.
        String channelId = AppInfo.getMetaDataValue(activity, "ChannelId");
        //SDK初始化监听
        initListener = listener;
        //sdk初始化
        try {
            // The product code is trimmed before use. An exception during this setup is only
            // printed by the outer catch, and then the listener never gets a callback.
            String sdkProductCode = FTSDKUtils.getConfigValue(activity, "SDKProductCode");
            FTSDKUtils.log("sdkProductCode:" + sdkProductCode);
            //数据统计
            DataCollect.trackEvent(activity, "begin_init", "");
            // The callback's methods run later, when QuickGameManager reports. Any of them can
            // fire after init has returned.
            quickGameManager.init(activity, sdkProductCode.trim(), new QuickGameManager.SDKCallback() {
                @Override
                public void onInitFinished(boolean isInitSucess) {
                    String message;
                    if (isInitSucess) {
                        message = "success";
                        DataCollect.trackEvent(activity, "init_success", "");
                        // Setting this flag lets the 3000 ms retry loop in login go on to the real
                        // login.
                        initialized = true;
                        listener.initSuccess(FTSDKUtils.buildInitResult(1, message));
                    } else {
                        initialized = false;
                        message = "fail";
                        // A failed init is reported, and a fresh attempt starts 3000 ms later. The
                        // listener can see several initFail calls before one initSuccess, and the
                        // retries keep going while init keeps failing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each retry runs the whole of init again with the same activity
                                // and listener. That registers a new callback and reads the config
                                // again.
                                init(activity, listener);
                            }
                        }, 3000);
                        listener.initFail(FTSDKUtils.buildInitResult(-1, message));
                    }

                    FTSDKUtils.log("init result:" + isInitSucess);
                }

                @Override
                public void onLoginFinished(QGUserData qgUserData, QGUserHolder qgUserHolder) {
                    // Event_Switch must be exactly "true" for the login_ui_end events below to be
                    // sent to BiCollector.
                    String isEventReport = FTSDKUtils.getConfigValue(activity, "Event_Switch");
                    // State code 1 means success, 2 means cancel, and any other code is reported
                    // as a failure.
                    if (qgUserHolder.getStateCode() == 1) {
                        userId = qgUserData.getUid();
                        userName = qgUserData.getUserName();
                        String token = qgUserData.getToken();
                        String sdkGameId = FTSDKUtils.getConfigValue(activity, "GameId");
                        qgUserData.getOpenType();
                        // Starting value for the user type. The branches below replace it for
                        // guest accounts and for every open type, so it only survives when the
                        // open type is "10".
                        userType = "6";
                        try {
                            preRegistered = qgUserData.isPreReg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FTSDKUtils.log("onLoginFinished isPreRegister:" + preRegistered);
                        FTSDKUtils.log("userOpenType:" + qgUserData.getOpenType());
                        // Guest accounts get type "0" whatever their open type. For example, open
                        // type "8" gives "3", and also login_ui_end_002 when the switch is on. An
                        // unlisted open type such as "7" gives "101".
                        if (qgUserData.isGuest()) {
                            if (isEventReport.equals("true")) {
                                BiCollector.getInstance().reportCustomEvent(activity, userId, "", "", "", "login_ui_end_001", "", "");
                            }
                            userType = "0";
                        } else {
                            if (qgUserData.getOpenType().equals("8")) {
                                if (isEventReport.equals("true")) {
                                    BiCollector.getInstance().reportCustomEvent(activity, userId, "", "", "", "login_ui_end_002", "", "");
                                }
                                userType = "3";
                            } else if (qgUserData.getOpenType().equals("6")) {
                                if (isEventReport.equals("true")) {
                                    BiCollector.getInstance().reportCustomEvent(activity, userId, "", "", "", "login_ui_end_003", "", "");
                                }
                                userType = "2";
                            } else if (qgUserData.getOpenType().equals("9")) {
                                userType = "7";
                            } else if (qgUserData.getOpenType().equals("10")) {
                                userType = "6";
                            } else if (qgUserData.getOpenType().equals("11")) {
                                userType = "5";
                            } else if (qgUserData.getOpenType().equals("13")) {
                                if (isEventReport.equals("true")) {
                                    BiCollector.getInstance().reportCustomEvent(activity, userId, "", "", "", "login_ui_end_004", "", "");
                                }
                                userType = "1";
                            } else if (qgUserData.getOpenType().equals("14")) {
                                userType = "8";
                            } else {
                                userType = "101";
                            }
                        }

                        // Email binding overrides the type worked out above, guest accounts
                        // included. A guest with email bound is reported as "1".
                        if (quickGameManager.getUserBindInfo().isBindEmail()) {
                            userType = "1";
                        }
                        // ChannelId meta-data must be an integer string. Otherwise Integer.parseInt
                        // throws inside this callback and the listener gets no login result.
                        String result = FTSDKUtils.buildLoginResult(activity, 1, userId, token, Integer.parseInt(channelId), sdkGameId, userType, preRegistered, "");
                        // A success with an empty uid, or with no listener, sends no login result
                        // and no login analytics. The float view below is still shown.
                        if (loginListener != null && !TextUtils.isEmpty(userId)) {
                            loginListener.loginSuccess(result);
                            //数据统计
                            GameAnalytics.getInstance().gameLogin(activity, userId);
                            BiCollector.getInstance().reportLogin(activity.getApplication(), userId, userName, userType);
                            DataCollect.trackEvent(activity, "login_success", "");
                        }
                        try {
                            FTSDKUtils.log("Activity:" + activity.isFinishing() + ";activity instance;" + activity);
                            // Uses the activity stored by init, which is the same one captured by
                            // this callback.
                            quickGameManager.showFloatView(SDKImplement.this.activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (qgUserHolder.getStateCode() == 2) {
                        if (loginListener != null) {
                            loginListener.loginCancel();
                        }

                    } else {
                        // A failure result carries code -1, empty uid and token, user type "-1"
                        // and preRegistered false.
                        String sdkGameId = FTSDKUtils.getConfigValue(activity, "GameId");
                        if (loginListener != null) {
                            loginListener.loginFail(FTSDKUtils.buildLoginResult(activity, -1, "", "", Integer.parseInt(channelId), sdkGameId, "-1", false, ""));
                        }
                    }
                }


                @Override
                public void onLogout() {
                    if (logoutListener != null) {
                        logoutListener.logoutSuccess(FTSDKUtils.buildLogoutResult(1, "success"));
                    }
                    FTSDKUtils.setAgreementState(activity, false);
                    QuickGameManager.getInstance().setUserCenterRoleInfo("");

                }


                @Override
                public void onGooglePlaySub(String sku, String sdkOrder, boolean isSub, boolean confirm) {
                    FTSDKUtils.log("商品id=" + sku + "&&首次订阅的sdkOrder=" + sdkOrder + "&&是否订阅=" + isSub + "&&是否确认" + confirm);
                }

                @Override
                public void onPreRegCheckSuccess() {
                    FTSDKUtils.log("onPreRegCheckSuccess:" + userId);
                    preRegistered = true;
                    if(preRegisterListener!=null && preRegistered && !TextUtils.isEmpty(roleId)){
                        UUMethod.requestPreRegister(activity,userId,roleId,serverId);
                        preRegisterListener.onSuccess(userId,roleId,serverId);
                    }
                }

            });


            try {
                // Boolean.valueOf is true only for "true" in any letter case. Any other value, or
                // none, hides the floating button.
                String isShowFloat = FTSDKUtils.getConfigValue(activity, "SDKFloating");
                if (Boolean.valueOf(isShowFloat)) {
                    //显示浮标
                    quickGameManager.setShowFloatDialog(true);
                } else {
                    //隐藏浮标
                    quickGameManager.setShowFloatDialog(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tracks first_launch each time it is called. An exception inside is printed, so
     * applicationInit carries on.
     */
    private void reportFirstLaunch(Application application) {
        try {
            DataCollect.trackEvent(application,"first_launch","");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Meant to run from the Application before any Activity calls. Every step shares one try
     * block, so an exception in one step skips all the steps after it, and the only trace is the
     * printed stack.
     */
    public void applicationInit(Application application) {
        this.application = application;
        //sdk初始化,在Application里初始化
        try {
            FTSDKUtils.log("SDKApplicationInit ");
            reportFirstLaunch(application);
            FTSDKUtils.init(application);
            // The advertising id is cached in the jj_sdk_collect preferences. The load is started
            // only while that cache is empty, so once it has been stored the load is skipped on
            // later launches.
            String adId = application.getSharedPreferences("jj_sdk_collect", Context.MODE_PRIVATE).getString("AdvertisingId", "");
            //AdvertisingId只需要获取一次，防止获取不到的时候需要再次获取
            if (TextUtils.isEmpty(adId)) {
                DeviceIds.loadAdvertisingId(AppInfo.getAppContext(application));
            }
            //检测域名
            NetCheck.INSTANCE.fetchNetDomain(application.getApplicationContext());
            //数据统计
            GameAnalytics.getInstance().gameInit(application);
            QuickGameManager.getInstance().getFirebaseManager(application).setAnalyticsEnable(true);
            //fbsdk 统计
            AppEventsLogger.activateApp(application);
            String isOpenIp = FTSDKUtils.getConfigValue(application.getApplicationContext(), "IPLocation");
            // IP lookup runs only when IPLocation is exactly "1". It is called with an empty user
            // id and no listener.
            if (isOpenIp.equals("1")) {
                //ip监听
                BaseSDKHttpRequset.getIpInfo(application, "", null);
            }

            //查询商品详情
            BaseSDKHttpRequset.queryProductInfo(application);
            //查询数据接口配置
            SDKRequest.requestDataUrl1(application);

            // A URL stored under this key replaces QuickGameManager's base URL. An empty stored
            // value leaves the default in place.
            if (!TextUtils.isEmpty(FTSDKUtils.getStoredUrl(application, "1000100000"))) {
                QuickGameManager.getInstance().setBaseUrl(FTSDKUtils.getStoredUrl(application, "1000100000"));
            }
            AIHelp.INSTANCE.initialize(application);
            //bi数据上报
            BiCollector.getInstance().reportAppLaunch(application);
            //弹窗
            if (Boolean.valueOf(FTSDKUtils.getConfigValue(application.getApplicationContext(), "OpenItem"))) {
                BaseSDKHttpRequset.getPopWindowInfo(application.getApplicationContext());
            }
            String isEventReport = FTSDKUtils.getConfigValue(application.getApplicationContext(), "Event_Switch");
            //数据统计
            if (isEventReport.equals("true")) {
                // Login event reporting in QuickGameManager is only switched on here, never off.
                QuickGameManager.getInstance().setLoginEventReport(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is also registered with UUMethod, together with the Application from
     * applicationInit.
     */
    public void setPayListener(SDKPayListener payListener) {
        //SDK内购监听
        this.payListener = payListener;
        UUMethod.registerPayCallback(application, payListener);
    }

    /**
     * Stores the login listener for the init callback, then runs on the UI thread. A null listener
     * is treated like a missing init: the call is posted again after 3000 ms, and this repeats
     * until both conditions pass.
     */
    public void login(final Activity activity, final SDKLoginListener listener) {
        this.loginListener = listener;
        //数据统计
        DataCollect.trackEvent(activity, "begin_login", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !initialized) {
                    //如果没有初始化，则延时3秒登录
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FTSDKUtils.log("login postDelayed:" + initialized);
                            login(activity, listener);
                        }
                    }, 3000);
                } else {
                    //登录
                    boolean freeLogin = false;
                    try {
                        String freeLoginSwitch = FTSDKUtils.getConfigValue(activity, "FreeLogin");
                        freeLogin = Boolean.valueOf(freeLoginSwitch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String openItem = FTSDKUtils.getConfigValue(activity, "OpenItem");
                    boolean isContain = Boolean.valueOf(openItem);
                    // The agreement dialog is shown only when it hasn't popped today, the item
                    // check passes, and OpenItem is "true". Otherwise login starts directly.
                    if (!FTSDKUtils.isPopToday(activity) && FTSDKUtils.containsItem(activity) && isContain) {
                        boolean isAgree = FTSDKUtils.isAgreed(activity);
                        boolean finalFreeLogin = freeLogin;
                        // The second argument is true when the user has not agreed yet. The
                        // dismiss handler decides whether login goes ahead.
                        QuickGameManager.getInstance().showAgreement(activity, !isAgree, new AgreementListener() {
                            @Override
                            public void onDismiss(boolean agreed) {
                                // If the user agrees, login starts and agreement is stored as
                                // true. If not, login still starts when an earlier agreement is
                                // stored, and agreement is then stored as false either way.
                                if (agreed) {
                                    if (finalFreeLogin) {
                                        quickGameManager.freeLogin(activity);
                                    } else {
                                        quickGameManager.login(activity);
                                    }
                                    FTSDKUtils.setAgreementState(activity, true);
                                } else {
                                    boolean hasAgreed = FTSDKUtils.isAgreed(activity);
                                    if (hasAgreed) {
                                        if (finalFreeLogin) {
                                            quickGameManager.freeLogin(activity);
                                        } else {
                                            quickGameManager.login(activity);
                                        }
                                    }
                                    FTSDKUtils.setAgreementState(activity, false);
                                }
                            }
                        });
                    } else {
                        if (freeLogin) {
                            quickGameManager.freeLogin(activity);
                        } else {
                            quickGameManager.login(activity);
                        }
                    }

                }
            }
        });
    }

    public void setLogoutListener(SDKLogoutListener logoutListener) {
        FTSDKUtils.log("SetSDKLogoutListener");
        this.logoutListener = logoutListener;

    }

    /**
     * Logs out through QuickGameManager, then reports success to the listener passed in. If none
     * is passed, it reports to the one from setLogoutListener. When both are null, nothing is
     * reported and history-order restoring is not ended.
     */
    public void logout(final Activity activity, final SDKLogoutListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quickGameManager.logout(activity);
                if (listener == null) {
                    //游戏退出回调
                    if (logoutListener != null) {
                        logoutListener.logoutSuccess(FTSDKUtils.buildLogoutResult(1, "success"));
                        try {
                            // When OpenAutoAddOrder reads "true", this ends the order restoring
                            // that setRoleInfo starts with startRestoreHistoryOrder.
                            if (Boolean.valueOf(FTSDKUtils.getConfigValue(activity, "OpenAutoAddOrder"))) {
                                QuickGameManager.getInstance().endRestoreHistoryOrder();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    listener.logoutSuccess(FTSDKUtils.buildLogoutResult(1, "success"));
                    try {
                        if (Boolean.valueOf(FTSDKUtils.getConfigValue(activity, "OpenAutoAddOrder"))) {
                            QuickGameManager.getInstance().endRestoreHistoryOrder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Parses the role JSON into the role fields and reports entering the game. The steps run in
     * order inside one try block. If roleLevel is not an integer, Integer.valueOf throws after
     * enterGame has been sent. The AIHelp update, BI report, area save and order restore are then
     * skipped. For example, roleLevel "12" becomes level 12, but "" or "12a" stops the method
     * there.
     */
    public void setRoleInfo(Activity activity, String roleInfo) {
        try {
            JSONObject data = new JSONObject(roleInfo);
            areaId = data.optString("areaId");
            roleName = data.optString("roleName");
            roleId = data.optString("roleId");
            roleLevel = data.optString("roleLevel");
            serverName = data.optString("serverName");
            vipLevel = data.optString("vipLevel");
            roleUnion = data.optString("roleUnion");
            roleBalance = data.optString("roleBalance");
            serverId = data.optString("serverId");


            DataCollect.enterGame(activity, userId, roleId, roleLevel, roleName, serverName, vipLevel, serverId, roleUnion, roleBalance);
            RoleInfo role = new RoleInfo();
            role.setRoleId(roleId);
            role.setLevel(Integer.valueOf(roleLevel));
            role.setUserName(roleName);
            role.setServerId(serverId);
            role.setUserId(userId);
            AIHelp.INSTANCE.updateUserInfo(activity.getApplicationContext(), role);
            BiCollector.getInstance().reportEnterGame(activity.getApplication(), userId, userName, userType, roleName, roleId, roleLevel, serverId);
            // An empty area id is skipped. So is the text "null", which optString returns for a
            // JSON null value.
            if (!TextUtils.isEmpty(areaId)) {
                if (!areaId.equalsIgnoreCase("null")) {
                    saveIpArea(activity, areaId);
                }
            }
            // Called on every successful setRoleInfo. Logout ends it only when OpenAutoAddOrder is
            // on.
            QuickGameManager.getInstance().startRestoreHistoryOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the area to the IP info cached under userId + "ipinfo", if that cache exists, and saves
     * the result both there and as the current IP info. The server update is sent even when
     * nothing was cached. It uses the areaId field, which setRoleInfo set to the same value just
     * before.
     */
    private void saveIpArea(Activity activity, String areaId) {
        try {
            String ipinfo = FTSDKUtils.getLocalData(activity, userId + "ipinfo");
            if (!TextUtils.isEmpty(ipinfo)) {
                JSONObject jsonObject = new JSONObject(ipinfo);
                jsonObject.put("area", areaId);
                //本地存一份
                FTSDKUtils.saveLocalData(activity, userId + "ipinfo", jsonObject.toString());
                FTSDKUtils.saveIpInfo(activity, jsonObject.toString());

            }
            //记录游戏服区，上传服务器
            BaseSDKHttpRequset.updateIpInfo(activity, userId, roleId, serverId, this.areaId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the role fields from the JSON and reports character creation. It doesn't touch
     * areaId, so areaId keeps its last value. A parse error is printed and the fields stay as they
     * were.
     */
    public void reportCreateRole(Activity activity, String data) {
        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        try {

            JSONObject createRole = new JSONObject(data);
            roleName = createRole.optString("roleName");
            roleId = createRole.optString("roleId");
            roleLevel = createRole.optString("roleLevel");
            serverName = createRole.optString("serverName");
            vipLevel = createRole.optString("vipLevel");
            roleUnion = createRole.optString("roleUnion");
            roleBalance = createRole.optString("roleBalance");
            serverId = createRole.optString("serverId");


            DataCollect.createCharacter(activity, userId, roleId, roleLevel, roleName, serverName, vipLevel, serverId, roleUnion, roleBalance);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty input is ignored. The userId used in these reports comes from the JSON, and the userId
     * field is left unchanged. As in setRoleInfo, a non-integer roleLevel stops the method after
     * DataCollect has been called, so AIHelp and BI are not updated.
     */
    public void updateRoleInfo(Activity activity, String roleInfo) {
        FTSDKUtils.log("SDKRoleInfoUpdate roleInfo:" + roleInfo);
        if (!TextUtils.isEmpty(roleInfo)) {
            try {
                JSONObject updateRoleInfo = new JSONObject(roleInfo);
                String userId_ = updateRoleInfo.optString("userId");
                roleId = updateRoleInfo.optString("roleId");
                roleName = updateRoleInfo.optString("roleName");
                roleLevel = updateRoleInfo.optString("roleLevel");
                serverName = updateRoleInfo.optString("serverName");
                serverId = updateRoleInfo.optString("serverId");
                vipLevel = updateRoleInfo.optString("vipLevel");
                roleUnion = updateRoleInfo.optString("roleUnion");
                roleBalance = updateRoleInfo.optString("roleBalance");

                DataCollect.reportRoleUpdate(activity, userId_, roleId, roleLevel, roleName, serverName, vipLevel, serverId, roleUnion, roleBalance);
                RoleInfo role = new RoleInfo();
                role.setRoleId(roleId);
                role.setLevel(Integer.valueOf(roleLevel));
                role.setUserName(roleName);
                role.setServerId(serverId);
                role.setUserId(userId_);
                AIHelp.INSTANCE.updateUserInfo(activity.getApplicationContext(), role);
                BiCollector.getInstance().reportUserInfo(activity.getApplication(),userId_,userName,roleId,serverId,roleName,vipLevel,roleLevel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the event to DataCollect with its params. BiCollector gets the current user and role
     * fields, with the event id in three argument positions and the params left out.
     */
    public void customEvent(Context context, String eventID, String params) {
        FTSDKUtils.log("SDKCustomEvent eventId:" + eventID);
        FTSDKUtils.log("SDKCustomEvent data:" + params);
        DataCollect.trackEvent(context, eventID, params);
        BiCollector.getInstance().reportCustomEvent(context,userId,roleId,serverId,roleLevel,eventID,eventID,eventID);
    }

    /**
     * Opens the service UI with identity read from the mopub_user preferences, not from this
     * instance's fields.
     */
    public void openService(final Activity activity) {
        FTSDKUtils.log("SDKService");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                    String uid_ = sp.getString("uid", "");
                    String serverId_ = sp.getString("serverId", "");
                    String roleName_ = sp.getString("roleName", "");
                    String serverName_ = sp.getString("serverName", "");
                    String serviceUserId = "";
                    JSONObject data = new JSONObject();
                    // User id fallback: the stored uid first, then FTSDKUtils' saved user id, then
                    // an MD5 of the device id. So the data always carries some id, even when
                    // nobody has logged in.
                    if (!TextUtils.isEmpty(uid_)) {
                        serviceUserId = uid_;
                    } else {
                        serviceUserId = FTSDKUtils.getSavedUserId(activity);
                        if (TextUtils.isEmpty(serviceUserId)) {
                            serviceUserId = MD5.encode(FTSDKUtils.getDeviceId(activity));
                        }
                    }
                    data.put("userId", serviceUserId);
                    data.put("roleName", roleName_);
                    data.put("serverId", serverId_);
                    data.put("serverName", serverName_);
                    ServiceInterface.SDKService(activity, data.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Stores the pay listener, reports pre-payment, then starts the payment on the UI thread. Role
     * data comes from the last role call, so setRoleInfo should run first, or empty or default
     * values are sent.
     */
    public void pay(final Activity activity, String orderId, String amount, String money, String currency, String currencyShow, String productId, String productName, String productDesc, String childNo, String extInfo, SDKPayListener payListener) {
        this.payListener = payListener;
        try {

            GameAnalytics.getInstance().appPrePay(activity, currency, productId, currencyShow);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataCollect.trackEvent(activity, "sdk_prepay", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String webOpen = FTSDKUtils.getConfigValue(activity, "WebOpen");
                FTSDKUtils.log("pay webOpen:" + webOpen);
                // Only the exact string "true" sends the payment to the web flow. Any other value
                // uses OtherOperation.pay.
                if (webOpen.equals("true")) {
                    OtherOperation.startWebPay(activity, roleId, roleName, roleLevel, serverName, vipLevel, orderId, amount, money, currency,
                            currencyShow, productId, productName, productDesc, childNo, extInfo, payListener);
                } else {
                    OtherOperation.pay(activity, roleId, roleName, roleLevel, serverName, vipLevel, orderId, amount, money, currency,
                            currencyShow, productId, productName, productDesc, childNo, extInfo, payListener);
                }

            }
        });


    }


    public void openUserCenter(final Activity activity) {
        FTSDKUtils.log("uerCenter");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                quickGameManager.enterUserCenter(activity);

            }
        });
    }

    /**
     * Reports success at once whenever a listener is given, with resultCode 1. It does nothing
     * else.
     */
    public void exit(Activity activity, SDKExitListener listener) {
        FTSDKUtils.log("sdkExit");
        if (listener != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("resultCode", 1);
                result.put("message", "success");
                listener.exitSuccess(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The share goes through QuickGameManager with the stored serverId and roleId. The content
     * argument and the share listener given here are not passed on.
     */
    public void facebookShare(final Activity activity, SDKShareListener sdkShareListener, String content) {
        FTSDKUtils.log("facebookShare");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                quickGameManager.callFacebookShare(activity, serverId, roleId);
            }
        });
    }


    public void onNewIntent(Intent intent) {
        FTSDKUtils.log("onNewIntent");
    }


    public void onCreate(Activity activity) {
        FTSDKUtils.log("onCreate");
        try {
            QuickGameManager.getInstance().onCreate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity) {
        FTSDKUtils.log("onStart");
        try {
            QuickGameManager.getInstance().onStart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRestart(Activity activity) {
        FTSDKUtils.log("onRestart");
    }

    public void onResume(Activity activity) {
        FTSDKUtils.log("onResume");
        try {
            QuickGameManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        FTSDKUtils.log("onPause");
        try {
            QuickGameManager.getInstance().onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity) {
        FTSDKUtils.log("onStop");
        try {
            QuickGameManager.getInstance().onStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other lifecycle methods, this one isn't wrapped in a try. Clearing the instance
     * means the next getInstance builds a fresh object, with initialized false and empty user and
     * role fields, so init and login must run again.
     */
    public void onDestroy(Activity activity) {
        FTSDKUtils.log("onDestory");
        QuickGameManager.getInstance().onDestroy(activity);
        QuickGameManager.getInstance().closeFloatView(activity);
        instance = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FTSDKUtils.log("onActivityResult");
        try {
            QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FTSDKUtils.log("onRequestPermissionsResult");
        try {
            QuickGameManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openFacebookFanPage(Activity activity) {
        FTSDKUtils.log("openFacebookFanPage");
        FaceBookFanPage fanPage = new FaceBookFanPage();
        fanPage.openFanPage(activity);
    }

    public void facebookFanPageLike(Activity activity, SDKLikeListener listener) {
        FTSDKUtils.log("facebookFanPageLike");
        FaceBookFanPage facebookPage = new FaceBookFanPage();
        facebookPage.likeFanPage(activity, listener);
    }


    /**
     * Opens this app's Play Store page through a market URI. The intent is limited to the
     * com.android.vending package. If startActivity fails, for example with no store installed,
     * the exception is only printed.
     */
    public void appUpdate(final Activity activity) {
        FTSDKUtils.log("SDKAppUpdate");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String packageName = activity.getPackageName();
                try {
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }

                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    FTSDKUtils.log("SDKAppUpdate packageName:" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void requestAppReview(final Activity activity, String data, AppReviewListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReviewManager reviewManager = new ReviewManager();
                reviewManager.requestReview(activity, listener);
            }
        });

    }


    /**
     * Network diagnosis uses the uid, role, server and domain values kept in the mopub_user
     * preferences, plus the configured GameId.
     */
    public void netCheck(Activity activity, String data) {
        try {
            String sdkGameId = FTSDKUtils.getConfigValue(activity, "GameId");
            SharedPreferences sp = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            String userId_ = sp.getString("uid", "");
            String roleId_ = sp.getString("roleId", "");
            String serverId_ = sp.getString("serverId", "");
            String roleLevel_ = sp.getString("roleLevel", "");
            String domainUrl = sp.getString("domainUrl", "");
            NetCheck.INSTANCE.startNetCheck(activity, domainUrl, sdkGameId, userId_, serverId_, roleId_, roleLevel_);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Keeps the listener in the public questionListener field, then starts QuestionnaireActivity.
     * The identity extras come from the mopub_user preferences, with the channel id from meta-data
     * and the game id from config.
     */
    public void openQuestionnaire(final Activity activity, String data, SDKQuestionListener listener) {
        questionListener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, QuestionnaireActivity.class);
                Bundle bundle = new Bundle();
                SharedPreferences sp = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                String userId_ = sp.getString("uid", "");
                String roleId_ = sp.getString("roleId", "");
                String serverId_ = sp.getString("serverId", "");
                String roleLevel_ = sp.getString("roleLevel", "");
                String channelId = AppInfo.getMetaDataValue(activity, "ChannelId");
                String sdkGameId = FTSDKUtils.getConfigValue(activity, "GameId");
                bundle.putString("roleId", roleId_);
                bundle.putString("serverId", serverId_);
                bundle.putString("roleLevel", roleLevel_);
                bundle.putString("UUyxbmDYX", sdkGameId);
                bundle.putString("channelId", channelId);
                bundle.putString("userId", userId_);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The state request uses uid, roleId and serverId from the mopub_user preferences. The
     * listener is handed to BaseSDKHttpRequset.
     */
    public void getQuestionState(Activity activity, GetQuestionStateListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
        String userId_ = sp.getString("uid", "");
        String roleId_ = sp.getString("roleId", "");
        String serverId_ = sp.getString("serverId", "");
        BaseSDKHttpRequset.getQuestionnaireState(activity,userId_,roleId_,serverId_,listener);
    }

    /**
     * Uses the serverId field, so it is empty until a role method has stored one.
     */
    public void openCommunity(Activity activity) {
        APICommunityInterface.INSTANCE.showCommunityUI(activity,serverId);
    }

    public String getChannelInfo(Context context) {
       return FTSDKUtils.getChannelInfo(context);
    }

    /**
     * The callback is registered with UUMethod only. bindUser below reports through its own
     * listener instead.
     */
    public void registerBindListener(SDKBindListener sdkBindListener) {
        UUMethod.registerBindCallback(sdkBindListener);
    }

    public void enterUserCenter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    quickGameManager.enterUserCenter(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * If email is already bound, success is reported at once with the uid and 1. Otherwise a bind
     * callback is installed before bindUser("13") runs, so the result is caught when it arrives.
     */
    public void bindUser(final Activity activity, SDKBindListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (quickGameManager.getUserBindInfo().isBindEmail()) {
                        listener.onSuccess(quickGameManager.getUserBindInfo().getUid(), 1);
                    } else {
                        quickGameManager.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
                            @Override
                            public void onexitUserCenter() {
                                super.onexitUserCenter();
                            }

                            @Override
                            public void onBindInfoChanged(String provider, boolean isBindThird, QGUserBindInfo userBindInfo) {
                                super.onBindInfoChanged(provider, isBindThird, userBindInfo);
                                if (userBindInfo.isBindEmail()) {
                                    //绑定邮件成功
                                    listener.onSuccess(userBindInfo.getUid(), 1);
                                } else {
                                    listener.onFail();
                                }
                            }
                        });
                        quickGameManager.bindUser("13");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the invite request from the current userId, serverId and roleId fields. They should
     * be set by login and a role method first.
     */
    public void requestInviteInfo(Activity activity,SDKInviteListener listener) {
        BaseSDKHttpRequset.createInviteCode(activity,userId,serverId,roleId,listener);
    }

    public void submitInviteCode(Activity activity, String inviteCode, SDKInviteListener listener) {
        FTSDKUtils.log("UUSDKSubmitInviteCode");
        BaseSDKHttpRequset.submitInviteCode(activity,userId,serverId,roleId,inviteCode,listener);
    }

    /**
     * Removes a single stored order, looked up by the game's order number.
     */
    public void removeOrderInfo(Context context, String cpOrderId) {
        quickGameManager.removeOrderInfoWithGameOrderNo(cpOrderId);

    }

    public void removeAllOrderInfo(Context context) {
        quickGameManager.removeAllOrderInfo();
    }

    /**
     * Reads every stored order and returns them to the listener as one JSON array string. A null
     * map gives "[]".
     */
    public void getLocalOrders(final Context context, final GetLocalOrdersListener listener) {
        quickGameManager.findAllOrderInfo(new QueryLocalOrderListener<Map<String, com.rallevia.android.sdk.order.OrderInfo>>() {

            @Override
            public void onResult(Map<String, com.rallevia.android.sdk.order.OrderInfo> orderInfo) {
                JSONArray jsonArray = new JSONArray();
                if (orderInfo != null) {

                    FTSDKUtils.log("orderInfo size " + orderInfo.entrySet().size());
                    FTSDKUtils.log("onResult:" + orderInfo);
                    for (String orderNo : orderInfo.keySet()) {

                        try {
                            // Each order's toString is parsed as JSON. extraParam is moved to
                            // customInfo, cpOrderNo is removed, and productId goes through
                            // convertProductId. An order whose text fails to parse, or that lacks
                            // extraParam or productId, is left out. For example,
                            // {"extraParam":"x","cpOrderNo":"c1","productId":"p"} becomes
                            // {"customInfo":"x","productId":converted p}.
                            JSONObject jsonObject = new JSONObject(orderInfo.get(orderNo).toString());
                            jsonObject.put("customInfo", jsonObject.get("extraParam"));
                            jsonObject.remove("extraParam");
                            jsonObject.remove("cpOrderNo");
                            jsonObject.put("productId", FTSDKUtils.convertProductId(context,jsonObject.getString("productId")));
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                listener.onSuccess(jsonArray.toString());
            }
        });
    }

    /**
     * Uses the Application stored by applicationInit, which must have run first.
     */
    public void querySku(QuerySkuListener querySkuListener) {
        ProductInfoMethod.queryProductInfo(application,querySkuListener);
    }

    public void openAIHelp(final Context context,  final int enableIds) {
        AIHelp.INSTANCE.showConversation(context,enableIds);
    }

    /**
     * Replaces the stored userId before the lookup. Later role, invite and event reports use this
     * id until the next successful login.
     */
    public void requestIpLocation(Context applicationContext, String userId, SDKIPListener listener) {
        this.userId = userId;
        BaseSDKHttpRequset.getIpInfo(applicationContext,userId,listener);
    }
}
