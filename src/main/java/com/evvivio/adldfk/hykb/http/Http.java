/*
 * Builds one-off HTTP calls to a single URL. create stores the URL, setBody optionally stores a
 * string for POST, and get or post then runs the request on a new background thread. Both requests
 * use createConnection, which sets 60-second connect and read timeouts and a JSON Content-Type
 * header. The Callback receives the UTF-8 response text when the status is exactly 200, and null
 * on any other status or on an exception. It runs on the worker thread, not on the caller's
 * thread.
 */
package com.evvivio.adldfk.hykb.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class Http {

    private final String mHttpUrl;
    /**
     * Only setBody writes this and only post reads it. If post runs while it is still null,
     * getBytes throws, and the catch block passes null to the callback.
     */
    private String body;

    private Http(String httpUrl) {
        mHttpUrl = httpUrl;
    }

    public void get(final Callback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = createConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // Only 200 counts as success, so other 2xx codes such as 201 or 204 also give the
                // callback null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    String result = IOUtils.toString(in, StandardCharsets.UTF_8);
                    callback.callback(result);
                } else {
                    callback.callback(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.callback(null);
            } finally {
                IOUtils.closeQuietly(in);
                // This runs after the callback has returned, but the callback only ever receives
                // an already-read String.
                closeQuietly(connection);
            }
        }).start();
    }

    public void post(final Callback callback) {
        Threads.start(() -> {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = createConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Opening the output stream connects implicitly, so the body is sent first and the
                // later connect() call is ignored.
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    String result = IOUtils.toString(in, StandardCharsets.UTF_8);
                    callback.callback(result);
                } else {
                    callback.callback(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.callback(null);
            } finally {
                IOUtils.closeQuietly(in);
                closeQuietly(connection);
            }
        });
    }

    private void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private HttpURLConnection createConnection() throws Exception {
        URL url = new URL(mHttpUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setConnectTimeout(60 * 1000);
        connection.setReadTimeout(60 * 1000);
        connection.addRequestProperty("Content-Type", "application/json");
        return connection;
    }

    public Http setBody(String data) {
        body = data;
        return this;
    }

    public static Http create(String httpUrl) {
        return new Http(httpUrl);
    }

    public interface Callback {
        void callback(String result);
    }
}
