package com.rallevia.sdk.listener;

/**
 * Translation result as JSON.
 */
public interface SDKTranslateListener {
    void translateSuccess(String result);

    void translateFail(String error);
}
