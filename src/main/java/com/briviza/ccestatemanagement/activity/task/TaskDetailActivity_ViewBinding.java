/*
 * Connects TaskDetailActivity to its layout in ButterKnife's binding format. The constructor looks
 * up each view by id, checks its type and stores it in the activity's field. It sends clicks on
 * the back button, the QR button and the info panel to onViewClicked. unbind reverses this once,
 * clearing the fields and listeners.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briviza.ccestatemanagement.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
    private TaskDetailActivity target;

    /**
     * The three clickable views are kept here so unbind can take their listeners off again.
     */
    private View backView;
    private View qrcodeView;
    private View relativeView;

    /**
     * With no root given, the search starts from the activity's whole decor view.
     */
    @UiThread
    public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onViewClicked'");
        target.ib_back = Utils.castView(view, R.id.ib_back, "field 'ib_back'", ImageButton.class);
        backView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are found and type-checked in a single call.
        target.img_nodata = Utils.findRequiredViewAsType(source, R.id.img_task_noData, "field 'img_nodata'", ImageView.class);
        target.img_zoom = Utils.findRequiredViewAsType(source, R.id.task_detail_zoom, "field 'img_zoom'", ImageView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.task_detail_time, "field 'tv_time'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.task_detail_content, "field 'tv_content'", TextView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.task_detail_text, "field 'tv_text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_right, "field 'ib_qrcode' and method 'onViewClicked'");
        target.ib_qrcode = Utils.castView(view, R.id.ib_right, "field 'ib_qrcode'", ImageButton.class);
        qrcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layout_linear = Utils.findRequiredViewAsType(source, R.id.task_detail_linear2, "field 'layout_linear'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.task_detail_relative, "field 'layout_relative' and method 'onViewClicked'");
        target.layout_relative = Utils.castView(view, R.id.task_detail_relative, "field 'layout_relative'", RelativeLayout.class);
        relativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.view_recycler = Utils.findRequiredViewAsType(source, R.id.task_detail_recycle, "field 'view_recycler'", RecyclerView.class);

    }

    /**
     * Can run only once, and a second call throws. Clearing the fields and listeners leaves the
     * views without a reference back to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        TaskDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ib_back = null;
        target.img_nodata = null;
        target.img_zoom = null;
        target.tv_time = null;
        target.tv_content = null;
        target.tv_text = null;
        target.ib_qrcode = null;
        target.layout_linear = null;
        target.layout_relative = null;
        target.view_recycler = null;

        backView.setOnClickListener(null);
        backView = null;
        qrcodeView.setOnClickListener(null);
        qrcodeView = null;
        relativeView.setOnClickListener(null);
        relativeView = null;

    }
}
