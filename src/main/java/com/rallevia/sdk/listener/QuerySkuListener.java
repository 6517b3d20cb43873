package com.rallevia.sdk.listener;

/**
 * Receives the cached product list, with store prices added, as a JSON array string.
 */
public interface QuerySkuListener {
    void onSuccess(String productInfos);

    void onFail();
}
