/*
 * Starts the game page. onCreate initialises the shared WeChat Platform, turns on JavaScript in
 * the layout's WebView, exposes a JavascriptModel to the page and loads the game_url page under a
 * splash view. exitGame, evaluateJavascript and onLoadSuccess are public so that code holding the
 * activity, such as that bridge, can reach back into it.
 */
package com.evvivio.adldfk.hykb.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evvivio.adldfk.hykb.R;
import com.evvivio.adldfk.hykb.js.JavascriptModel;
import com.evvivio.adldfk.hykb.js.WebChromeClientImpl;
import com.evvivio.adldfk.hykb.wxapi.Platform;
import com.tencent.smtt.sdk.WebView;

public class MainActivity extends Activity {

    /**
     * The page's script sees the bridge as window.android, and tests look the bridge up by this
     * constant.
     */
    public static final String JS_BRIDGE_NAME = "android";

    private WebView mWebView;
    private View mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Platform is set up before anything else, because authLogin and WXEntryActivity use the
        // API handle that init creates.
        Platform.getInstance().init(this);
        mSplash = findViewById(R.id.splash);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClientImpl(this));
        mWebView.addJavascriptInterface(new JavascriptModel(this), JS_BRIDGE_NAME);
        mWebView.loadUrl(getString(R.string.game_url));
    }

    public void exitGame() {
        finish();
    }

    public void evaluateJavascript(String script) {
        mWebView.evaluateJavascript(script, null);
    }

    public void onLoadSuccess() {
        // Posted to the UI thread because callers may be on another thread, and views may only be
        // changed on the UI thread.
        runOnUiThread(() -> mSplash.setVisibility(View.GONE));
    }
}
