/*
 * Drives MainActivity through the bridge object the page sees, with a new Game for each test. Each
 * bridge call is checked by its effect: the activity finishing, a toast, a started activity, a
 * stored preference, the splash, or the script evaluated back into the page. Answers are expected
 * as javascript:window.<name>Callback(...); and startedContent builds whatever activity
 * MainActivity last started.
 */
package com.evvivio.adldfk.hykb;

import static com.evvivio.adldfk.hykb.Game.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import com.evvivio.adldfk.hykb.activities.MainActivity;
import com.evvivio.adldfk.hykb.activities.WebViewActivity;
import com.glory.bro.logs.LoggerActivity;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Game mGame = new Game();

    /**
     * Runs idle first so any posted startActivity has happened, then builds that activity from the
     * recorded intent. It returns the content frame's first child, which is the view given to
     * setContentView.
     */
    private View startedContent(Class<? extends Activity> type) {
        idle();
        Activity started = Robolectric.buildActivity(type, shadowOf(mGame.activity).getNextStartedActivity()).setup().get();
        return ((ViewGroup) started.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Only the last evaluated script is checked, so the expected callback must be the most recent
     * one.
     */
    private void assertCallback(String call) {
        idle();
        assertEquals("javascript:window." + call + ";", mGame.lastScript());
    }

    @Test
    public void startLoadsTheGameAndRegistersTheBridge() {
        // The test expects game_url to resolve to the bundled asset page.
        assertEquals("file:///android_asset/index.html", mGame.webView().getLastLoadedUrl());
        assertTrue(mGame.view().getSettings().getJavaScriptEnabled());
        // The splash stays visible until the page reports onLoadSuccess.
        assertEquals(View.VISIBLE, mGame.activity.findViewById(R.id.splash).getVisibility());
        System.out.println("MainActivity loaded " + mGame.webView().getLastLoadedUrl()
                + "; bridge window." + MainActivity.JS_BRIDGE_NAME + " = " + mGame.bridge());
    }

    @Test
    public void exitGameFinishesTheActivity() {
        mGame.bridge().exitGame();
        idle();
        assertTrue(mGame.activity.isFinishing());
    }

    @Test
    public void toastShowsTheText() {
        mGame.bridge().toast("hello player");
        idle();
        assertEquals("hello player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lookLogsShowsConsoleMessagesWithoutEngineNoise() {
        // Both messages go in through the chrome client. The engine's version banner should be
        // filtered out, and the game's own line should be kept.
        for (String message : new String[] {"Cocos Creator v2.4", "level 3 started"}) {
            mGame.webView().getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
        }
        mGame.bridge().lookLogs();
        // LoggerActivity's content is a ScrollView whose only child is the TextView holding the
        // log.
        String text = ((TextView) ((ViewGroup) startedContent(LoggerActivity.class)).getChildAt(0)).getText().toString();
        // Passing the text as the message shows the whole log when the check fails.
        assertTrue(text, text.contains("level 3 started") && !text.contains("Cocos"));
    }

    @Test
    public void toWebShowsThePage() {
        mGame.bridge().toWeb("https://example.org/help");
        WebView webView = (WebView) startedContent(WebViewActivity.class);
        assertEquals("https://example.org/help", shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }

    @Test
    public void setUserIdStoresTheId() {
        mGame.bridge().setUserId("10086");
        // The preferences file is named after the package, and mode 0 means private. A missing key
        // would read as "" and fail the check.
        assertEquals("10086", mGame.activity.getSharedPreferences("com.evvivio.adldfk.hykb", 0).getString("userId", ""));
    }

    @Test
    public void onLoadSuccessFromTheBridgeThreadHidesTheSplashThenCallsBack() throws Exception {
        // A separate thread stands in for the JavaScript bridge thread, so the splash can only
        // change through runOnUiThread.
        Thread bridgeThread = new Thread(mGame.bridge()::onLoadSuccess);
        bridgeThread.start();
        bridgeThread.join();
        idle();
        assertEquals(View.GONE, mGame.activity.findViewById(R.id.splash).getVisibility());
        // After idle the splash is gone, but no callback has been sent yet, which shows the bridge
        // delays it.
        assertNull(mGame.lastScript());
        // Moving the main looper clock on by 100 ms lets the delayed callback run.
        shadowOf(mGame.activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertCallback("onLoadSuccessCallback()");
    }

    @Test
    public void findProductCodeAnswersTheManifestChannelElseXlxdd() {
        mGame.bridge().findProductCode();
        // With the manifest's meta-data, the channel answered is hykb.
        assertCallback("findProductCodeCallback('hykb')");
        shadowOf(mGame.activity.getPackageManager())
                .getInternalMutablePackageInfo(mGame.activity.getPackageName()).applicationInfo.metaData = new Bundle();
        mGame.bridge().findProductCode();
        assertCallback("findProductCodeCallback('xlxdd')");
    }

    @Test
    public void deviceInfoAnswersTheDeviceFactsAsJson() throws Exception {
        mGame.bridge().deviceInfo();
        idle();
        String script = mGame.lastScript();
        assertEquals("javascript:window.deviceInfoCallback('", script.substring(0, script.indexOf('{')));
        // The JSON runs from the first "{" to just before the closing "');", which is 3 characters
        // long, so length - 3 cuts it out.
        JSONObject info = new JSONObject(script.substring(script.indexOf('{'), script.length() - 3));
        // 1.0 is expected as the test build's versionName.
        assertEquals(Build.MODEL + " 1.0", info.getString("model") + " " + info.getString("appVersion"));
    }

    @Test
    public void realNameCallsBackOnSuccess() {
        mGame.bridge().realName();
        assertCallback("realNameCallback()");
    }

    @Test
    public void lookRewardAdvertAnswersTheResult() {
        mGame.bridge().lookRewardAdvert("hykb");
        // RewardAdvert.load reports true at once, and the bridge is expected to pass it on as the
        // string 'true'.
        assertCallback("lookRewardAdvertCallback('true')");
    }
}
