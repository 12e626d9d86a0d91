/*
 * Converts a file path string into a result of generic type T.
 */
package com.ixravio.cameraalbum;

/**
 * 监听图片处理结果
 */

public interface OnDisposePhotoListener<T> {

    T getDisposePhotoData(String path);

}
