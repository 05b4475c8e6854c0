/*
 * Only openFile and getType do any work. openFile maps a URI from getUri back to the file of that
 * name under Downloader's download root, using only its last path segment. getType gives the APK
 * MIME type for every URI, while query, insert, delete and update just return null or 0.
 */
package com.evvivio.adldfk.hykb.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Hands the APKs in Downloader's folder to the system installer as content URIs. */
public class ApkProvider extends ContentProvider {

    static final String APK_TYPE = "application/vnd.android.package-archive";

    static Uri getUri(File apk) {
        // The authority must be the one this provider is registered under, or the installer cannot
        // reach openFile. Only the file name is kept.
        return Uri.parse("content://com.evvivio.adldfk.hykb.apk/" + apk.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File apk = new File(new Downloader(getContext()).getDownloadRoot(), uri.getLastPathSegment());
        // The file opens read-only whatever mode is asked; a missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
