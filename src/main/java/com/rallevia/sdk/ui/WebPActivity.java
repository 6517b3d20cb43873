/*
 * Hosts a web payment page in a WebView and turns the page's success or failure report into SDK
 * callbacks and purchase tracking. loadWebView picks the base URL, letting a stored URL override
 * the configured SDK_Web_P value, records productId and amount from the intent extras, and loads
 * the base URL with all extras as a query string. A WebViewClient keeps pageUrl current, and the
 * WebInterface bridge acts only while isOnPaymentPage finds that page on the base URL's scheme and
 * authority. On success it notifies the listener, logs the purchase and finishes; the back button
 * and back key report onCancel.
 */
package com.rallevia.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.rallevia.sdk.implement.SDKImplement;
import com.rallevia.sdk.listener.SDKQuestionListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.uu.sdk.service.utils.UtilsRes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebPActivity extends Activity implements View.OnClickListener {

    WebView webView = null;
    String logTag = "sdk_webview";

    private ProgressBar progressBar = null;
    private String productId;
    private String amount;
    /**
     * Parsed base URL, used for its scheme and authority; it is null when no URL is available,
     * which makes isOnPaymentPage reject every bridge call.
     */
    private Uri baseUri;
    /**
     * Written by WebViewClient callbacks on the UI thread and read by bridge methods on a WebView
     * thread, so it is volatile and each read sees the latest page.
     */
    private volatile String pageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(UtilsRes.getResLayoutId(this, "sdk_webp"), null);
        setContentView(view);
        this.progressBar = (ProgressBar) view.findViewWithTag("webprogress_bar");
        view.findViewWithTag("webp_back_game").setOnClickListener(this);
        webView = (WebView) view.findViewWithTag("webp_webview");

        loadWebView();
    }

    private void loadWebView() {
        String url = UtilsRes.getPropertiesParameter(WebPActivity.this, "SDK_Web_P");

            // A non-empty URL stored under this key replaces the configured value.
            if (!TextUtils.isEmpty(FTSDKUtils.getStoredUrl(this.getApplicationContext(), "1000100002"))) {
                url = FTSDKUtils.getStoredUrl(this.getApplicationContext(), "1000100002");
            }

        // Holds the chosen URL before any extras are added, as the reference for isOnPaymentPage.
        baseUri = url == null ? null : Uri.parse(url);

        Bundle bundle = getIntent().getExtras();
        // productId and amount are also sent as query parameters, because the loop below copies
        // every extra.
        productId = bundle.getString("productId");
        amount = bundle.getString("amount");

        Set<String> keySet = bundle.keySet();
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        // With extras productId=p1 and amount=99 this yields base?productId=p1&amount=99 once the
        // trailing '&' is removed; pair order follows the bundle's key set.
        urlBuffer.append("?");
        for (String key : keySet) {
            urlBuffer.append(key);
            urlBuffer.append("=");
            urlBuffer.append(Uri.encode(String.valueOf(bundle.get(key))));
            urlBuffer.append("&");
        }
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL at page start as well as at finish means a bridge call during
                // a load is checked against the page being loaded, not the previous one.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageUrl = url;
                super.onPageFinished(view, url);
            }
        });
        // Page scripts reach the bridge as the global questionInterface; the listener is captured
        // once here at load time.
        webView.addJavascriptInterface(new WebInterface(SDKImplement.getInstance().questionListener), "questionInterface");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许使用javascript打开新窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true); // 支持放大缩小
        // Enables the page's localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true); // 防止加载网络图片时暂不显示，告诉浏览器自动加载图片
        webSettings.setDefaultFontSize(12);
        webSettings.setAllowFileAccess(true); // 设置支持文件访问
        Log.d(logTag, "loadWebViews: " + urlBuffer.toString());
        webView.loadUrl(urlBuffer.toString());
    }

    private ValueCallback<Uri[]> uploadCallbackArray;
    private ValueCallback<Uri> uploadCallback;

    /**
     * 回调选择的东西
     *
     * @param requestCode // The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  // The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // A result that arrives with no pending callback is dropped; if both callbacks are
            // set, the array callback is the one answered.
            if (uploadCallback == null && uploadCallbackArray == null) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            //for Android 5.0+
            if (uploadCallbackArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * 通知网页选择结果
     *
     * @param requestCode // The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  // The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000 || uploadCallbackArray == null) {
            return;
        }

        Uri[] results = null;
        String dataString;
        ClipData clipData;
        //Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (data != null) {
                //如果选择的是单个文件  返回的是个data
                dataString = data.getDataString();
                clipData = data.getClipData();
                //如果选择的是多个文件 返回的是一个ClipData
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string overrides any ClipData array, leaving a single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        //WebView中的上传文件结果
        uploadCallbackArray.onReceiveValue(results);
        // Clearing the field marks the request as answered, so later results are ignored.
        uploadCallbackArray = null;
    }

    @Override
    public void onClick(View v) {
        // Finishes first and then notifies onCancel; the listener still runs within this call.
        if (v.getTag().equals("webp_back_game")) {
            WebPActivity.this.finish();
            if (SDKImplement.getInstance().questionListener != null) {
                SDKImplement.getInstance().questionListener.onCancel();
            }

        }
    }

    /**
     * The back key notifies onCancel and then passes the event on to the default Activity
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听键盘输入事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听返回键点击事件
            if (SDKImplement.getInstance().questionListener != null) {
                SDKImplement.getInstance().questionListener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isOnPaymentPage() {
        String current = pageUrl;
        if (current == null || baseUri == null) {
            return false;
        }
        Uri currentUri = Uri.parse(current);
        String baseScheme = baseUri.getScheme();
        String currentScheme = currentUri.getScheme();
        String baseAuthority = baseUri.getAuthority();
        String currentAuthority = currentUri.getAuthority();
        // A null base authority matches only a null current authority.
        return baseScheme != null && baseScheme.equalsIgnoreCase(currentScheme)
                && (baseAuthority == null ? currentAuthority == null : baseAuthority.equalsIgnoreCase(currentAuthority));
    }

    public class WebInterface {
        SDKQuestionListener listener = null;

        public WebInterface(SDKQuestionListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void onSuccess() {
            // Calls made while another scheme or authority is loaded are logged and ignored, so
            // they reach neither the listener, the tracking nor finish.
            if (!isOnPaymentPage()) {
                Log.d(logTag, "WebInterface onSuccess ignored: " + pageUrl);
                return;
            }
            if (listener != null) {
                listener.onSuccess("");
            }
            // Tracking runs after the listener and before finish, using the extras captured in
            // loadWebView.
            trackPurchase(productId, amount);
            Log.d(logTag, "WebInterface onSuccess: ");
            WebPActivity.this.finish();
        }

        @JavascriptInterface
        public void onFail() {
            if (!isOnPaymentPage()) {
                Log.d(logTag, "WebInterface onFail ignored: " + pageUrl);
                return;
            }
            Log.d(logTag, "WebInterface onFail: ");
            if (listener != null) {
                listener.onFail("");
            }
            // Unlike success, failure skips tracking but still closes the page.
            WebPActivity.this.finish();
        }
    }

    /**
     * Logs an af_purchase event to AppsFlyer with the fixed currency THB and the raw amount string
     * as revenue. It then sends FTSDKUtils a JSON object whose amount is the parsed amount divided
     * by 35.0, so "700" gives {"amount":20.0}.
     */
    private void trackPurchase(String productId, String amount) {
        try {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_content_id", productId);
            eventValues.put("af_currency", "THB");
            eventValues.put("af_revenue", amount);
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValues);

            JSONObject feedback = new JSONObject();
            // Parsing happens after the AppsFlyer event is logged, so a null or non-numeric amount
            // throws here, is caught below, and skips only the FTSDKUtils call.
            feedback.put("amount", Double.valueOf(amount) / 35.0);
            FTSDKUtils.trackPurchase(this, feedback.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
