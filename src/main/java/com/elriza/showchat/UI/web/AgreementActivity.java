/*
 * Shows the agreement page bundled in the app's assets in a WebView; onCreate inflates the layout,
 * finds the WebView and loads that asset file.
 */
package com.elriza.showchat.UI.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;

public class AgreementActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elriza.showchat.R.layout.activity_chrome);
        webView = findView(com.elriza.showchat.R.id.WebView);
        webView.loadUrl("file:///android_asset/Agreement.html");
    }
}
