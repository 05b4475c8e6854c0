/*
 * Shows any page in a bare WebView with JavaScript on, taking the address from the starting
 * intent's "url" extra.
 */
package com.evvivio.adldfk.hykb.activities;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
