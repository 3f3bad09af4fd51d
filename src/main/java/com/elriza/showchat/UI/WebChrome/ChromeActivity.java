package com.elriza.showchat.UI.WebChrome;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elriza.showchat.Model.WebViewListener;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;

/**
 * In-app web page with the JavaScript bridge: the page can send the user to login
 * (WebViewListener.GoToLogin) and open the share panel (WebViewListener.Share). It opens the user
 * agreement, the page its caller (AboutUsActivity) shows it for.
 */
public class ChromeActivity extends BaseActivity {
    WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome);
        webView = findView(R.id.WebView);
        // The bridge below can only be called from script, so it does nothing without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this page rather than opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge's methods run on a binder thread and post their UI work to this handler.
        webView.addJavascriptInterface(new WebViewListener(this, new Handler()), "WebViewListener");
        // The page is a bundled asset, not fetched over the network.
        webView.loadUrl("file:///android_asset/Agreement.html");
    }
}
