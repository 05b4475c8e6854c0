/*
 * Each Game builds and starts a fresh MainActivity through Robolectric when it is constructed. Its
 * helpers reach through the SDK WebView to the platform WebView inside it, whose shadow records
 * the loaded URL, the last evaluated script and the registered bridge object. idle runs the tasks
 * queued on the main looper. waitFor repeats that with 20 ms sleeps for up to 500 rounds, about
 * ten seconds, before failing.
 */
package com.evvivio.adldfk.hykb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvivio.adldfk.hykb.activities.MainActivity;
import com.evvivio.adldfk.hykb.js.JavascriptModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

/** MainActivity as the launcher starts it, and the bridge that the page's script sees. */
class Game {

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    android.webkit.WebView view() {
        // getView's result is cast to the platform WebView so that shadowOf can give its
        // ShadowWebView.
        return (android.webkit.WebView) activity.<com.tencent.smtt.sdk.WebView>findViewById(R.id.webView).getView();
    }

    ShadowWebView webView() {
        return shadowOf(view());
    }

    JavascriptModel bridge() {
        return (JavascriptModel) webView().getJavascriptInterface(MainActivity.JS_BRIDGE_NAME);
    }

    String lastScript() {
        return webView().getLastEvaluatedJavascript();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle();
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
