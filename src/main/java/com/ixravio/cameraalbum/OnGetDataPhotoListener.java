/*
 * Receives a value of generic type T and returns nothing.
 */
package com.ixravio.cameraalbum;

/**
 * 监听数据
 */

public interface OnGetDataPhotoListener<T> {

    void getPhotoData(T data);

}
