/*
 * Runs checkVersion through the bridge against a MockWebServer bound to the host and port of the
 * update_url resource. The server queues the version JSON first and then the APK response. Each
 * test reads the checkVersionCallback JSON and then checks what follows: an ACTION_VIEW installer
 * intent whose content URI reads back the served bytes, no second request, or the failure toast.
 */
package com.evvivio.adldfk.hykb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** checkVersion through the bridge, against a local server at the update_url setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Game mGame = new Game();
    private final MockWebServer mServer = new MockWebServer();
    /**
     * A one-slot array lets the waitFor lambda store the started intent, because a local variable
     * could not be assigned from inside it.
     */
    private final Intent[] mStarted = new Intent[1];

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    private JSONObject checkVersion(String hash, int serverVersion, MockResponse apk) throws Exception {
        Uri url = Uri.parse(mGame.activity.getString(R.string.update_url));
        // Binding to update_url's own host and port lets the app reach this server unchanged. The
        // resource must therefore name a local address and a fixed free port.
        mServer.start(InetAddress.getByName(url.getHost()), url.getPort());
        // The JSON's url points back at this same server, so the second queued response is the one
        // that serves the APK.
        mServer.enqueue(new MockResponse().setBody("{\"versionCode\":" + serverVersion + ",\"url\":\"" + mServer.url("/app.apk") + "\"}"));
        mServer.enqueue(apk);
        mGame.bridge().checkVersion(hash);
        // The answer comes back from another thread, so the main looper is run until a script
        // appears.
        Game.waitFor(() -> mGame.lastScript() != null);
        String script = mGame.lastScript();
        assertEquals("javascript:window.checkVersionCallback('", script.substring(0, script.indexOf('{')));
        return new JSONObject(script.substring(script.indexOf('{'), script.length() - 3));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A server versionCode of 2 is taken as newer than the installed build.
        JSONObject result = checkVersion("8e6d98b90472783cc73c17047ddccf36", 2, new MockResponse().setBody("apk bytes"));
        assertTrue(result.getBoolean("isNewVersion") && !result.getBoolean("isVersionError"));
        Game.waitFor(() -> (mStarted[0] = shadowOf(mGame.activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive",
                mStarted[0].getAction() + " " + mStarted[0].getType());
        // Reading through the content resolver goes through ApkProvider.openFile to the downloaded
        // file.
        try (InputStream in = mGame.activity.getContentResolver().openInputStream(mStarted[0].getData())) {
            assertEquals("apk bytes", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void sameVersionWithAnotherHashIsAVersionErrorAndNoDownload() throws Exception {
        // A versionCode of 1 with a hash other than the one the other tests send is expected to
        // flag isVersionError and start no download.
        JSONObject result = checkVersion("another hash", 1, new MockResponse());
        assertTrue(result.getBoolean("isVersionError") && !result.getBoolean("isNewVersion"));
        // The sleeps on either side of idle give any wrongly posted download time to reach the
        // server before the count is read.
        Thread.sleep(300);
        Game.idle();
        Thread.sleep(300);
        // The only request should be the version check itself.
        assertEquals(1, mServer.getRequestCount());
        assertNull(shadowOf(mGame.activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsToldToThePlayer() throws Exception {
        checkVersion("8e6d98b90472783cc73c17047ddccf36", 2, new MockResponse().setResponseCode(404));
        // A 404 for the APK is expected to end in Update's failure toast, which reads this in the
        // test build.
        Game.waitFor(() -> "Update download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(mGame.activity).getNextStartedActivity());
    }
}
