package com.uu.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds the requests that CommonOkHttpClient sends.
 */
public class CommonRequest {

    /**
     * A POST of the params as a form-encoded body, each value sent as its text.
     */
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
