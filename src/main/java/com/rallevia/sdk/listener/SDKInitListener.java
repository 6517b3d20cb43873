package com.rallevia.sdk.listener;

/**
 * SDK init result as JSON ({"resultCode":..,"message":..}).
 */
public interface SDKInitListener {
    void initSuccess(String status);

    void initFail(String err);
}
