/*
 * Contract to start camera or photo, accept an activity result, and clear.
 */
package com.quasarex.photograph.interfa;

import android.content.Intent;

/**
 * 处理外部的监听
 */

public interface OnDisposeOuterListener {
    void startCamera();
    void startPhoto();
    void onActivityResult(int requestCode, Intent data);
    void clear();
}
