// Stand-in for SmartRefreshLayout: holds one content view; dragging it down at its top refreshes,
// dragging it up at its end loads more when enabled. The content follows the finger while pulled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0, DOWN = 1, UP = -1;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private int pulling = NONE;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            // The content snaps back at once here, unlike SmartRefreshLayout, which animates its
            // header closed.
            content().setTranslationY(0);
        }
    }

    @Override
    public void finishLoadmore() {
        if (loading) {
            loading = false;
            // The content snaps back at once here too, where the library animates its footer away.
            content().setTranslationY(0);
        }
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || loading || getChildCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = NONE;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            checkPull(event.getY());
        }
        return pulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || loading || getChildCount() == 0) {
            return false;
        }
        float distance = (event.getY() - downY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(event.getY());
                if (pulling != NONE) {
                    content().setTranslationY(pulling == DOWN ? Math.max(distance, 0) : Math.min(distance, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE) {
                    release(Math.abs(distance));
                }
                break;
        }
        return true;
    }

    private void checkPull(float y) {
        if (pulling != NONE) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && refreshListener != null && !content().canScrollVertically(-1)) {
            pulling = DOWN;
        } else if (dy < -touchSlop && enableLoadmore && loadmoreListener != null && !content().canScrollVertically(1)) {
            pulling = UP;
        }
    }

    private void release(float distance) {
        int pulled = pulling;
        pulling = NONE;
        if (distance < threshold) {
            content().setTranslationY(0);
            return;
        }
        // Leaves an empty gap of one threshold, about 60dp, above or below the content, where
        // SmartRefreshLayout shows its header or footer view.
        content().setTranslationY(pulled * threshold);
        if (pulled == DOWN) {
            refreshing = true;
            refreshListener.onRefresh(this);
        } else {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }
}
