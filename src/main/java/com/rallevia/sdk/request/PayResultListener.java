/*
 * Relays a pay-result response to payListener: the response as text on success, an empty string on
 * failure.
 */
package com.rallevia.sdk.request;

import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.uu.okhttp.listener.DisposeDataListener;

class PayResultListener implements DisposeDataListener {
    /**
     * Must be set before either callback runs, since both call it directly.
     */
    SDKPayListener payListener;

    @Override
    public void onSuccess(Object responseObj) {
        FTSDKUtils.log("getPayResult:" + responseObj);
        payListener.paySuccess(responseObj + "");
    }

    @Override
    public void onFailure(Object reasonObj) {
        payListener.payFail("");
    }
}
