/*
 * Wires the bind and payment callbacks of the QuickGameManager singleton to the game's SDK
 * listeners, and handles a one-time pre-registration request. A bind event is reduced to a single
 * numeric bind type, which is reported only when some account is linked. Payment events are
 * logged; a successful one is also tracked, and each outcome becomes the matching SDKPayListener
 * call. requestPreRegister runs only when the SDKRegister config is "1" and the "isRegister" flag
 * in the "SDKPreRegister" preferences is still false.
 */
package com.rallevia.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.sdk.listener.SDKBindListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.listener.SDKPreRegisterListener;
import com.rallevia.sdk.utils.FTSDKUtils;

public class UUMethod {

    /**
     * 绑定用户
     *
     * @param bindListener
     */
    public static void registerBindCallback(final SDKBindListener bindListener) {
        // Each call hands the manager a new callback object that captures bindListener. A null
        // listener means bind changes are only logged.
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {

            //绑定情况改变时会调用
            @Override
            public void onBindInfoChanged(String uid, boolean success, QGUserBindInfo info) {
                super.onBindInfoChanged(uid, success, info);
                FTSDKUtils.log("uid:" + uid);
                FTSDKUtils.log("uid isBindFacebook:" + info.getFbAccountName());
                FTSDKUtils.log("uid isBindGoogle:" + info.getGoogleAccountName());
                FTSDKUtils.log("uid isBindEmail:" + info.getEmailAccountName());

                if (bindListener != null) {
                    //初始登陆为游客模式
                    int bindType = 101;

                    if (!TextUtils.isEmpty(info.getFbAccountName())) {
                        bindType = 2;
                    }
                    if (!TextUtils.isEmpty(info.getEmailAccountName())) {
                        bindType = 1;
                    }
                    if (!TextUtils.isEmpty(info.getGoogleAccountName())) {
                        bindType = 3;
                    }
                    if (!TextUtils.isEmpty(info.getLineAccountName())) {
                        bindType = 5;
                    }
                    if (!TextUtils.isEmpty(info.getNaverAccountName())) {
                        bindType = 7;
                    }
                    if (!TextUtils.isEmpty(info.getTwitterAccountName())) {
                        bindType = 6;
                    }
                    if (!TextUtils.isEmpty(info.getVkAccountName())) {
                        bindType = 8;
                    }

                    //若非游客模式，则回调给游戏
                    if (bindType == 101) {
                        // Reached only when none of the seven account names is set; such a change
                        // is logged but not reported.
                        FTSDKUtils.log("uid:" + uid + "visitor");
                    } else {
                        bindListener.onSuccess(uid, bindType);
                    }
                }
            }

            //当用户中心退出的时候会回调
            @Override
            public void onexitUserCenter() {
                FTSDKUtils.log("onExitUserCenter");
            }
        });
    }

    /**
     * The context is held by the callback because success handling reads preferences and tracks
     * the payment through it.
     */
    public static void registerPayCallback(final Context context, final SDKPayListener payListener) {
        QuickGameManager.getInstance().setPaymentCallback(new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String orderId, String orderNo, String productId, String extrasParams) {
                FTSDKUtils.log("onPaySuccess orderId:" + orderId);
                FTSDKUtils.log("onPaySuccess orderNo:" + orderNo);
                FTSDKUtils.log("onPaySuccess extraParams:" + extrasParams);

                // The uid is read from the "mopub_user" preferences and defaults to an empty
                // string. It is used only for tracking.
                String uid = context.getSharedPreferences(
                        "mopub_user", Context.MODE_PRIVATE).getString("uid", "");
                String currency = FTSDKUtils.getProductCurrency(context, productId);
                // Tracking runs before the listener check, so a payment is recorded even when
                // payListener is null.
                FTSDKUtils.trackPayment(context.getApplicationContext(), uid, productId, extrasParams);

                if (payListener != null) {
                    // The success result carries code 1, the product's currency and the extras
                    // from the payment. The failure below uses -1 with an empty currency and empty
                    // extras.
                    payListener.paySuccess(FTSDKUtils.buildResult(1, "success", currency, extrasParams));
                }
            }

            @Override
            public void onPayFailed(String orderId, String orderNo, String errorMsg) {
                FTSDKUtils.log("onPayFailed orderId:" + orderId);
                FTSDKUtils.log("onPayFailed orderNo:" + orderNo);
                FTSDKUtils.log("onPayFailed errorMessage:" + errorMsg);

                if (payListener != null) {
                    // orderId, orderNo and errorMsg are only logged; none of them reach the
                    // listener.
                    payListener.payFail(FTSDKUtils.buildResult(-1, "fail", "", ""));
                }
            }

            @Override
            public void onPayCancel(String orderId, String orderNo, String errorMsg) {
                FTSDKUtils.log("onPayCancel orderId:" + orderId);
                FTSDKUtils.log("onPayCancel orderNo:" + orderNo);
                FTSDKUtils.log("onPayCancel errorMessage:" + errorMsg);

                if (payListener != null) {
                    // Cancellation has its own argument-less callback, separate from payFail.
                    payListener.payCancel();
                }
            }
        });
    }

    /**
     * 用户提前进行注册登记
     *
     * @param activity
     * @param uid
     * @param roleId
     * @param serverId
     */
    public static void requestPreRegister(final Activity activity, String uid, String roleId, String serverId) {
        // Pre-registration is opt-in through the SDKRegister config value; any value other than
        // "1" skips it.
        String resultPreReg = FTSDKUtils.getConfigValue(activity, "SDKRegister");
        final SharedPreferences preferences = activity.getSharedPreferences("SDKPreRegister", Context.MODE_PRIVATE);
        // The flag lives in its own preferences file and survives restarts, so pre-registration is
        // not repeated once it has succeeded, until that data is cleared.
        boolean isRegister = preferences.getBoolean("isRegister", false);

        //判断是否提前登记，若不是则不进行提前注册,若已经注册则不重复注册
        if (resultPreReg.equals("1") && !isRegister) {
            FTSDKUtils.log("Open preRegister server interface");
            BaseSDKHttpRequset.preRegister(activity, uid, roleId, serverId, new SDKPreRegisterListener() {
                @Override
                public void onSuccess(String uid, String roleId, String serverId) {
                    FTSDKUtils.log("isRegister onSuccess!");
                    // Only success sets the flag, with a synchronous commit. After onFail the flag
                    // stays false and the next call tries again.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isRegister", true);
                    editor.commit();
                }

                @Override
                public void onFail(int resultCode, String msg) {
                    FTSDKUtils.log("isRegister resultCode:" + resultCode + ";msg:" + msg);
                }
            });
        } else {
            FTSDKUtils.log("Close preRegister server interface");
        }
    }

}
