/*
 * Lays a list row out horizontally, with the first child as wide as the row and each further child
 * placed after it past the right edge. The row opens by scrolling its own content, so the scroll
 * offset is its only state: 0 is closed, and the summed width of the extra children is fully open.
 * The nested listener turns horizontal drags into that scroll and remembers one open row, so a
 * touch elsewhere closes it.
 */
package com.briviza.ccestatemanagement.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the row and whose other children lie to its right, hidden.
 * Sliding the row left shows them (the upload control of a task row).
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child is forced to the row width so the rest start off-screen, while the
            // others keep their own width; for example, a 720 px row with an 80 px button gives
            // children 720 and 80 wide.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child spans the full row height whatever it measured, and left advances so
            // that the second child starts exactly at the row width.
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            left += child.getMeasuredWidth();
        }
    }

    /**
     * The width of the hidden part, the farthest the row slides.
     */
    public int getMenuWidth() {
        // Sums the measured widths of the children after the first, so it is only right after
        // measuring; it is 0 for a single child, which then cannot slide.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    void slideTo(int x) {
        // Clamps to the range 0 to the menu width: with an 80 px menu, -10 gives 0 and 120 gives
        // 80.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    /**
     * Added to a RecyclerView of SwipeItemLayout rows: a horizontal drag slides a row, which then
     * stays open or closes by how far it went; a touch elsewhere closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX, downY;
        private int downScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(downX, downY);
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Kept so that a drag on an already open row continues from its offset, say
                    // 80, rather than jumping back to 0.
                    downScroll = touchItem == null ? 0 : touchItem.getScrollX();
                    if (openItem != null && openItem.isOpen()) {
                        // A touch on the open row's shown part goes on to it (the upload control).
                        boolean onMenu = openItem == touchItem
                                && downX - openItem.getLeft() >= openItem.getWidth() - openItem.getMenuWidth();
                        // Closing consumes the gesture, and the rest of its events go to
                        // onTouchEvent, which ignores them because dragging is false, so the
                        // tapped row gets no click.
                        if (!onMenu) {
                            openItem.close();
                            openItem = null;
                            touchItem = null;
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only past the touch slop and when the movement is more
                    // horizontal than vertical, so vertical list scrolling still works.
                    if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Stops views above the RecyclerView from taking over the rest of this
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        // Dragging left makes dx negative and opens the row: from downScroll 0, a
                        // dx of -50 gives scroll 50.
                        touchItem.slideTo(downScroll + (int) -dx);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || touchItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touchItem.slideTo(downScroll + (int) (downX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps at half the menu: with an 80 px menu, a release at 41 opens to 80 and
                    // a release at 40 closes to 0.
                    if (touchItem.getScrollX() > touchItem.getMenuWidth() / 2) {
                        touchItem.open();
                        openItem = touchItem;
                    } else {
                        touchItem.close();
                        openItem = null;
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
