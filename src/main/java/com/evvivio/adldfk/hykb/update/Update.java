/*
 * Checks for a newer build and installs it. checkUpdate fetches the JSON at update_url and
 * compares its versionCode with the installed one. It tells the caller whether a newer build
 * exists and only then posts the download to the main looper. The download shows a progress dialog
 * and on success sends an ACTION_VIEW intent for the ApkProvider URI to the installer; on error it
 * shows a toast. Context and dialog live in the one shared instance.
 */
package com.evvivio.adldfk.hykb.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evvivio.adldfk.hykb.R;
import com.evvivio.adldfk.hykb.http.Http;
import com.evvivio.adldfk.hykb.utils.ToastUtils;

import org.json.JSONObject;

import java.io.File;

public class Update {

    /**
     * There is one shared instance, and getInstance points it at each caller's context. A later
     * call therefore moves the dialogs, toasts and installer launch of a download already under
     * way.
     */
    private static final Update INSTANCE = new Update();

    private Context mContext;
    private ProgressDialog mProgressDialog;

    public static Update getInstance(Context context) {
        // the dialog and the installer belong to the activity that asks now
        INSTANCE.mContext = context;
        return INSTANCE;
    }

    public void checkUpdate(Callback callback) {
        Http.create(mContext.getString(R.string.update_url)).get(result -> {
            String apkUrl = findNewerApkUrl(result);
            // A failed request or unreadable JSON counts as no new version. The caller hears the
            // answer before any download begins.
            callback.callback(apkUrl != null);
            if (apkUrl != null) {
                // The Http callback may run off the main thread, so the dialog work is posted to
                // the context's main looper.
                new Handler(mContext.getMainLooper()).post(() -> download(apkUrl));
            }
        });
    }

    private String findNewerApkUrl(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // For example, a server versionCode of 2 against installed 1 yields the url, while 1
            // against 1 yields null.
            return json.getInt("versionCode") > installed ? json.getString("url") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void download(String url) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.update_downloading);
        mProgressDialog.show();
        Downloader downloader = new Downloader(mContext);
        downloader.setUrl(url);
        downloader.startDownload(new Downloader.Callback() {
            @Override
            public void error() {
                mProgressDialog.dismiss();
                ToastUtils.show(mContext, mContext.getString(R.string.update_failed));
            }

            @Override
            public void progress(int totalLength, int downloadLength) {
                // The maximum is reset on every progress call from the total it reports.
                mProgressDialog.setMax(totalLength);
                mProgressDialog.setProgress(downloadLength);
            }

            @Override
            public void success(String fileName) {
                mProgressDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUri keeps just the file name, and ApkProvider.openFile finds it again under
                // the same download root.
                intent.setDataAndType(ApkProvider.getUri(new File(downloader.getDownloadRoot(), fileName)), ApkProvider.APK_TYPE);
                // The read grant lets the installer open the content URI. NEW_TASK is needed when
                // mContext is not an activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    public interface Callback {
        void callback(boolean hasNewVersion);
    }
}
