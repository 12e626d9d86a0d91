/*
 * Shows a layout resource in a bottom sheet as wide as the screen, gravity set to bottom, closed
 * by an outside tap and animated with the BottomDialog_Animation window style.
 */
package com.briviza.ccestatemanagement.custom;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.briviza.ccestatemanagement.R;

public class BottomDialog {
    public static void show(Context context, int layoutId) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        //把view填充进来显示
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        bottomSheetDialog.setContentView(view);
        // The params are read after setContentView, because a view inflated with a null parent has
        // none until the dialog adds it to its container.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = view.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomSheetDialog.show();
    }
}
