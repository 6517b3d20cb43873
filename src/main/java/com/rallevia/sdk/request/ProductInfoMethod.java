/*
 * Fills the cached product list with live store details. It reads a JSON array from the
 * "productInfoData" preferences, asks QuickGameManager for the SKU details of each distinct
 * channel_product_id, and writes price, currency, title and description into every matching entry.
 * The listener receives the updated array as a string from the SKU callback, or onFail when the
 * cache is empty or cannot be parsed.
 */
package com.rallevia.sdk.request;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.listener.QueryGoogleSkuListener;
import com.rallevia.sdk.listener.QuerySkuListener;
import com.rallevia.sdk.utils.FTSDKUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductInfoMethod {
    public static void queryProductInfo(Application application, QuerySkuListener listener) {
        // A missing or empty cache calls onFail and skips the query.
        String productInfosStr = application.getSharedPreferences("productInfoData", Context.MODE_PRIVATE).getString("productInfos", "");
        if (TextUtils.isEmpty(productInfosStr)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        try {
            JSONArray productInfos = new JSONArray(productInfosStr);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < productInfos.length(); i++) {
                // Ids are de-duplicated only for the query; two cached entries sharing an id both
                // receive the store details later.
                if (!ids.contains(productInfos.getJSONObject(i).getString("channel_product_id"))) {
                    ids.add(productInfos.getJSONObject(i).getString("channel_product_id"));
                }
            }
            QuickGameManager.getInstance().queryGoogleSku(ids, new QueryGoogleSkuListener() {
                @Override
                public void onResult(List<SkuDetails> list) {
                    FTSDKUtils.log("queryProductInfo list.Size:" + list.size());
                    // onResult updates the same JSONArray in place. Entries with no matching SKU
                    // keep their cached fields, and onSuccess is still sent when the store returns
                    // no details at all.
                    for (int j = 0; j < productInfos.length(); j++) {
                        try {
                            for (SkuDetails skuDetails : list) {
                                if (skuDetails.getSku().equals(productInfos.getJSONObject(j).getString("channel_product_id"))) {
                                    // product_price is the store's formatted price string and
                                    // price_currency its currency code. The micros, trial and
                                    // intro values are only logged.
                                    productInfos.getJSONObject(j).put("product_price", skuDetails.getPrice());
                                    productInfos.getJSONObject(j).put("price_currency", skuDetails.getPriceCurrencyCode());
                                    FTSDKUtils.log("getFreeTrialPeriod:" + skuDetails.getFreeTrialPeriod());
                                    FTSDKUtils.log("getIntroductoryPricePeriod:" + skuDetails.getIntroductoryPricePeriod());
                                    FTSDKUtils.log("getIntroductoryPrice:" + skuDetails.getIntroductoryPrice());
                                    FTSDKUtils.log("getOriginalJson:" + skuDetails.getOriginalJson());
                                    FTSDKUtils.log("getPriceAmountMicros:" + skuDetails.getPriceAmountMicros());
                                    FTSDKUtils.log("getType:" + skuDetails.getType());
                                    productInfos.getJSONObject(j).put("product_title", skuDetails.getTitle());
                                    productInfos.getJSONObject(j).put("product_description", skuDetails.getDescription());
                                }
                            }
                        } catch (Exception e) {
                            // A failing entry is skipped, and the loop goes on to the next one.
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(productInfos.toString());
                    }
                }
            });
        } catch (Exception e) {
            // This onFail is reached only by a bad cache string or an exception while starting the
            // query; errors inside onResult never reach it.
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }
}
