package com.rallevia.sdk.listener;

/**
 * Invite code request result: the server response, or "" on failure.
 */
public interface SDKInviteListener {
    void onSuccess(String result);

    void onFail(String error);
}
