package com.uu.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request, kept in the order they were put. A null key or value is left out.
 */
public class RequestParams {

    final Map<String, Object> urlParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, ?> source) {
        if (source != null) {
            for (Map.Entry<String, ?> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
