// Stand-in for the payment SDK's OrderInfo: a local order that is not finished yet.
// toString gives the order as a JSON object.
package com.rallevia.android.sdk.order;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    private final String orderNo;
    private final String cpOrderNo;
    private final String productId;
    private final String extraParam;
    private final Double amount;
    private final String currency;

    public OrderInfo(String orderNo, String cpOrderNo, String productId, String extraParam, Double amount, String currency) {
        this.orderNo = orderNo;
        this.cpOrderNo = cpOrderNo;
        this.productId = productId;
        this.extraParam = extraParam;
        this.amount = amount;
        this.currency = currency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /** The game's own order number. */
    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNo", orderNo);
            json.put("cpOrderNo", cpOrderNo);
            json.put("productId", productId);
            json.put("extraParam", extraParam);
            json.put("amount", amount);
            json.put("currency", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
