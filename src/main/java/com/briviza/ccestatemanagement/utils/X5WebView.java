/*
 * A plain WebView subclass whose only constructor is the one layout inflation uses.
 */
package com.briviza.ccestatemanagement.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
