/*
 * Starts payments in two ways. pay runs a store purchase through QuickGameManager after the SDK
 * server creates an order, and startWebPay opens WebPActivity with the order details. pay reports
 * the pre-order to analytics and then, on the UI thread, asks the server for an order. The
 * server's JSON reply supplies the store product id, order id and amount, which go into the order
 * and role beans handed to QuickGameManager.pay. Store results come back through QGPaymentCallback
 * and are forwarded to the caller's listener as result strings from FTSDKUtils.buildResult. A
 * success also sends purchase events to the trackers and DataCollect.
 */
package com.rallevia.sdk.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cw.analytics.BiCollector;
import com.cw.analytics.GameAnalytics;
import com.cw.analytics.ThirdPartyTracker;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.ui.WebPActivity;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.rallevia.sdk.utils.MD5;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * productId and amount hold the latest server order response. The payment callbacks read them
 * later, so another pay call before a callback runs changes what that callback reports.
 */
public class OtherOperation {
    /**
     * Holds the product id from the server's order reply, which is kept apart from the id the game
     * passed to pay.
     */
    private static String productId = "";
    /**
     * Holds the amount string from that reply. It goes through Double.valueOf for the store order,
     * so it must be numeric there.
     */
    private static String amount = "0";
    private static SDKPayListener payListener;

