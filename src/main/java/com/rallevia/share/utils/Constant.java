/*
 * Request code for system shares and the log tag for this module.
 */
package com.rallevia.share.utils;

public class Constant {
    public final static int SHARE_REQUEST_CODE = 1001;
    public final static String TAG = "UUSDK_Share";

}
