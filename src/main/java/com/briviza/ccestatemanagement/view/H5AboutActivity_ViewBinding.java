/*
 * Binds and clears H5AboutActivity's web field. The one-argument constructor searches the
 * activity's decor view, and unbind empties the field and throws if called a second time.
 */
package com.briviza.ccestatemanagement.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.utils.X5WebView;

public class H5AboutActivity_ViewBinding implements Unbinder {
    private H5AboutActivity target;

    @UiThread
    public H5AboutActivity_ViewBinding(H5AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public H5AboutActivity_ViewBinding(H5AboutActivity target, View source) {
        this.target = target;

        // Looks up R.id.webView under source and casts it to X5WebView, failing if it is missing;
        // the description string names the field in that error.
        target.web = Utils.findRequiredViewAsType(source, R.id.webView, "field 'web'", X5WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        H5AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.web = null;
    }
}
