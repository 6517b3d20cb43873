package com.rallevia.sdk.listener;

/**
 * Called once the fan page like was started.
 */
public interface SDKLikeListener {
    void onSuccess();
}
