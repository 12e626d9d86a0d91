/*
 * Builds a title-less Dialog entirely in code: a white vertical layout with a message TextView on
 * top and a horizontal row holding two TextView buttons. The constructor creates every view once.
 * The setters only fill in text, listeners and visibility on those views, so they work before or
 * after show(). show() and dismiss() pass straight to the dialog.
 */
package com.briviza.ccestatemanagement.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with up to two buttons (negative on the left, positive on the right).
 */
public class KyDialogBuilder {

    private Dialog dialog;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;

    public KyDialogBuilder(Context context) {
        // 16 dp in pixels, used for the padding of the message and of each button; at density 2.0
        // this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setTextSize(16);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton(context, pad);
        positiveButton = createButton(context, pad);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    private TextView createButton(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextSize(16);
        // Buttons start hidden, so one that is never set takes no room in the row.
        button.setVisibility(View.GONE);
        // Zero width with weight 1 lets the visible buttons split the row evenly; a lone visible
        // button fills it.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // A click runs only this listener; the dialog stays open unless the listener calls
        // dismiss().
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
