/*
 * Downloads one file from the URL given to setUrl into a Download folder under the app's external
 * cache, and reports progress and the outcome through a Callback. startDownload stores the
 * callback on a private Handler bound to the main looper. An OkHttp call then streams the body to
 * disk and posts ERROR, PROGRESS or SUCCESS messages. Calling startDownload again replaces the
 * callback for any download still running.
 */
package com.evvivio.adldfk.hykb.update;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class Downloader {

    private final Context mContext;
    private final Handler mHandler;
    /**
     * This must be set before startDownload, because it is read only when the request is built on
     * the background thread.
     */
    private String url;

    Downloader(Context context) {
        mContext = context;
        mHandler = new Handler(context);
    }

    void setUrl(String url) {
        this.url = url;
    }

    void startDownload(Callback callback) {
        mHandler.callback = callback;
        // The client is built on this thread, but enqueue hands the call to OkHttp's dispatcher,
        // so the callbacks below run on an OkHttp thread.
        new Thread(() -> {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder request = new Request.Builder();
            request.url(url);
            request.get();
            client.newCall(request.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = mHandler.obtainMessage();
                    message.what = mHandler.ERROR;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buffer = new byte[1024 * 50];
                    int len;
                    long lastUpdate = 0L;
                    long total = 0;
                    FileOutputStream fos = null;
                    String fileName = null;
                    try {
                        // The file name is the current time in milliseconds plus .apk. success
                        // receives only this bare name, not the full path, so callers must resolve
                        // it against getDownloadRoot.
                        fileName = System.currentTimeMillis() + ".apk";
                        if (response.isSuccessful() && response.body() != null) {
                            File file = new File(getDownloadRoot(), fileName);
                            // If a file with the same name exists and cannot be deleted, the
                            // download ends with ERROR before any bytes are read.
                            if (file.exists() && !file.delete()) {
                                Message message = mHandler.obtainMessage();
                                message.what = mHandler.ERROR;
                                mHandler.sendMessage(message);
                                return;
                            }
                            fos = new FileOutputStream(file);
                            is = response.body().byteStream();
                            // Sizes are in whole KiB from integer division; for example, a
                            // 2,048,000-byte body gives 2000, and an unknown length of -1 gives 0.
                            int totalLength = (int) (response.body().contentLength() / 1024);
                            while ((len = is.read(buffer)) != -1) {
                                total += len;
                                fos.write(buffer, 0, len);
                                // Progress is reported at most every 500 ms, and once more when the download completes
                                if (lastUpdate == 0L) {
                                    // The first chunk always sends a progress message and starts
                                    // the 500 ms window.
                                    Message message = mHandler.obtainMessage();
                                    message.what = mHandler.PROGRESS;
                                    message.arg1 = totalLength;
                                    message.arg2 = (int) (total / 1024);
                                    mHandler.sendMessage(message);
                                    lastUpdate = System.currentTimeMillis();
                                } else if (System.currentTimeMillis() - lastUpdate < 500) {
                                    // Inside the window, a message is still sent once the KiB
                                    // count equals the total. For example, with a total of 2000,
                                    // reading 2,048,000 bytes gives 2000, so the final state is
                                    // reported even when it lands within 500 ms of the last
                                    // update.
                                    if (totalLength != (int) (total / 1024)) {
                                        continue;
                                    } else {
                                        lastUpdate = System.currentTimeMillis();
                                        Message message = mHandler.obtainMessage();
                                        message.what = mHandler.PROGRESS;
                                        message.arg1 = totalLength;
                                        message.arg2 = (int) (total / 1024);
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    lastUpdate = System.currentTimeMillis();
                                    Message message = mHandler.obtainMessage();
                                    message.what = mHandler.PROGRESS;
                                    message.arg1 = totalLength;
                                    message.arg2 = (int) (total / 1024);
                                    mHandler.sendMessage(message);
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // SUCCESS is posted only after the stream reaches its end and the
                            // output file has been flushed and closed.
                            Message message = mHandler.obtainMessage();
                            message.what = mHandler.SUCCESS;
                            message.obj = fileName;
                            mHandler.sendMessage(message);
                        } else {
                            // A status outside 200-299 or a missing body closes the response and
                            // reports ERROR without creating a file.
                            response.close();
                            Message message = mHandler.obtainMessage();
                            message.what = mHandler.ERROR;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Any exception while writing, such as a dropped connection, reports ERROR
                        // and leaves the partly written file in place.
                        e.printStackTrace();
                        Message message = mHandler.obtainMessage();
                        message.what = mHandler.ERROR;
                        mHandler.sendMessage(message);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }).start();
    }

    File getDownloadRoot() {
        // The folder is created on first use. A mkdirs failure is only skipped here, so the
        // FileOutputStream opened later throws and the download ends in ERROR.
        File file = new File(mContext.getExternalCacheDir(), Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.i("TVG", "file = " + file.getPath());
            }
        }
        return file;
    }

    /**
     * Bound to the main looper, so every Callback method runs on the main thread. The three codes
     * are the message what values posted by the download thread.
     */
    private static final class Handler extends android.os.Handler {

        private final int ERROR = 100;
        private final int PROGRESS = 101;
        private final int SUCCESS = 102;
        /**
         * The context is held softly, so a pending message does not keep it alive. Once the
         * reference is cleared, handleMessage drops every message.
         */
        private final SoftReference<Context> reference;
        /**
         * startDownload sets this before the thread starts, and it must be non-null whenever a
         * message is handled.
         */
        private Downloader.Callback callback;

        private Handler(Context context) {
            super(context.getMainLooper());
            reference = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null && reference.get() != null) {
                switch (msg.what) {
                    case ERROR:
                        callback.error();
                        break;
                    case PROGRESS:
                        callback.progress(msg.arg1, msg.arg2);
                        break;
                    case SUCCESS:
                        callback.success((String) msg.obj);
                        break;
                }
            }
        }
    }

    interface Callback {
        void error();

        /**
         * Both values are in KiB: the expected total and the amount written so far.
         */
        void progress(int totalLength, int downloadLength);

        void success(String fileName);
    }
}
