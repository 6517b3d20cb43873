/*
 * User plugin that initializes ThaSDK when constructed and passes each user call straight to the
 * ThaSDK singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class ThaUser extends U8UserAdapter {

    public ThaUser(Activity context) {
        // Construction triggers initSDK with U8SDK's current activity, so the platform and its
        // lifecycle forwarding are set up before any login call through this plugin.
        ThaSDK.getInstance().initSDK(U8SDK.getInstance().getContext());
    }

    @Override
    public void login() {
        ThaSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String userData) {
        ThaSDK.getInstance().loginCustom(userData);
    }

    @Override
    public void logout() {
        ThaSDK.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        ThaSDK.getInstance().switchLogin();
    }

    @Override
    public void exit() {
        ThaSDK.getInstance().exit();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        ThaSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void extend(int code, String msg) {
        ThaSDK.getInstance().extend(code,msg);
    }

    /**
     * Seven names answered by isSupportMethod; pay is not among them, and ThaPay handles payment.
     */
    private String[] supportedMethods ={
        "login","loginCustom","submitExtraData","switchLogin","exit","logout","extend"
    };

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
}
