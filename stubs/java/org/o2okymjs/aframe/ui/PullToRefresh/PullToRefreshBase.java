// Stand-in for the aframe framework's PullToRefreshBase: a vertical drag at the top of the content
// refreshes (PULL_FROM_START), at its end loads more (PULL_FROM_END), as the mode allows.
package org.o2okymjs.aframe.ui.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
        }
    }

    private final T refreshableView;
    final View headerLayout;
    final View footerLayout;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private Mode pulling;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerLayout = new View(context);
        footerLayout = new View(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected abstract void setLoadingHeight(View layout, int height);

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setLoadingHeight(headerLayout, 0);
        setLoadingHeight(footerLayout, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            checkPull(event.getY());
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkPull(event.getY());
                if (pulling != null) {
                    setLoadingHeight(pullingLayout(), (int) Math.abs(event.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    release((int) Math.abs(event.getY() - downY) / 2);
                }
                return true;
            default:
                return true;
        }
    }

    private void checkPull(float y) {
        if (pulling != null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pulling = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pulling = Mode.PULL_FROM_END;
        }
    }

    private View pullingLayout() {
        return pulling == Mode.PULL_FROM_START ? headerLayout : footerLayout;
    }

    private void release(int distance) {
        View layout = pullingLayout();
        Mode pulled = pulling;
        pulling = null;
        if (distance < threshold) {
            setLoadingHeight(layout, 0);
            return;
        }
        refreshing = true;
        currentMode = pulled;
        setLoadingHeight(layout, threshold);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
