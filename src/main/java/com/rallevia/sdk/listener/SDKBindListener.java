package com.rallevia.sdk.listener;

/**
 * Account binding result: the uid and the bound account type (1 email, 2 Facebook, 3 Google, ...).
 */
public interface SDKBindListener {
    void onSuccess(String uid, int bindType);

    void onFail();
}
