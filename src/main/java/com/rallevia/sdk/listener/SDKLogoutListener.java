package com.rallevia.sdk.listener;

/**
 * Logout result as JSON.
 */
public interface SDKLogoutListener {
    void logoutSuccess(String cpString);

    void logoutFail(String error);
}
