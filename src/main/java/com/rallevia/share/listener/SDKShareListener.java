/*
 * Callback contract for a share ending in success, failure or cancel.
 */
package com.rallevia.share.listener;

public interface SDKShareListener {
    void shareSuccess(String status);

    void shareFail(String error);

    void shareCancel();
}
