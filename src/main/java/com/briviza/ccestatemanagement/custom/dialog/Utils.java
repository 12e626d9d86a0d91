/*
 * Returns the screen width in pixels, read from the context's display metrics.
 */
package com.briviza.ccestatemanagement.custom.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
