/*
 * Binds the views of a TaskSubmitActivity to its fields and sends clicks on the back button, the
 * photo and the save button to the activity's single onViewClicked method. The constructor looks
 * up each view by id under the given root, casts it to the field's type, and keeps the three
 * clickable views so unbind can detach their listeners later. unbind clears every bound field and
 * listener and works once only; a second call throws.
 */
package com.briviza.ccestatemanagement.activity.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briviza.ccestatemanagement.R;

public class TaskSubmitActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private TaskSubmitActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View ibBackView;
  private View photoView;
  private View saveView;

  @UiThread
  public TaskSubmitActivity_ViewBinding(TaskSubmitActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskSubmitActivity_ViewBinding(final TaskSubmitActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws an exception whose message includes this
    // description.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // Debounced, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this handler, so the activity must tell them apart by
        // the view passed in.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in one step.
    target.submitText = Utils.findRequiredViewAsType(source, R.id.task_submit_text, "field 'submitText'", TextView.class);
    target.isFile = Utils.findRequiredViewAsType(source, R.id.task_submit_isFile, "field 'isFile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_submit_photo, "field 'photo' and method 'onViewClicked'");
    target.photo = Utils.castView(view, R.id.task_submit_photo, "field 'photo'", AppCompatImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.task_submit_grid, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.task_submit_save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.task_submit_save, "field 'save'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.task_submit_name, "field 'name'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.task_submit_edit, "field 'editText'", EditText.class);
    target.tv_pic_count = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tv_pic_count'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.task_submit_checkBox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskSubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.ibBack = null;
    target.submitText = null;
    target.isFile = null;
    target.photo = null;
    target.gridView = null;
    target.save = null;
    target.name = null;
    target.editText = null;
    target.tv_pic_count = null;
    target.checkBox = null;

    // The anonymous listeners capture the activity, so they are removed before the held views are
    // dropped.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
