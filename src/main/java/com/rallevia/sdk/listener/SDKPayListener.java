package com.rallevia.sdk.listener;

/**
 * Payment (or server order) result.
 */
public interface SDKPayListener {
    void paySuccess(String payInfo);

    void payCancel();

    void payFail(String error);
}
