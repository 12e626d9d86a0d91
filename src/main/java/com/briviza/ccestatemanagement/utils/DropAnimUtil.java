/*
 * Animates a view's layout height frame by frame through its LayoutParams. Opening measures the
 * content and grows the view from 0 to that height. Closing shrinks it from its current height to
 * 0 and then hides it with GONE. Both share one int animator builder, and when finished both put
 * the height back to WRAP_CONTENT so the view again sizes itself to its content. The view must
 * already have LayoutParams, since every frame writes into them.
 */
package com.briviza.ccestatemanagement.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unfolds a view down to its full height, or folds it up and hides it.
 */
public class DropAnimUtil {

    private static final long DURATION = 200;

    public static void animateOpen(final View view) {
        view.setVisibility(View.VISIBLE);
        View parent = (View) view.getParent();
        // Measures at the parent's real width so wrapped text gets the height it will have on
        // screen; before the parent is laid out (width 0), the width is left unbounded instead.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For a measured height of 300 px, frames set heights from 0 up to 300 over the 200 ms.
        ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    public static void animateClose(final View view) {
        ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
