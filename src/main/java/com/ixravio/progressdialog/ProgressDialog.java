/*
 * A Dialog subclass that lays out, in code, a centred vertical column holding a spinning
 * ProgressBar and a TextView, with 16 dp padding; setText changes the line shown.
 */
package com.ixravio.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinner with a line of text under it.
 */
public class ProgressDialog extends Dialog {

    private TextView textView;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        setContentView(layout);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showDialog() {
        // Showing only when not already on screen makes repeated calls a no-op, so callers need
        // not check first.
        if (!isShowing()) {
            show();
        }
    }
}
