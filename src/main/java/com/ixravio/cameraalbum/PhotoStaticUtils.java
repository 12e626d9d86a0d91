/*
 * A fluent builder collects the folders, the listener, the pixel limit and the delete switch, and
 * builder() wraps them in a PhotographDispose that does the work. startCamera or startPhoto
 * launches another app for a result. The host activity must pass the request code and Intent it
 * gets back to onActivityResult of the same object, which checks or copies the picture, compresses
 * it and calls the listener. The camera's target file is kept between those two calls, so the
 * object has to live until the result arrives. clear() drops the listener, so late results are
 * ignored.
 */
package com.ixravio.cameraalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera (or picks one from the gallery), shrinks it to the set number of
 * pixels into the compress folder and hands the File to the listener. Folders are under the app's
 * external files folder.
 */
public class PhotoStaticUtils {

    public static PhotographBuilder getPhotographBuilder(Activity activity) {
        return new PhotographBuilder(activity);
    }

    public static class PhotographBuilder {
        private Activity activity;
        /**
         * An empty folder name puts files straight into the external files folder; the same goes
         * for imagePath.
         */
        private String compressPath = "";
        private String imagePath = "";
        private boolean delePGImage;
        private OnGetDataPhotoListener<File> listener;
        /**
         * Zero or less turns off all shrinking; the picture is then only re-encoded as JPEG.
         */
        private long imageSize;

        PhotographBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotographBuilder setCompressPath(String compressPath) {
            this.compressPath = compressPath;
            return this;
        }

        public PhotographBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Whether the camera's original picture is deleted once compressed.
         */
        public PhotographBuilder setDelePGImage(boolean delePGImage) {
            this.delePGImage = delePGImage;
            return this;
        }

        public PhotographBuilder setOnPhotographGetDataListener(OnGetDataPhotoListener<File> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Most pixels (width x height) of the compressed picture.
         */
        public PhotographBuilder setImageSize(long imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public OnDisposeOuterListener builder() {
            return new PhotographDispose(this);
        }
    }

    private static class PhotographDispose implements OnDisposeOuterListener {
        /**
         * Codes passed to startActivityForResult; onActivityResult tells a camera result from a
         * gallery result by them.
         */
        private static final int REQUEST_CAMERA = 3101;
        private static final int REQUEST_PHOTO = 3102;

        private PhotographBuilder config;
        private File imageFile;

        PhotographDispose(PhotographBuilder config) {
            this.config = config;
        }

        private File dir(String path) {
            File dir = new File(config.activity.getExternalFilesDir(null), path);
            dir.mkdirs();
            return dir;
        }

        private File newImageFile() {
            return new File(dir(config.imagePath), "IMG_" + System.currentTimeMillis() + ".jpg");
        }

        @Override
        public void startCamera() {
            // Kept in the field because the camera returns no path; onActivityResult reads it
            // back.
            imageFile = newImageFile();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(config.activity,
                        config.activity.getPackageName() + ".fileprovider", imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            config.activity.startActivityForResult(intent, REQUEST_CAMERA);
        }

        @Override
        public void startPhoto() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            config.activity.startActivityForResult(intent, REQUEST_PHOTO);
        }

        /**
         * No result code comes in: a camera shot counts when its file was written, a gallery pick
         * when it returned a picture. Otherwise the listener gets null.
         */
        @Override
        public void onActivityResult(int requestCode, Intent data) {
            // With no listener, for example after clear(), results are dropped before any copying
            // or compressing.
            if (config.listener == null) {
                return;
            }
            if (requestCode == REQUEST_CAMERA) {
                File file = null;
                // A cancelled shot leaves the file empty or absent, and length() is 0 for both.
                if (imageFile != null && imageFile.length() > 0) {
                    file = compress(imageFile);
                }
                config.listener.getPhotoData(file);
            } else if (requestCode == REQUEST_PHOTO) {
                File file = null;
                if (data != null && data.getData() != null) {
                    // Gallery pictures are first copied into the image folder through the content
                    // resolver, so compression always works on a real file.
                    File copy = newImageFile();
                    if (copy(data.getData(), copy)) {
                        file = compress(copy);
                    }
                }
                config.listener.getPhotoData(file);
            } else {
                // Any other request code reaches the listener too, with null.
                config.listener.getPhotoData(null);
            }
        }

        private boolean copy(Uri uri, File target) {
            try {
                InputStream in = config.activity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(target);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        private File compress(File source) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            int sample = 1;
            // Doubles the sample while the next halving would still leave at least imageSize
            // pixels, so the decoded bitmap never drops below the limit. Example: 4000x3000 with a
            // limit of 1,000,000: halving once gives 2000x1500 = 3,000,000, so sample becomes 2;
            // halving again gives 1000x750 = 750,000, below the limit, so it stops.
            while (config.imageSize > 0
                    && (long) (options.outWidth / (sample * 2)) * (options.outHeight / (sample * 2)) >= config.imageSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                return null;
            }
            long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
            // Scales both sides by the square root of the pixel ratio to land just under the
            // limit; in the example, sqrt(1,000,000 / 3,000,000) is about 0.577, giving 1154x866 =
            // 999,364 pixels.
            if (config.imageSize > 0 && pixels > config.imageSize) {
                double scale = Math.sqrt((double) config.imageSize / pixels);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            // The compressed file keeps the source's name, but in the compress folder.
            File target = new File(dir(config.compressPath), source.getName());
            try {
                FileOutputStream out = new FileOutputStream(target);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Deleted only after the JPEG is written; for a gallery pick the source is the copy,
            // so the gallery picture itself is untouched.
            if (config.delePGImage) {
                source.delete();
            }
            return target;
        }

        @Override
        public void clear() {
            config.listener = null;
            imageFile = null;
        }
    }
}
