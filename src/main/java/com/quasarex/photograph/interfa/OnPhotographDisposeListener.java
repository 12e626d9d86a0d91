/*
 * Converts a path string into a result of generic type T.
 */
package com.quasarex.photograph.interfa;

/**
 * 接口
 */

public interface OnPhotographDisposeListener<T> {

    T getPhotographDisposeData(String path);

}
