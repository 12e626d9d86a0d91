// Stand-in part of RxGalleryFinal: a see-through screen that asks Android for an image and passes
// the picked file to the waiting subscriber.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class GalleryPickActivity extends Activity {
    private static final int PICK = 1;
    private static RxBusResultDisposable<ImageMultipleResultEvent> pending;

    public static void open(Context context, RxBusResultDisposable<ImageMultipleResultEvent> subscriber,
                            String mimeType) {
        pending = subscriber;
        Intent intent = new Intent(context, GalleryPickActivity.class).putExtra("type", mimeType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The system's content picker chooses the file here, where RxGalleryFinal shows its
            // own gallery of thumbnails.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra("type"))
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RxBusResultDisposable<ImageMultipleResultEvent> subscriber = pending;
        pending = null;
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null
                && subscriber != null) {
            try {
                // The event always holds exactly one image, while RxGalleryFinal's multiple-choice
                // picker can return several.
                subscriber.onEvent(new ImageMultipleResultEvent(Collections.singletonList(new MediaBean(path(data.getData())))));
            } catch (Exception e) {
                Log.e("GalleryPickActivity", "picked image not delivered", e);
            }
        }
        finish();
    }

    private String path(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
