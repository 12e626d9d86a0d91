/*
 * Contract to start camera or photo, accept an activity result, and clear.
 */
package com.ixravio.cameraalbum;

import android.content.Intent;

/**
 * 处理外部监听
 */

public interface OnDisposeOuterListener {

    void startCamera();

    void startPhoto();

    void onActivityResult(int requestCode, Intent data);

    void clear();

}
