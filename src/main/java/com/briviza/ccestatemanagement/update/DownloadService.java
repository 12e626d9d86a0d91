/*
 * Handles each intent on the IntentService's worker thread, one at a time. It downloads the
 * "apkUrl" extra with a blocking OkHttp call, streams it to update.apk in the app's external
 * Downloads folder, then opens the package installer on it.
 */
package com.briviza.ccestatemanagement.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version at the "apkUrl" extra, then asks Android to install it.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String apkUrl = intent.getStringExtra("apkUrl");
        // The fixed name means each download overwrites the last.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Request request = new Request.Builder().url(apkUrl).build();
        // try-with-resources closes the response on every path, including the early return.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply installs nothing.
                return;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network or write failure also skips installation.
            return;
        }
        install(file);
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a service, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 a file: Uri may not leave the app; the FileProvider gives a content: Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority, the package name plus ".fileprovider", must match a declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
