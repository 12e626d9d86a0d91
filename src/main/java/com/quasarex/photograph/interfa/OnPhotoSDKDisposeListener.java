/*
 * Converts an Android Uri into a result of generic type T.
 */
package com.quasarex.photograph.interfa;

import android.net.Uri;

public interface OnPhotoSDKDisposeListener<T> {

    T getPhotoData(Uri uri);

}
