/*
 * Shows a page without a title bar that loads the web address passed in the launching intent's
 * "business_type" extra. A back button closes the page through CloseClickListener. onCreate first
 * inflates the layout by resource name. It then checks the address before any WebView setup, and
 * clears cache and history before loading. JavaScript and script-opened windows are enabled, and
 * caching is turned off.
 */
package com.evredex.rechargesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evredex.rechargesdk.interfaces.EmptyMarker;
import com.evredex.rechargesdk.utils.ResourceUtils;
import com.evredex.rechargesdk.utils.SWLog;

/**
 * 无标题栏的WebView页面。
 */
@SuppressWarnings("all")
@SuppressLint("SetJavaScriptEnabled")
public class BlankBarWebViewActivity extends Activity {

    private WebView webView;
    String url="";
    public static EmptyMarker finishCallback;

    @Override
    public void finish() {
        EmptyMarker callback = finishCallback;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are resolved by name through ResourceUtils, so the layout must
        // define "btn_back" and "webview".
        setContentView(ResourceUtils.getResourceId(this, "sw_activity_blankbar_webview", "layout"));
        View backButton = findViewById(ResourceUtils.getResourceId(this, "btn_back", "id"));
        backButton.setOnClickListener(new CloseClickListener(this));
        webView = findViewById(ResourceUtils.getResourceId(this, "webview", "id"));

        Intent intent = getIntent();
        url = intent.getStringExtra("business_type");
        if(TextUtils.isEmpty(url)||!url.contains("http")){
            SWLog.error("传递数据错误，WebView未收到页面地址信息");
            this.finish();
            return;
        }
        Log.i("WhiteBarLoginActivity","webview-url：\n"+url);
        // The page then loads fresh with an empty back stack.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(url);
        webView.setWebViewClient(new BlankBarWebViewClient(this));
        webView.setWebChromeClient(new BlankBarWebChromeClient(this));
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false


    }



}
