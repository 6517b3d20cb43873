package com.rallevia.sdk.listener;

/**
 * Login result as JSON (uid, gameId, channelId, token, loginType, ...).
 */
public interface SDKLoginListener {
    void loginSuccess(String loginStatus);

    void loginCancel();

    void loginFail(String error);
}
