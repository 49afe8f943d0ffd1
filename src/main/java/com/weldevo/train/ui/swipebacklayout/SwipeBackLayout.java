/*
 * Lets the user drag an activity's content off to the right, starting from a thin strip at the
 * left edge, and finishes the activity when the drag is released far enough. attachToActivity
 * moves the window content into this layout, which then watches touches in onInterceptTouchEvent
 * and onTouchEvent. Both paths share downX/downY and the tracking and dragging flags: a down
 * inside the strip sets tracking, a rightward, mostly horizontal move past the touch slop sets
 * dragging, and up or cancel clears both. While dragging, the content's translationX follows the
 * finger; on release it either jumps to the full width and finishes the activity or returns to 0.
 */
package com.weldevo.train.ui.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content. A drag that starts within the tracked edge slides the
 * content right; released past a third of the width it finishes the activity, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    /**
     * Bit mask checked in startTracking; tracking starts only while the EDGE_LEFT bit is set, so
     * setEdgeTrackingEnabled(0) turns swipe-back off.
     */
    private int edgeFlags = EDGE_LEFT;
    /**
     * Width in pixels, measured from x = 0, of the strip in which a down can start a swipe.
     */
    private int edgeSize;
    private final int touchSlop;

    private Activity activity;
    private boolean tracking;
    private boolean dragging;
    private float downX, downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 20 dp rounded to pixels: at density 2 it is 20 * 2 + 0.5 = 40.5, cast to 40; at density
        // 1.5, 30.5 gives 30.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Edges to track; only EDGE_LEFT (1) is supported. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        this.edgeSize = size;
    }

    /** Moves the window's content into this layout, and this layout into the window. */
    public void attachToActivity(Activity activity) {
        // Kept so a finished drag can close the activity; until this call activity is null and a
        // release never finishes anything.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // A view can have only one parent, so the content has to leave the decor view before
        // addView accepts it here.
        decor.removeView(content);
        addView(content);
        // Index 0 puts this layout where the content was, filling the whole window.
        decor.addView(this, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Sees every event headed for the children; once it returns true, the children get a cancel
     * and the rest of the gesture goes to onTouchEvent. A down is never stolen, so taps and
     * vertical scrolls near the edge still reach the content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
        }
        // Only a started drag is intercepted; tracking alone leaves the events with the children.
        return dragging;
    }

    /**
     * Receives the gesture after interception, or from the down on when no child took it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached when no child took the touch
                startTracking(ev);
                // Returning false for a down outside the strip hands the rest of that gesture back
                // to the parent, so this view sees no more of it.
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfNeeded(ev)) {
                    if (content != null) {
                        // The shift is the finger's travel since the down, never negative: with
                        // downX 5 and x 200 the content moves 195 px right, and moving back past
                        // the start pins it at 0.
                        content.setTranslationX(Math.max(0, ev.getX() - downX));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real UP after a drag counts, and only past a third of the width; a cancel
                // always slides back. With width 900 the threshold is 300, so releasing 195 px
                // from the start returns the content to 0.
                boolean finish = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getX() - downX > getWidth() / 3f;
                tracking = false;
                dragging = false;
                if (content != null) {
                    // On finish the content is pushed fully off screen, so it does not spring back
                    // while the activity closes.
                    content.setTranslationX(finish ? getWidth() : 0);
                }
                // The isFinishing check keeps a release during closing from calling finish a
                // second time.
                if (finish && activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                return true;
        }
        return false;
    }

    /**
     * Both touch paths call this on a down; resetting dragging keeps a new gesture from inheriting
     * the last one's drag.
     */
    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        // Tracking needs the left edge enabled, the down within edgeSize of the left side, and an
        // activity that is not already finishing, so a closing screen cannot be dragged again.
        tracking = (edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize && !(activity != null && activity.isFinishing());
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (tracking && !dragging) {
            float dx = ev.getX() - downX;
            // Only a rightward move qualifies, past the slop and wider than it is tall: with slop
            // 16, dx 20 and dy 30 stays a scroll, while dx 20 and dy 10 starts the drag. Leftward
            // moves give a negative dx and never start one.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
            }
        }
        // Once true it stays true until up or cancel, so later moves skip the test.
        return dragging;
    }
}
