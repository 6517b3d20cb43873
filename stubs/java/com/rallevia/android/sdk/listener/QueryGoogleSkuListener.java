// Stand-in for the payment SDK's QueryGoogleSkuListener: receives the store's product details.
package com.rallevia.android.sdk.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryGoogleSkuListener {
    void onResult(List<SkuDetails> list);
}