    /**
     * Runs in this order: analytics pre-pay and the BI pre-order, then the sdk_prepay event, then
     * the server order request posted to the UI thread. The method returns before any result, and
     * every outcome reaches the caller only through listener.
     */
    public static void pay(final Activity activity, final String roleId, String roleName, final String roleLevel, final String serverName, final String vipLevel, final String uid, String gameId, final String serverId, final String productId, final String gameCustomInfo, final String price, String skuType, String productDesc, final String productName, String signature, final SDKPayListener listener) {
        payListener = listener;
        try {
            // A failure in either report is caught here, so the sdk_prepay event and the order
            // request still go out.
            GameAnalytics.getInstance().appPrePay(activity, productId, price, gameCustomInfo);
            BiCollector.getInstance().reportPreOrder(activity, uid, roleId, serverId, productId, productName, price, gameCustomInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataCollect.trackEvent(activity, "sdk_prepay", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FTSDKUtils.log("sdkImplement sdk pay");
                // The inner SDKPayListener receives the server's order reply. Its paySuccess means
                // an order was created, not that anything was paid.
                SDKRequest.requestPayOrder(activity, uid, serverId, productId, productName, price, gameCustomInfo, new SDKPayListener() {
                    @Override
                    public void paySuccess(String source) {
                        String cpOrderId = "";
                        try {
                            JSONObject json = new JSONObject(source);
                            // Inside these callbacks the plain name productId is the pay
                            // parameter, the id the game requested, because it shadows the static
                            // field. OtherOperation.productId is the server's id. saveOrderProduct
                            // records the pair with the requested id first.
                            OtherOperation.productId = json.getString("productId");
                            cpOrderId = json.getString("orderId");
                            OtherOperation.amount = json.getString("amount");
                            FTSDKUtils.saveOrderProduct(activity.getApplicationContext(), productId, OtherOperation.productId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If either id is missing, the flow ends here. The listener gets
                        // {"resultCode":-1,"message":"fail"}, which is built directly rather than
                        // through buildResult.
                        if (TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(OtherOperation.productId)) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("resultCode", -1);
                                object.put("message", "fail");
                                listener.payFail(object.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FTSDKUtils.log("realProductId:" + OtherOperation.productId);
                            FTSDKUtils.log("orderId:" + cpOrderId);
                            // The UUCurrency metadata is passed to the store as the suggested
                            // currency.
                            String uuCurrency = FTSDKUtils.getMetaData(activity, "UUCurrency");
                            QGOrderInfo info = new QGOrderInfo();
                            info.setOrderSubject(productName);
                            info.setProductOrderId(cpOrderId);
                            info.setExtrasParams(gameCustomInfo);
                            info.setGoodsId(OtherOperation.productId);
                            // For example, the amount string "4.99" becomes 4.99 for the store
                            // order.
                            info.setAmount(Double.valueOf(OtherOperation.amount));
                            info.setSuggestCurrency(uuCurrency);
                            // A server id containing "subscribe", such as "vip_subscribe_30", is
                            // bought as a subscription ("subs"). Other ids keep the bean's default
                            // sku type.
                            if (OtherOperation.productId.contains("subscribe")) {
                                info.setSkuType("subs");
                            }
                            QGRoleInfo roleInfo = new QGRoleInfo();
                            roleInfo.setRoleId(roleId);
                            roleInfo.setRoleName(roleName);
                            roleInfo.setRoleLevel(roleLevel);
                            roleInfo.setServerName(serverName);
                            roleInfo.setVipLevel(vipLevel);
                            // The role bean comes from the pay arguments, not from DataCollect's
                            // stored role.
                            QuickGameManager.getInstance().pay(activity, info, roleInfo, new QuickGameManager.QGPaymentCallback() {
                                @Override
                                public void onPaySuccess(String orderId, String orderNo, String goodsId, String extrasParams) {
                                    FTSDKUtils.log("onPaySuccess orderId:" + orderId);
                                    FTSDKUtils.log("onPaySuccess orderNo:" + orderNo);
                                    FTSDKUtils.log("onPaySuccess extraParams:" + extrasParams);
                                    FTSDKUtils.log("onPaySuccess goodsId:" + goodsId);
                                    // goodsId is the id the store reports back. Its currency type
                                    // goes into the success result, and the pay record is saved
                                    // for this uid before the listener is told.
                                    String idType = FTSDKUtils.getProductCurrency(activity, goodsId);
                                    FTSDKUtils.savePayRecord(activity.getApplicationContext(), uid, goodsId, extrasParams);
                                    if (listener != null) {
                                        // The game hears of success before any purchase event
                                        // below is sent.
                                        listener.paySuccess(FTSDKUtils.buildResult(1, "success", idType, extrasParams));
                                    }
                                    try {
                                        JSONObject json = new JSONObject();
                                        // This holds the requested id, while the Bundle and
                                        // payData below use the server id.
                                        json.put("productId", productId);
                                        json.put("uid", uid);
                                        json.put("serverId", serverId);
                                        json.put("roleId", roleId);
                                        json.put("amount", OtherOperation.amount);
                                        // trackPurchase receives two payloads for each success:
                                        // this one with role ids, and payData below with only the
                                        // amount and server id.
                                        FTSDKUtils.trackPurchase(activity, json.toString());
                                        if (OtherOperation.productId.contains("subscribe")) {
                                            DataCollect.trackEvent(activity, "subscribe_purchase", json.toString());
                                        }
                                        // The lists are comma-separated ids, matched whole.
                                        if (Arrays.asList(FTSDKUtils.getMetaData(activity, "ProductIdCollect").split(",")).contains(productId)) {
                                            DataCollect.trackEvent(activity, productId, json.toString());
                                        }
                                        if (Arrays.asList(FTSDKUtils.getMetaData(activity, "ProductMonthCollect").split(",")).contains(productId)) {
                                            DataCollect.trackEvent(activity, "monthly_card_recharge", json.toString());
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productId", OtherOperation.productId);
                                        bundle.putString("uid", uid);
                                        bundle.putString("roleId", roleId);
                                        bundle.putString("roleLevel", roleLevel);
                                        // ThirdPartyTracker gets the amount as the server's
                                        // string, plus the server product id and role details in
                                        // the bundle.
                                        ThirdPartyTracker.INSTANCE.logPurchase(activity, OtherOperation.amount, bundle);
                                        JSONObject payData = new JSONObject();
                                        payData.put("amount", OtherOperation.amount);
                                        payData.put("productId", OtherOperation.productId);
                                        FTSDKUtils.trackPurchase(activity, payData.toString());
                                        // pay_success goes through DataCollect.trackEvent, so
                                        // amount and productId are merged into the current role
                                        // context.
                                        DataCollect.trackEvent(activity, "pay_success", payData.toString());
                                        // The BI order report pairs the requested product id with
                                        // the store's orderId.
                                        BiCollector.getInstance().reportOrder(activity, uid, roleId, serverId, productId, productName, OtherOperation.amount, gameCustomInfo, orderId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPayFailed(String orderId, String orderNo, String errorMsg) {
                                    FTSDKUtils.log("onPayFailed orderId:" + orderId);
                                    FTSDKUtils.log("onPayFailed orderNo:" + orderNo);
                                    FTSDKUtils.log("onPayFailed errorMessage:" + errorMsg);
                                    if (listener != null) {
                                        // Store failures and server-order failures report the same
                                        // fixed -1/"fail" result, so orderId, orderNo and the
                                        // error message reach only the log.
                                        listener.payFail(FTSDKUtils.buildResult(-1, "fail", "", ""));
                                    }
                                }

                                @Override
                                public void onPayCancel(String orderId, String orderNo, String errorMsg) {
                                    FTSDKUtils.log("onPayCancel orderId:" + orderId);
                                    FTSDKUtils.log("onPayCancel orderNo:" + orderNo);
                                    FTSDKUtils.log("onPayCancel errorMessage:" + errorMsg);
                                    if (listener != null) {
                                        // A store cancel reaches the game with no order data.
                                        listener.payCancel();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void payFail(String source) {
                        // This is reached when the server could not create an order, so the store
                        // is never opened.
                        FTSDKUtils.log("payFail:" + source);
                        if (listener != null) {
                            listener.payFail(FTSDKUtils.buildResult(-1, "fail", "", ""));
                        }
                    }

                    @Override
                    public void payCancel() {
                        FTSDKUtils.log("payCancel");
                        if (listener != null) {
                            listener.payCancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens WebPActivity on the UI thread with the order and role details as intent extras. Any
     * exception while building or starting the intent is only printed.
     */
    public static void startWebPay(final Activity activity, final String roleId, final String roleName, String roleLevel, final String serverName, String vipLevel, final String uid, final String gameId, final String serverId, final String productId, final String gameCustomInfo, final String amount, String flag, final String productDesc, final String productName, String signature, SDKPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putString("uid", uid);
                    extras.putString("gameId", gameId);
                    extras.putString("serverId", serverId);
                    extras.putString("roleId", roleId);
                    extras.putString("roleName", roleName);
                    extras.putString("productId", productId);
                    extras.putString("productName", productName);
                    extras.putString("productDesc", productDesc);
                    extras.putString("gameCustomInfo", gameCustomInfo);
                    extras.putString("amount", amount);
                    extras.putString("serverName", serverName);
                    // area is always sent as "1".
                    extras.putString("area", "1");
                    // key is MD5.encode applied to gameId, productId and the current Unix time in
                    // seconds, joined in that order. For example, gameId "10" and productId "p1"
                    // at second 123 give "10p1123". The key therefore changes every second.
                    extras.putString("key", MD5.encode(gameId + productId + (System.currentTimeMillis() / 1000)));
                    intent.putExtras(extras);
                    // setClass makes the intent explicit, so it always opens WebPActivity within
                    // this app.
                    intent.setClass(activity, WebPActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
