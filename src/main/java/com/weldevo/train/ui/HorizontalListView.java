/*
 * An adapter change only sets a flag and requests a layout. The next onMeasure rebuilds every
 * child from the adapter and measures them, and onLayout places them at the current scroll offset.
 * Touches are tracked in dispatchTouchEvent before any child sees them. Horizontal movement past
 * the touch slop becomes a drag that shifts scrollOffset and repositions the children; a release
 * with no drag is a tap, found by hit-testing the children. No views are recycled.
 */
package com.weldevo.train.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items out left to right in one row, scrolled by a horizontal drag. A tap on
 * an item calls the item click listener with its adapter position. Every item is made at once
 * (meant for short lists).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and cleared only in rebuildChildren; while it is true, onLayout waits
     * for a fresh measure.
     */
    private boolean dataChanged;
    /** How far the row is scrolled to the left, in pixels. */
    private int scrollOffset;

    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    /**
     * Any data event, change or invalidation, leads to a full rebuild on the next measure.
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

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // New data starts scrolled to the left edge, and onChanged forces a rebuild.
        scrollOffset = 0;
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, so this is always null.
        return null;
    }

    /** Scrolls the row so that the item at position starts at the left. */
    @Override
    public void setSelection(int position) {
        // A child's index equals its adapter position, because every item is a child in order. For
        // example, with 100 px items, no padding and offset 0, position 3 has left 300, so the
        // offset becomes 300 before positionChildren clamps it. A position with no child does
        // nothing.
        View child = getChildAt(position);
        if (child != null) {
            scrollOffset += child.getLeft() - getPaddingLeft();
            positionChildren();
        }
    }

    private void rebuildChildren() {
        dataChanged = false;
        // The InLayout variants change children without requesting another layout during this
        // measure pass.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means every item view is created anew.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without params default to their own width and the full row height.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            rebuildChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Children get an unspecified height when this view's height is unspecified; otherwise
        // they may take at most the height inside the padding.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding), MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child without a fixed width is measured at its natural width, so the row can be
            // wider than the view.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // A fixed height is kept; otherwise the tallest child plus padding is used, limited by an
        // AT_MOST size. For example, a 80 px child, 10 + 10 padding and AT_MOST 200 give 100.
        int height = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec);
        // The width is whatever the parent allows, not the total width of the children.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);

        // children asking for the full height get the row's height
        int rowHeight = Math.max(0, height - verticalPadding);
        // The first pass gave MATCH_PARENT children only an AT_MOST height, so they may have come
        // out shorter; they are measured again at their first width.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
                    && child.getMeasuredHeight() != rowHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            // data changed after the last measure: measure again in the next pass
            requestLayout();
            return;
        }
        positionChildren();
    }

    /** Places the children in a row, shifted left by the (clamped) scroll offset. */
    private void positionChildren() {
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Keeps the offset between 0 and the overflow. For example, a total of 500 in a visible
        // 300 allows 0 to 200, and a row narrower than the view always gets 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, totalWidth - visibleWidth));

        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Redraws at the new positions, which matters for drags that call this outside a layout
        // pass.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is watched here, not in onTouchEvent, so it is seen even when a child
        // consumes the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when horizontal travel exceeds the slop and also exceeds
                // vertical travel.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // keep the enclosing scroll views from taking the drag
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // A finger moving left scrolls the content left. For example, lastX 200 and x
                    // 180 add 20 to the offset.
                    scrollOffset += (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    positionChildren();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires only when the gesture never became a drag.
                if (!dragging) {
                    performTap(ev.getX(), ev.getY());
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // The event still goes through normal dispatch to the children, but true is always
        // returned so this view keeps receiving the whole gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // once dragging, the children get a cancel and the row takes the touch
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming here keeps the gesture's later events coming when no child took the down
        // event.
        return true;
    }

    private void performTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds and event coordinates are both relative to this view, so they compare
            // directly; the child's index serves as its adapter position.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
