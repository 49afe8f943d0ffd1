/*
 * The header and footer hints stay at zero height until a pull begins. onInterceptTouchEvent
 * watches moves that would otherwise go to the children; once a vertical move from an edge passes
 * the slop, it takes over, and onTouchEvent grows the matching hint by half the finger's travel. A
 * release past the threshold sets refreshing, holds the hint at threshold height and calls the
 * listener. That state lasts until onRefreshComplete, and no new pull can start meanwhile.
 */
package com.weldevo.train.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a hint header, the refreshable view and a hint footer. Pulling
 * down past the top of the refreshable view (or, in Mode.BOTH, up past its end) and releasing
 * beyond a threshold starts a refresh; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { BOTH, PULL_FROM_START }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so 120 px of travel grows a hint by 60 px.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    /** One of the two listener types, the last one set. */
    private Object listener;
    private boolean refreshing;

    private float initialX, initialY;
    /** 0: not pulling, 1: pulling from the start (down), -1: pulling from the end (up). */
    private int pulling;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp rounded; at density 2 that is 120 px of hint, which takes 240 px of finger travel.
        threshold = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        header = createHint(context);
        refreshableView = createRefreshableView(context, attrs);
        // the XML attributes reach the inner view too; the outer view alone is shown or hidden
        refreshableView.setVisibility(VISIBLE);
        footer = createHint(context);
        // Calling super.addView bypasses the override below, which would otherwise send these
        // views into the refreshable view. The zero heights keep the hints hidden.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Weight 1 gives the inner view all the height the hints leave over.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        resetHints();
    }

    /**
     * Makes the inner view from the same XML attributes; called
     * from the constructor, so subclass fields are not set yet.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xFF888888);
        return hint;
    }

    /** XML children go into the refreshable view (e.g. the one child of a ScrollView). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A refreshable view that is a ViewGroup takes the children; otherwise they are added to
        // this layout after the footer.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh; harmless when none is running. */
    public void onRefreshComplete() {
        // Collapses both hints to zero height and restores their idle texts.
        refreshing = false;
        pulling = 0;
        pullDistance = 0;
        resetHints();
    }

    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false when the content is at its top edge; the end check
        // below tests the bottom edge the same way.
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a pull starts, returning true takes the rest of the gesture, and the
                // children get a cancel.
                if (pulling == 0 && startPullIfNeeded(ev)) {
                    updatePull(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached when no child took the touch: keep it if a pull may follow
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = 0;
                // Keeps the gesture only when no refresh is running and some edge could be pulled.
                return !refreshing && (canPullStart() || canPullEnd());
            case MotionEvent.ACTION_MOVE:
                // A move that has not yet become a pull is still consumed, so the gesture stays
                // here.
                if (pulling == 0 && !startPullIfNeeded(ev)) {
                    return true;
                }
                updatePull(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    // Updates once more so pullDistance reflects the release point.
                    updatePull(ev);
                    int direction = pulling;
                    // A cancel never starts a refresh, even past the threshold.
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && pullDistance >= threshold;
                    pulling = 0;
                    if (release) {
                        startRefresh(direction);
                    } else {
                        // A release below the threshold collapses the hint.
                        onRefreshComplete();
                    }
                }
                return true;
        }
        return false;
    }

    private boolean canPullStart() {
        return isReadyForPullStart();
    }

    private boolean canPullEnd() {
        // Pulling from the end is possible only in Mode.BOTH.
        return mode == Mode.BOTH && isReadyForPullEnd();
    }

    private boolean startPullIfNeeded(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        // Needs vertical travel beyond the slop that also exceeds horizontal travel. For example,
        // dy 30, dx 10 and slop 16 go on to the edge checks.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // If neither edge fits the direction, pulling stays 0 and no pull starts.
        if (dy > 0 && canPullStart()) {
            pulling = 1;
        } else if (dy < 0 && canPullEnd()) {
            pulling = -1;
        }
        return pulling != 0;
    }

    private void updatePull(MotionEvent ev) {
        // Multiplying by pulling makes an upward pull positive, and moving back past the start
        // point clamps to 0. For example, pulling up from y 500 to 380 gives -120 × -1 / 2 = 60.
        pullDistance = Math.max(0, (int) ((ev.getY() - initialY) * pulling / FRICTION));
        TextView hint = pulling > 0 ? header : footer;
        setHintHeight(hint, pullDistance);
        if (pulling > 0) {
            hint.setText(pullDistance >= threshold ? "松开刷新" : "下拉刷新");
        } else {
            hint.setText(pullDistance >= threshold ? "松开加载" : "上拉加载更多");
        }
    }

    private void startRefresh(int direction) {
        refreshing = true;
        TextView hint = direction > 0 ? header : footer;
        // The hint stays at threshold height for as long as the refresh runs.
        setHintHeight(hint, threshold);
        hint.setText(direction > 0 ? "正在刷新…" : "正在加载…");
        // OnRefreshListener hears refreshes from both edges; OnRefreshListener2 is told the
        // direction. With no listener set, nothing is called, but refreshing still stays true.
        callListener(direction > 0);
    }

    @SuppressWarnings("unchecked")
    private void callListener(boolean pullDown) {
        Object l = listener;
        if (l instanceof OnRefreshListener) {
            ((OnRefreshListener<T>) l).onRefresh(this);
        } else if (l instanceof OnRefreshListener2) {
            if (pullDown) {
                ((OnRefreshListener2<T>) l).onPullDownToRefresh(this);
            } else {
                ((OnRefreshListener2<T>) l).onPullUpToRefresh(this);
            }
        }
    }

    private void resetHints() {
        setHintHeight(header, 0);
        setHintHeight(footer, 0);
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
    }

    private static void setHintHeight(View hint, int height) {
        ViewGroup.LayoutParams lp = hint.getLayoutParams();
        // Writes only on a real change, so an unchanged height requests no extra layout.
        if (lp != null && lp.height != height) {
            lp.height = height;
            hint.setLayoutParams(lp);
        }
    }
}
