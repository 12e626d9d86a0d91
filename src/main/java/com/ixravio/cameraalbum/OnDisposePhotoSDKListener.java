/*
 * Converts an Android Uri into a result of generic type T.
 */
package com.ixravio.cameraalbum;

import android.net.Uri;

/**
 * 监听获取图片处理结果
 */

public interface OnDisposePhotoSDKListener<T> {

    T getPhotoData(Uri uri);

}
