/*
 * Receives a value of generic type T and returns nothing.
 */
package com.quasarex.photograph.interfa;

/**
 * 拍照后续返回对象接口
 */

public interface OnPhotographGetDataListener<T>{

    void getPhotographData(T data);

}
