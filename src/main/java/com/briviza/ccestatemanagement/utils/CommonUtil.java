package com.briviza.ccestatemanagement.utils;

import android.hardware.Camera;

public class CommonUtil {

    /**
     * True when the camera can be opened (it exists and the camera permission is granted).
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }
}
