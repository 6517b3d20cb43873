// Stand-in for the payment SDK's QueryLocalOrderListener: receives the unfinished local orders.
package com.rallevia.android.sdk.listener;

public interface QueryLocalOrderListener<T> {
    void onResult(T result);
}
