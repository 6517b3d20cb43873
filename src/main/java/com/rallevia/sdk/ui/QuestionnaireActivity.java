/*
 * Shows a web questionnaire inside a WebView. onCreate inflates the layout and finds the progress
 * bar, back button and WebView by tag. loadWebView then appends the launching intent's extras to
 * the configured URL and loads it. A WebChromeClient drives the progress bar and sends page file
 * pickers through launchFileChooser; the picker's result comes back in onActivityResult and goes
 * to the stored WebView callback. The page reports its outcome through the QuestionInterface
 * bridge, while the back button and back key report cancellation, all to the SDKQuestionListener
 * held by SDKImplement.
 */
package com.rallevia.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rallevia.sdk.implement.SDKImplement;
import com.rallevia.sdk.listener.SDKQuestionListener;
import com.uu.sdk.service.utils.UtilsRes;

import java.util.Set;

public class QuestionnaireActivity extends Activity implements View.OnClickListener {

    WebView webView = null;
    String logTag = "sdk_webview";

    private ProgressBar progressBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime and the views are found by tag rather than
        // id, so the layout must carry exactly these tag strings or findViewWithTag returns null.
        View view = LayoutInflater.from(this).inflate(UtilsRes.getResLayoutId(this, "uu_sdk_questionnarie"), null);
        setContentView(view);

        this.progressBar = (ProgressBar) view.findViewWithTag("webprogress_bar");
        view.findViewWithTag("h5_question_back_game").setOnClickListener(this);
        webView = (WebView) view.findViewWithTag("h5_question_webview");

        loadWebView();
    }

    /**
     * Builds the load URL by appending every extra as a key=value pair directly after the
     * configured SDK_QuestionURL value, with no separator added before the first pair.
     */
    private void loadWebView() {
        String url = UtilsRes.getPropertiesParameter(this, "SDK_QuestionURL");
        Bundle bundle = getIntent().getExtras();
        Set<String> keySet = bundle.keySet();
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        for (String key : keySet) {
            urlBuffer.append(key);
            urlBuffer.append("=");
            // String.valueOf turns non-string extras into their text form and Uri.encode escapes
            // reserved characters, so extras uid=7 and name="a b" give pairs such as
            // uid=7&name=a%20b& before the trim below.
            urlBuffer.append(Uri.encode(String.valueOf(bundle.get(key))));
            urlBuffer.append("&");
        }
        // Drops the trailing '&' left by the last loop pass.
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100 and reappears on any later lower value, so each new
                // navigation shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback stays in this field until onActivityResult delivers the picked
                // files; returning true tells the WebView that this activity will answer it.
                uploadCallbackArray = filePathCallback;
                launchFileChooser();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });
        // The listener is read from SDKImplement once here, so the bridge keeps whatever listener
        // was set when the page loaded; page scripts reach it as the global questionInterface.
        webView.addJavascriptInterface(new QuestionInterface(SDKImplement.getInstance().questionListener), "questionInterface");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许使用javascript打开新窗口
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing a cached copy
        // of the questionnaire.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true); // 支持放大缩小
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true); // 防止加载网络图片时暂不显示，告诉浏览器自动加载图片
        webSettings.setDefaultFontSize(12);
        webSettings.setAllowFileAccess(true); // 设置支持文件访问
        Log.d(logTag, "loadWebView: " + urlBuffer.toString());
        webView.loadUrl(urlBuffer.toString());
    }

    private ValueCallback<Uri[]> uploadCallbackArray;
    private ValueCallback<Uri> uploadCallback;


    /**
     * Opens the system content picker for any openable type, with EXTRA_MIME_TYPES narrowing it to
     * PNG, JPEG and three video types; request code 10000 must match the checks in
     * onActivityResult and handleFileChooserResult.
     */
    private void launchFileChooser() {
        //创建选择图片意图
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 启动一个意图用户选择一个内容url。设置为可打开
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 过滤到只显示的数据表可以“打开”，如文件（或文档提供者）类型
        intent.setType("*/*");//设置对哪些文件有效
        String[] mimeTypes = {"image/png", "image/jpeg","video/mp4", "video/x-msvideo", "video/x-ms-wmv"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
        //启动意图,等待用户选择
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    /**
     * 回调选择的东西
     * @param requestCode // The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode // The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // A result that arrives with no pending callback is dropped, so a repeated result for
            // an answered request does nothing.
            if (uploadCallback == null && uploadCallbackArray == null) return;
            // Single-URI value, null when the picker was cancelled or returned no intent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            //for Android 5.0+
            if (uploadCallbackArray != null) {
                // The array callback takes precedence; when both fields are set, only it is
                // answered.
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * 通知网页选择结果
     * @param requestCode // The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode // The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Repeats the caller's checks so the method returns early if called for another request or
        // after the callback was already consumed.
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
                    // One slot per ClipData item, kept in the picker's order.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces the ClipData array, so when the picker sets
                // both, only that single URI reaches the page; with two files in ClipData and no
                // data string, results holds two URIs.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        //WebView中的上传文件结果
        uploadCallbackArray.onReceiveValue(results);
        // Null results, from a cancel or a failure, still answer the request; clearing the field
        // marks it as answered so later results are ignored.
        uploadCallbackArray = null;
    }

    @Override
    public void onClick(View v) {
        // Finishes first and then notifies onCancel; finish only schedules teardown, so the
        // listener still runs within this call.
        if (v.getTag().equals("h5_question_back_game")) {
            QuestionnaireActivity.this.finish();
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

    /**
     * Bridge object exposed to page JavaScript; its annotated methods are invoked on a WebView
     * thread, not the UI thread.
     */
    public class QuestionInterface {
        SDKQuestionListener listener = null;

        public QuestionInterface(SDKQuestionListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess("");
            }
            Log.d(logTag, "QuestionInterface onSuccess: ");
            QuestionnaireActivity.this.finish();
        }

        @JavascriptInterface
        public void onFail() {
            Log.d(logTag, "QuestionInterface onFail: ");
            if (listener != null) {
                listener.onFail("");
            }
        }
    }

}
