/*
 * Pins down Http's results against a local MockWebServer. post sends the body given to setBody,
 * and a 200 answer's body comes back. A 500 answer gives null, and once the server is closed both
 * get and a post with no body give null.
 */
package com.evvivio.adldfk.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvivio.adldfk.hykb.http.Http;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HttpTest {

    @Test
    public void postSendsTheBodyAndGivesA200sBodyElseNull() throws Exception {
        // url is declared outside the try so the last calls can use it after the server has shut
        // down and the port is closed.
        String url;
        try (MockWebServer server = new MockWebServer()) {
            url = server.url("/api").toString();
            server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
            server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
            CompletableFuture<String> ok = new CompletableFuture<>();
            CompletableFuture<String> failed = new CompletableFuture<>();

            Http.create(url).setBody("{\"id\":7}").post(ok::complete);
            assertEquals("{\"ok\":true}", ok.get(10, TimeUnit.SECONDS));
            RecordedRequest request = server.takeRequest();
            // Method and body are joined so that one assertion checks both.
            assertEquals("POST {\"id\":7}", request.getMethod() + " " + request.getBody().readUtf8());
            Http.create(url).get(failed::complete);
            // The 500 answer's body "oops" is not passed on; the callback gets null.
            assertNull(failed.get(10, TimeUnit.SECONDS));
        }
        CompletableFuture<String> down = new CompletableFuture<>();
        CompletableFuture<String> noBody = new CompletableFuture<>();
        // Neither call can connect now, so each is expected to complete with null rather than hang
        // past the ten-second wait.
        Http.create(url).get(down::complete);
        Http.create(url).post(noBody::complete);
        assertNull(down.get(10, TimeUnit.SECONDS));
        assertNull(noBody.get(10, TimeUnit.SECONDS));
    }
}
