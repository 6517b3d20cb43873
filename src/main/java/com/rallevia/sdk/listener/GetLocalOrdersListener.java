package com.rallevia.sdk.listener;

/**
 * Receives the locally stored orders as a JSON array string ("[]" when there are none).
 */
public interface GetLocalOrdersListener {
    void onSuccess(String orders);
}
