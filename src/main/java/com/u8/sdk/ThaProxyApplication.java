/*
 * Application hook that starts OverSeaPlatform with the U8SDK application when the proxy is
 * created; the attach, configuration-change and terminate hooks do nothing.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.rallevia.sdk.external.OverSeaPlatform;

public class ThaProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        OverSeaPlatform.getInstance().sdkApplicationInit(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
