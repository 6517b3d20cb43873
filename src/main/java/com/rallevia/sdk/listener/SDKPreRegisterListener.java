package com.rallevia.sdk.listener;

/**
 * Pre-registration result for a user's role.
 */
public interface SDKPreRegisterListener {
    void onSuccess(String uid, String roleId, String serverId);

    void onFail(int resultCode, String msg);
}
