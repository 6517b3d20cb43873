package com.uu.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through one shared OkHttpClient and hands each result to the main thread.
 */
public class CommonOkHttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the request asynchronously. The listener gets onSuccess with the body's text for a 2xx
     * answer, onFailure with an OkHttpException carrying the HTTP status for another answer, or
     * with code -1 when the request could not be sent or read.
     */
    public static void post(Request request, DisposeDataHandle handle) {
        final DisposeDataListener listener = handle.listener;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, false, new OkHttpException(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        deliver(listener, true, r.body().string());
                    } else {
                        deliver(listener, false, new OkHttpException(r.code(), r.message()));
                    }
                } catch (IOException e) {
                    deliver(listener, false, new OkHttpException(-1, e.toString()));
                }
            }
        });
    }

    private static void deliver(final DisposeDataListener listener, final boolean success, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(result);
                }
            }
        });
    }
}
