/*
 * Measures each child at its own width and the view's inner height, then lays the children out
 * left to right from the left padding. The row is scrolled with scrollTo, so the children keep
 * their laid-out positions while the view's scroll offset moves. A GestureDetector sees every
 * touch first: drags move the offset directly, flings start an OverScroller that computeScroll
 * follows frame by frame, and taps are matched to a child and passed to performItemClick. Adapter
 * changes only set dataChanged, and the children are rebuilt at the next measure or layout pass.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's items out side by side and scrolls them horizontally with drag
 * and fling; a tap on an item reports it to the OnItemClickListener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True at start, so the children are built during the first measure.
     */
    private boolean dataChanged = true;
    /**
     * Set by a drag and cleared on each down; while it is true, onInterceptTouchEvent takes the
     * touch away from the children.
     */
    private boolean dragging;
    /**
     * Left padding plus all child widths plus right padding, as set by onLayout; it is 0 before
     * the first layout, so until then clamp pins every offset to 0.
     */
    private int contentWidth;

    /**
     * Both callbacks only mark the data as stale and request a new layout pass.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detached from the old adapter so its later changes no longer reach this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new list starts at its left edge with any fling stopped.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept: getSelectedView is always null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls so that the content starts offset px left of the view (kept inside the content). */
    public void scrollToOffset(int offset) {
        scroller.forceFinished(true);
        scrollTo(clamp(offset), 0);
    }

    private int maxScroll() {
        // E.g. 800 px of content in a 300 px wide view gives 500; content narrower than the view
        // gives 0, so the list cannot scroll.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    private void rebuildChildren() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The old children are offered to getView by index, so the adapter can reuse the view
            // that held the same position.
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            // Children without layout params get wrap-content width and full height.
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout does not request another layout, which matters because this runs
            // inside a measure or layout pass.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
        }
        // Children with no fixed height get exactly the height inside the padding, floored at 0.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is forced; otherwise the child is measured unbounded and picks its own
            // width.
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
            // Children rebuilt here have not been measured yet, so the view measures itself again
            // at its current size before placing them.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The scroll bound is recomputed, and if the content shrank, the current offset is pulled
        // back inside it.
        contentWidth = x + getPaddingRight();
        if (getScrollX() != clamp(getScrollX())) {
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the scroller's position within bounds, then asks for another
            // frame until the fling ends.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those a child consumes, so drags and taps that
        // start on a child are still tracked.
        boolean handled = gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    /** Once the finger drags, the items lose the touch and the list scrolls. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so the rest of the gesture keeps coming
        // here.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts as a possible tap and stops a running fling, so touching a
            // moving list stops it.
            dragging = false;
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragging = true;
            // Keeps parent views from taking over while a horizontal drag is in progress.
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is the previous x minus the current x, so moving the finger left gives a
            // positive value and scrolls the content left.
            scrollTo(clamp(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a leftward swipe has negative velocity but must
            // raise the scroll offset; the fling stays between 0 and maxScroll.
            scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Converts the tap into content coordinates, because children keep their laid-out
            // positions while the view scrolls; e.g. a tap at 40 px with scroll 200 tests x = 240.
            int x = (int) e.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight()) {
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            // Taps in the padding or past the last child report nothing.
            return false;
        }
    }
}
