package com.rallevia.sdk.listener;

/**
 * Exit result as JSON.
 */
public interface SDKExitListener {
    void exitSuccess(String status);

    void exitFail(String error);
}
