// Stand-in for the login and payment SDK's QuickGameManager: a plain sign-in and billing service.
// Guests sign in with a uid from the device; a payment answers unpaid unless a test's own call says otherwise.
package com.rallevia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.SkuDetails;
import com.cw.analytics.util.AppInfo;
import com.cw.analytics.util.DeviceIds;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.rallevia.android.sdk.listener.AgreementListener;
import com.rallevia.android.sdk.listener.QueryGoogleSkuListener;
import com.rallevia.android.sdk.listener.QueryLocalOrderListener;
import com.rallevia.android.sdk.model.QGUserHolder;
import com.rallevia.android.sdk.order.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class QuickGameManager {

    public interface SDKCallback {
        void onInitFinished(boolean isInitSucess);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String sku, String sdkOrder, boolean isSub, boolean confirm);

        void onPreRegCheckSuccess();
    }

    public abstract static class QGUserBindCallback {
        public void onBindInfoChanged(String uid, boolean bound, QGUserBindInfo userBindInfo) {
        }

        public void onexitUserCenter() {
        }
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String goodsId, String extrasParams);

        void onPayFailed(String orderId, String orderNo, String errorMsg);

        void onPayCancel(String orderId, String orderNo, String errorMsg);
    }

    // What the next sign-ins, payments and agreement answers are: set by the host or a test.
    private static String loginOpenType = "0";
    private static boolean loginGuest = true;
    private static boolean preRegistered = false;
    private static boolean agreementChoice = true;
    private static boolean nextPaySucceeds = false;
    private static int initFailures = 0;
    private static boolean loginToken = true;
    private static final Map<String, SkuDetails> store = new LinkedHashMap<>();

    private static QuickGameManager instance;

    private SDKCallback sdkCallback;
    private QGUserBindCallback userBindCallback;
    private QGPaymentCallback paymentCallback;
    private FirebaseManager firebaseManager;
    private QGUserData user;
    private int orderCount = 0;
    /** Unfinished orders by the SDK's order number. */
    private final Map<String, OrderInfo> orders = new LinkedHashMap<>();
    /** Bound accounts by uid. */
    private final Map<String, QGUserBindInfo> bindings = new HashMap<>();

    // What the other calls were given.
    private String productCode;
    private String roleUid;
    private QGRoleInfo roleInfo;
    private String customLink;
    private String userCenterRoleInfo;
    private String baseUrl;
    private boolean loginEventReport;
    private boolean showFloatDialog;
    private boolean floatViewShown;
    private boolean userCenterEntered;
    private String facebookShareServerId;
    private String facebookShareRoleId;
    private boolean restoringHistoryOrder;
    private final List<String> lifecycleCalls = new ArrayList<>();

    public static QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    /** Tests: the next sign-ins use this sign-in method ("0" guest) and guest flag. */
    public static void setLoginAccount(String openType, boolean guest) {
        loginOpenType = openType;
        loginGuest = guest;
    }

    /** Tests: the account is pre-registered; sign-ins report it and then the pre-registration check. */
    public static void setPreRegistered(boolean registered) {
        preRegistered = registered;
    }

    /** Tests: the player's answer to the agreement (agreed unless set). */
    public static void setAgreementChoice(boolean agreed) {
        agreementChoice = agreed;
    }

    /** Tests: the next payment (one only) is paid; every other answers unpaid. */
    public static void setNextPaySucceeds(boolean succeeds) {
        nextPaySucceeds = succeeds;
    }

    /** Tests: whether the next sign-ins give the account a token. */
    public static void setLoginToken(boolean given) {
        loginToken = given;
    }

    /** Tests: the next inits fail, as without a network. */
    public static void setInitFailures(int failures) {
        initFailures = failures;
    }

    /** Host or tests: puts a product in the store, given as Play's product details JSON. */
    public static void addStoreProduct(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        store.put(details.getSku(), details);
    }

    /** Tests: forgets every setting, product, order, binding and signed-in user. */
    public static void reset() {
        setLoginAccount("0", true);
        preRegistered = false;
        agreementChoice = true;
        nextPaySucceeds = false;
        initFailures = 0;
        loginToken = true;
        store.clear();
        instance = null;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.productCode = productCode;
        this.sdkCallback = callback;
        boolean succeeded = initFailures == 0;
        if (!succeeded) {
            initFailures--;
        }
        callback.onInitFinished(succeeded);
    }

    public void login(Activity activity) {
        signIn(activity);
    }

    public void freeLogin(Activity activity) {
        signIn(activity);
    }

    private void signIn(Activity activity) {
        String uid = getDeviceId(activity);
        user = new QGUserData(uid, "guest_" + uid.substring(0, Math.min(8, uid.length())),
                loginToken ? UUID.randomUUID().toString() : null, loginOpenType, loginGuest, preRegistered);
        if (sdkCallback != null) {
            sdkCallback.onLoginFinished(user, new QGUserHolder(1));
            if (preRegistered) {
                sdkCallback.onPreRegCheckSuccess();
            }
        }
    }

    /** The game's own logout: the caller reports it, so the SDK's logout callback stays silent. */
    public void logout(Activity activity) {
        user = null;
    }

    /** Host or tests: the player logs out in the SDK's user center, which reports onLogout. */
    public void logoutFromUserCenter() {
        user = null;
        if (sdkCallback != null) {
            sdkCallback.onLogout();
        }
    }

    /** The signed-in user, or null. */
    public QGUserData getUser() {
        return user;
    }

    /** The device's id: the MD5 of its raw device id. */
    public String getDeviceId(Context context) {
        return DeviceIds.hash(AppInfo.getRawDeviceId(context));
    }

    public QGUserBindInfo getUserBindInfo() {
        String uid = user == null ? "" : user.getUid();
        QGUserBindInfo info = bindings.get(uid);
        return info != null ? info : new QGUserBindInfo(uid);
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        this.userBindCallback = callback;
    }

    /** Binds an account of the given provider to the signed-in user; "13" (email) is the one the stand-in binds. */
    public void bindUser(String provider) {
        QGUserBindInfo info = getUserBindInfo();
        boolean bound = user != null && "13".equals(provider);
        if (bound) {
            info.setEmailAccountName(info.getUid() + "@example.com");
            bindings.put(info.getUid(), info);
        }
        if (userBindCallback != null) {
            userBindCallback.onBindInfoChanged(info.getUid(), bound, info);
        }
    }

    public void setPaymentCallback(QGPaymentCallback callback) {
        this.paymentCallback = callback;
    }

    /** Keeps the order as an unfinished local order, then answers unpaid unless setNextPaySucceeds was called. */
    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback callback) {
        String orderNo = "QG" + System.currentTimeMillis() + "_" + (++orderCount);
        String cpOrderNo = order.getProductOrderId();
        orders.put(orderNo, new OrderInfo(orderNo, cpOrderNo, order.getGoodsId(), order.getExtrasParams(),
                order.getAmount(), order.getSuggestCurrency()));
        boolean paid = nextPaySucceeds;
        nextPaySucceeds = false;
        if (paid) {
            orders.remove(orderNo);
        }
        List<QGPaymentCallback> targets = new ArrayList<>();
        if (callback != null) {
            targets.add(callback);
        }
        if (paymentCallback != null && paymentCallback != callback) {
            targets.add(paymentCallback);
        }
        for (QGPaymentCallback target : targets) {
            if (paid) {
                target.onPaySuccess(cpOrderNo, orderNo, order.getGoodsId(), order.getExtrasParams());
            } else {
                target.onPayFailed(cpOrderNo, orderNo, "unpaid");
            }
        }
    }

    public void findAllOrderInfo(QueryLocalOrderListener<Map<String, OrderInfo>> listener) {
        listener.onResult(new LinkedHashMap<>(orders));
    }

    public void removeOrderInfoWithGameOrderNo(String cpOrderNo) {
        orders.values().removeIf(order -> order.getCpOrderNo() != null && order.getCpOrderNo().equals(cpOrderNo));
    }

    public void removeAllOrderInfo() {
        orders.clear();
    }

    /** Answers the details of the asked products that the store holds. */
    public void queryGoogleSku(List<String> skus, QueryGoogleSkuListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            if (store.containsKey(sku)) {
                found.add(store.get(sku));
            }
        }
        listener.onResult(found);
    }

    public void showAgreement(Activity activity, boolean show, AgreementListener listener) {
        listener.onDismiss(agreementChoice);
    }

    public FirebaseManager getFirebaseManager(Context context) {
        if (firebaseManager == null) {
            firebaseManager = new FirebaseManager();
        }
        return firebaseManager;
    }

    public void submitRoleInfo(String uid, QGRoleInfo info) {
        roleUid = uid;
        roleInfo = info;
    }

    public void setCustomLink(String link) {
        customLink = link;
    }

    public void setUserCenterRoleInfo(String roleInfo) {
        userCenterRoleInfo = roleInfo;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setLoginEventReport(boolean report) {
        loginEventReport = report;
    }

    public void setShowFloatDialog(boolean show) {
        showFloatDialog = show;
    }

    public void showFloatView(Activity activity) {
        floatViewShown = showFloatDialog;
    }

    public void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public void enterUserCenter(Activity activity) {
        userCenterEntered = true;
    }

    public void callFacebookShare(Activity activity, String serverId, String roleId) {
        facebookShareServerId = serverId;
        facebookShareRoleId = roleId;
    }

    public void startRestoreHistoryOrder() {
        restoringHistoryOrder = true;
    }

    public void endRestoreHistoryOrder() {
        restoringHistoryOrder = false;
    }

    public void onCreate(Activity activity) {
        lifecycleCalls.add("onCreate");
    }

    public void onStart(Activity activity) {
        lifecycleCalls.add("onStart");
    }

    public void onResume(Activity activity) {
        lifecycleCalls.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycleCalls.add("onPause");
    }

    public void onStop(Activity activity) {
        lifecycleCalls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycleCalls.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleCalls.add("onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycleCalls.add("onRequestPermissionsResult");
    }

    // Tests: what the calls above were given.

    public String getProductCode() {
        return productCode;
    }

    public String getRoleUid() {
        return roleUid;
    }

    public QGRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getCustomLink() {
        return customLink;
    }

    public String getUserCenterRoleInfo() {
        return userCenterRoleInfo;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isLoginEventReport() {
        return loginEventReport;
    }

    public boolean isFloatViewShown() {
        return floatViewShown;
    }

    public boolean isUserCenterEntered() {
        return userCenterEntered;
    }

    public String getFacebookShareServerId() {
        return facebookShareServerId;
    }

    public String getFacebookShareRoleId() {
        return facebookShareRoleId;
    }

    public boolean isRestoringHistoryOrder() {
        return restoringHistoryOrder;
    }

    public List<String> getLifecycleCalls() {
        return lifecycleCalls;
    }
}
