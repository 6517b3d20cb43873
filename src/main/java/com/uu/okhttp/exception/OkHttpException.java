package com.uu.okhttp.exception;

/**
 * A failed request. The code is -1 for a network failure, otherwise the HTTP status of the
 * server's answer.
 */
public class OkHttpException extends Exception {

    private final int ecode;

    public OkHttpException(int ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
    }

    public int getEcode() {
        return ecode;
    }

    @Override
    public String toString() {
        return "OkHttpException(" + ecode + "): " + getMessage();
    }
}
