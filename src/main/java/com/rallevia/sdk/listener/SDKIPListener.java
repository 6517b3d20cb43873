package com.rallevia.sdk.listener;

/**
 * Receives the IP info JSON, stored or fresh from the server.
 */
public interface SDKIPListener {
    void onSuccess(String ipInfo);
}
