package com.rallevia.sdk.listener;

/**
 * Outcome of an in-app review request: onException when no review flow could be created,
 * onFinish once the flow ended.
 */
public interface AppReviewListener {
    void onException(String msg);

    void onFinish(String msg);
}
