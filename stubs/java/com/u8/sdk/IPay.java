// Stand-in for the U8 framework's IPay: the payment plug-in that the host calls.
package com.u8.sdk;

public interface IPay {
    void setupWithParams(String params);

    boolean isPluginInited();

    boolean isSupportMethod(String methodName);

    void pay(PayParams payParams);
}
