/*
 * Shows an alert dialog that only its button closes, and runs one static callback shared by every
 * such dialog. Because each call clears that callback, the one that runs is whichever was set last
 * when any tip's button is pressed.
 */
package com.briviza.ccestatemanagement.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A notice with one 确定 button. The listener set after showTipDialog is told when the button is pressed.
 */
public class DialogUtils {

    private static OnButtonClicked mOnButtonClicked;

    public interface OnButtonClicked {
        void onButtonClicked();
    }

    public static void setmOnButtonClicked(OnButtonClicked onButtonClicked) {
        mOnButtonClicked = onButtonClicked;
    }

    public static void showTipDialog(Activity activity, String message) {
        // Drops a callback left over from an earlier tip so it does not fire for this one.
        mOnButtonClicked = null;
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mOnButtonClicked != null) {
                            mOnButtonClicked.onButtonClicked();
                        }
                    }
                })
                .show();
    }
}
