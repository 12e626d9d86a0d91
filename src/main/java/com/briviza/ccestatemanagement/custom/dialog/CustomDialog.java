/*
 * Shows a two-button message dialog from the dialog layout, filling its title and content views in
 * onCreate from the strings held in the fields.
 */
package com.briviza.ccestatemanagement.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briviza.ccestatemanagement.R;

/**
 * A message with a title and two buttons; the listener hears which one was pressed. Cancel also
 * closes the dialog, confirm leaves that to the listener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private String message;
    private String title;
    private OnCloseListener listener;

    public CustomDialog(Context context, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Takes effect only if called before the first show(), since onCreate copies the title to its
     * view once.
     */
    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        // Touches outside the dialog are ignored, but the back key still cancels it without
        // calling the listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(message);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit counts as confirm; the cancel button, the only other view wired here, gives
        // false.
        boolean confirm = v.getId() == R.id.submit;
        if (listener != null) {
            listener.onClick(this, confirm);
        }
        if (!confirm) {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
