/*
 * Robolectric tests of the payment and product-info paths of OverSeaPlatform and the pay plugin. A
 * purchase first creates a server order through /pThirdSystem/pOrder, then keeps a local unpaid
 * order that getAllOrders lists. A successful billing removes that order and is tracked by the
 * Facebook logger and /bi/pay/order. With WebOpen set, a web pay page is used instead, and it
 * tracks through AppsFlyer and Firebase. Product info joins the cached productInfos list with
 * store prices matched by channel product id.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.calnedor.backend.BackendStub;
import com.calnedor.th.gp.GameHost;
import com.facebook.appevents.AppEventsLogger;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.sdk.external.OverSeaPlatform;
import com.rallevia.sdk.listener.QuerySkuListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.ui.WebPActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThaPayTest {

    /**
     * Store listing for the Play product id. price_amount_micros 35000000 divided by 1,000,000 is
     * 35.00, matching the ฿35.00 price.
     */
    private static final String GEM60 = "{\"productId\":\"com.calnedor.th.gp.gem60\",\"price\":\"฿35.00\","
            + "\"price_currency_code\":\"THB\",\"title\":\"60 Gems\",\"description\":\"A pack of 60 gems\","
            + "\"price_amount_micros\":35000000,\"type\":\"inapp\"}";

    /**
     * Keeps the last success or failure payload. Cancel is ignored, so a cancelled purchase would
     * leave both fields null.
     */
    static class Pay implements SDKPayListener {
        String success;
        String fail;

        public void paySuccess(String payInfo) {
            success = payInfo;
        }

        public void payCancel() {
        }

        public void payFail(String error) {
            fail = error;
        }
    }

    /**
     * Keeps the product list, or a flag set by onFail.
     */
    static class Sku implements QuerySkuListener {
        String list;
        boolean failed;

        public void onSuccess(String productInfos) {
            list = productInfos;
        }

        public void onFail() {
            failed = true;
        }
    }

    /**
     * Lists local orders through a callback captured into a one-element array. The array is read
     * right after the call, so the callback must run within getAllOrders. A JSON error is rethrown
     * as AssertionError with the raw text as its message.
     */
    private static JSONArray orders(GameHost host) {
        String[] out = new String[1];
        OverSeaPlatform.getInstance().getAllOrders(host.activity, o -> out[0] = o);
        try {
            return new JSONArray(out[0]);
        } catch (JSONException e) {
            throw new AssertionError(out[0], e);
        }
    }

    /**
     * The same gem_60 purchase of 35, with a chosen game order id, so two orders can be told apart
     * by customInfo.
     */
    private static PayParams params(String cpOrder) {
        PayParams params = GameHost.payParams("gem_60", 35);
        params.setOrderID(cpOrder);
        return params;
    }

    /** Pays as ThaSDK.pay does (same argument order), with a listener of the test. */
    private static Pay sdkPay(GameHost host, String productId, String cpOrder) throws Exception {
        // Uses the current user's uid at call time, then waits for either outcome.
        Pay pay = new Pay();
        String uid = QuickGameManager.getInstance().getUser().getUid();
        OverSeaPlatform.getInstance().sdkPay(pay, host.activity, "s1", "1024", uid, productId, cpOrder,
                "35", "1", "a pack of gems", "60 Gems", "");
        host.await(() -> pay.success != null || pay.fail != null);
        return pay;
    }

    private static boolean afPurchase() {
        // Scans the AppsFlyer event list under its own lock for any af_purchase event.
        synchronized (AppsFlyerLib.events) {
            return AppsFlyerLib.events.stream().anyMatch(e -> e.name.equals("af_purchase"));
        }
    }

    private static List<String> firebase(GameHost host) {
        // Event names recorded by the Firebase manager for this app.
        return QuickGameManager.getInstance().getFirebaseManager(host.app).getEventNames();
    }

    private static Sku queryProducts(GameHost host) throws Exception {
        Sku sku = new Sku();
        OverSeaPlatform.getInstance().queryProductInfo(sku);
        host.await(() -> sku.list != null || sku.failed);
        return sku;
    }

    private static void cache(GameHost host, String productInfos) {
        // Uses commit so the cached list is written before the query reads it.
        host.app.getSharedPreferences("productInfoData", 0).edit().putString("productInfos", productInfos).commit();
    }

    @Test
    public void payMakesServerOrderThenUnpaidLocalOrder() throws Exception {
        GameHost host = GameHost.inGame();
        host.pay.pay(GameHost.payParams("gem_60", 35));
        // The local order is written only after the server order exists, so the test waits for it
        // to be listed.
        host.await(() -> orders(host).length() == 1);

        BackendStub.Request request = host.backend.received("/pThirdSystem/pOrder").get(0);
        Map<String, String> f = request.fields();
        assertEquals(200, request.status());
        assertEquals(QuickGameManager.getInstance().getUser().getUid(), f.get("userId"));
        assertEquals("1024", f.get("gameId"));
        assertEquals("110", f.get("channelId"));
        assertEquals("s1", f.get("serverId"));
        assertEquals("gem_60", f.get("productId"));
        assertEquals("60 Gems", f.get("productName"));
        assertEquals("35", f.get("amount"));
        // The game's own order id reaches the server as gameCustomInfo.
        assertEquals("cp-order-1", f.get("gameCustomInfo"));
        String orderId = new JSONObject(request.answer()).getString("orderId");
        // The backend keeps the order under the id it returned, with the product attached.
        assertEquals("gem_60", host.backend.order(orderId).get("productId"));

        JSONObject order = orders(host).getJSONObject(0);
        assertEquals("gem_60", order.getString("productId"));
        assertEquals("cp-order-1", order.getString("customInfo"));
        assertEquals(35.0, order.getDouble("amount"), 0);
        assertEquals("THB", order.getString("currency"));
        // The listing leaves out extraParam. Nothing is tracked for an order that was never paid.
        assertFalse(order.has("extraParam"));
        assertTrue(AppEventsLogger.purchases.isEmpty());
        assertTrue(host.backend.received("/bi/pay/order").isEmpty());
    }

    @Test
    public void webPayPageTracksPurchaseOnlyOnThePaymentPage() throws Exception {
        GameHost host = GameHost.inGame();
        // Turns on the web pay route and sets the page address it reads.
        GameHost.config("WebOpen", "true");
        GameHost.config("SDK_Web_P", "http://127.0.0.1:18080/config/pay");
        host.pay.pay(GameHost.payParams("gem_60", 35));
        // Runs the main looper so the posted start of the web page happens.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebPActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(QuickGameManager.getInstance().getUser().getUid(), extras.getString("uid"));
        assertEquals("1024", extras.getString("gameId"));
        assertEquals("s1", extras.getString("serverId"));
        assertEquals("r1", extras.getString("roleId"));
        assertEquals("Knight", extras.getString("roleName"));
        assertEquals("gem_60", extras.getString("productId"));
        assertEquals("60 Gems", extras.getString("productName"));
        assertEquals("35", extras.getString("amount"));
        assertEquals("cp-order-1", extras.getString("gameCustomInfo"));
        // The web route creates no server order up front.
        assertTrue(host.backend.received("/pThirdSystem/pOrder").isEmpty());

        WebPActivity page = Robolectric.buildActivity(WebPActivity.class, intent).setup().get();
        WebView webView = page.getWindow().getDecorView().findViewWithTag("webp_webview");
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page loads the base address from the gameuu_url preference, plus a query built from
        // exactly the intent's extras.
        String base = GameHost.pref("gameuu_url", "1000100002");
        assertFalse(base.isEmpty());
        assertTrue(url, url.startsWith(base + "?"));
        Uri uri = Uri.parse(url);
        assertEquals(extras.keySet(), uri.getQueryParameterNames());
        for (String key : extras.keySet()) {
            assertEquals(key, extras.getString(key), uri.getQueryParameter(key));
        }

        WebPActivity.WebInterface js = (WebPActivity.WebInterface) shadowOf(webView).getJavascriptInterface("questionInterface");
        // onSuccess before any page has started neither closes the page nor tracks a purchase.
        js.onSuccess();
        assertFalse(page.isFinishing());
        assertFalse(afPurchase());

        // Once a page has started, onFail closes the page without tracking. onSuccess then records
        // af_purchase with THB, gem_60 and 35, plus a Firebase "purchase" event.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        js.onFail();
        assertTrue(page.isFinishing());
        assertFalse(afPurchase());

        js.onSuccess();
        assertTrue(page.isFinishing());
        AppsFlyerLib.Event event = AppsFlyerLib.events.stream().filter(e -> e.name.equals("af_purchase")).findFirst().get();
        assertEquals("THB", event.values.get("af_currency"));
        assertEquals("gem_60", event.values.get("af_content_id"));
        assertEquals("35", event.values.get("af_revenue"));
        assertTrue(firebase(host).contains("purchase"));
    }

    @Test
    public void localOrdersListDeleteOneDeleteAll() throws Exception {
        GameHost host = GameHost.inGame();
        host.pay.pay(params("cp-order-1"));
        host.await(() -> orders(host).length() == 1);
        host.pay.pay(params("cp-order-2"));
        host.await(() -> orders(host).length() == 2);

        // removed by the order id the server made (cpOrderNo of the billing SDK), which the listing leaves out
        String orderId = new JSONObject(host.backend.received("/pThirdSystem/pOrder").get(0).answer()).getString("orderId");
        // Deleting by the server order id removes only the first order, leaving cp-order-2.
        OverSeaPlatform.getInstance().deleteOrder(host.activity, orderId);
        JSONArray left = orders(host);
        assertEquals(1, left.length());
        assertEquals("cp-order-2", left.getJSONObject(0).getString("customInfo"));

        // deleteOrders clears every local order.
        OverSeaPlatform.getInstance().deleteOrders(host.activity);
        assertEquals(0, orders(host).length());
    }

    @Test
    public void productInfoAddsStorePrices() throws Exception {
        GameHost host = GameHost.started();
        // Registers the store listing that product info matches against.
        QuickGameManager.addStoreProduct(GEM60);
        JSONArray list = new JSONArray(queryProducts(host).list);

        // The result has one entry per cached product. Only gem_60, which has a store listing,
        // gains the price, currency, title and description fields.
        assertEquals(new JSONArray(GameHost.pref("productInfoData", "productInfos")).length(), list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (p.getString("product_id").equals("gem_60")) {
                assertEquals("฿35.00", p.getString("product_price"));
                assertEquals("THB", p.getString("price_currency"));
                assertEquals("60 Gems", p.getString("product_title"));
                assertEquals("A pack of 60 gems", p.getString("product_description"));
            } else {
                assertFalse(p.has("product_price"));
            }
        }
    }

    @Test
    public void payFailsWhenServerMakesNoOrder() throws Exception {
        GameHost host = GameHost.inGame();
        // An unknown product id makes the server refuse the order with status 400. The payer gets
        // resultCode -1, and no local order is kept.
        Pay pay = sdkPay(host, "no_such_product", "cp-order-1");

        assertNull(pay.success);
        assertEquals(-1, new JSONObject(pay.fail).getInt("resultCode"));
        assertEquals(400, host.backend.received("/pThirdSystem/pOrder").get(0).status());
        assertEquals(0, orders(host).length());
    }

    @Test
    public void unpaidBillingFailsAndPaidSucceedsWithTracking() throws Exception {
        GameHost host = GameHost.inGame();
        // Billing is unpaid by default, so this purchase fails but its local order stays.
        Pay unpaid = sdkPay(host, "gem_60", "cp-order-1");
        assertEquals(-1, new JSONObject(unpaid.fail).getInt("resultCode"));
        assertEquals(1, orders(host).length());
        assertTrue(AppEventsLogger.purchases.isEmpty());

        // Makes only the next billing succeed. Its result carries resultCode 1, THB, and the game
        // order id as extraParams.
        QuickGameManager.setNextPaySucceeds(true);
        Pay paid = sdkPay(host, "gem_60", "cp-order-2");
        JSONObject result = new JSONObject(paid.success);
        assertEquals(1, result.getInt("resultCode"));
        assertEquals("THB", result.getString("currency"));
        assertEquals("cp-order-2", result.getString("extraParams"));
        JSONArray left = orders(host);
        assertEquals(1, left.length());
        // Only the paid order is removed. The unpaid cp-order-1 remains.
        assertEquals("cp-order-1", left.getJSONObject(0).getString("customInfo"));
        assertEquals(1, AppEventsLogger.purchases.size());
        assertEquals(35, AppEventsLogger.purchases.get(0).amount.intValue());
        assertEquals("THB", AppEventsLogger.purchases.get(0).currency.getCurrencyCode());
        // The tracking report uses the server order id from the second pOrder request, index 1,
        // which belongs to the paid purchase.
        String orderId = new JSONObject(host.backend.received("/pThirdSystem/pOrder").get(1).answer()).getString("orderId");
        host.await(() -> !host.backend.received("/bi/pay/order").isEmpty());
        assertEquals(orderId, host.backend.received("/bi/pay/order").get(0).fields().get("orderId"));
    }

    @Test
    public void productInfoFillsEveryEntryOfADuplicateId() throws Exception {
        GameHost host = GameHost.started();
        QuickGameManager.addStoreProduct(GEM60);
        // Two product ids share one channel product id, and both entries must receive the store
        // price.
        cache(host, "[{\"product_id\":\"gem_60\",\"channel_product_id\":\"com.calnedor.th.gp.gem60\"},"
                + "{\"product_id\":\"gem_60b\",\"channel_product_id\":\"com.calnedor.th.gp.gem60\"}]");
        JSONArray list = new JSONArray(queryProducts(host).list);

        assertEquals(2, list.length());
        assertEquals("฿35.00", list.getJSONObject(0).getString("product_price"));
        assertEquals("฿35.00", list.getJSONObject(1).getString("product_price"));
    }

    @Test
    public void productInfoFailsWithoutUsableCache() throws Exception {
        GameHost host = GameHost.started();
        // A cached entry with no channel_product_id, and then an empty cache, both end in onFail.
        cache(host, "[{\"product_id\":\"gem_60\"}]");
        assertTrue(queryProducts(host).failed);

        cache(host, "");
        assertTrue(queryProducts(host).failed);
    }
}
