package com.uu.okhttp.listener;

/**
 * Receives the result of a request on the main thread: the response body's text, or an
 * OkHttpException.
 */
public interface DisposeDataListener {

    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
