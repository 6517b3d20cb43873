/*
 * Payment plugin that reports itself initialized and supporting any method name, and hands each
 * pay call to the ThaSDK singleton; the constructor and setupWithParams do nothing.
 */
package com.u8.sdk;

import android.app.Activity;

public class ThaPay implements IPay {

    public ThaPay(Activity context){
        
    }
    
    @Override
    public void setupWithParams(String params) {

    }

    @Override
    public boolean isPluginInited() {
        return true;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        ThaSDK.getInstance().pay(payParams);
    }
}
