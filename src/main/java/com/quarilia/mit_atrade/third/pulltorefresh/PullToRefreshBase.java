/*
 * Drives pull-to-refresh by scrolling this whole layout: negative padding hides the header and
 * footer, and a pull scrolls them into sight. onInterceptTouchEvent claims a mainly vertical move
 * past touch slop at a ready edge, and onTouchEvent follows the finger at half speed. On release
 * it either starts a refresh or scrolls back. Touches are ignored while refreshing, until
 * onRefreshComplete resets both strips and scrolls to 0.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a loading header, the refreshable view and a loading footer. Pulling the
 * refreshable view down at its start (or up at its end) past the header height starts a refresh and
 * calls the listener; {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may be pulled; currentPull reuses PULL_FROM_START and PULL_FROM_END to record
     * which pull is under way.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /**
     * The layout scrolls one pixel for every two pixels the finger moves.
     */
    static final float FRICTION = 2.0f;
    static final int HEADER_HEIGHT_DP = 60;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    /**
     * Strip height in pixels and also the distance a pull must reach to refresh, e.g. density 2
     * gives 60 * 2 + 0.5 = 120.5, truncated to 120.
     */
    private final int loadingHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentPull;
    private OnRefreshListener2 refreshListener;
    private boolean beingDragged;
    private boolean refreshing;
    /**
     * initialY is the down position and the base of the pull distance.
     */
    private float initialY;
    private float lastX;
    private float lastY;
    private SmoothScrollRunnable scrollRunnable;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // This runs inside the base constructor, so the subclass's own fields are not yet
        // initialized when createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Zero height with weight 1 gives the list all the space the two strips leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        updateLoadingLayouts();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        updateLoadingLayouts();
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        this.refreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
        // Scrolling to 0 hides whichever strip was showing.
        smoothScrollTo(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // No interception while refreshing, so the list scrolls normally.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY still holds the down position here, so diff is the total travel since
                // down.
                float diff = event.getY() - lastY;
                float xDiff = Math.abs(event.getX() - lastX);
                if (Math.abs(diff) > touchSlop && Math.abs(diff) > xDiff) {
                    if (diff > 0 && mode.canPullDown() && isReadyForPullStart()) {
                        startDrag(event, Mode.PULL_FROM_START);
                    } else if (diff < 0 && mode.canPullUp() && isReadyForPullEnd()) {
                        startDrag(event, Mode.PULL_FROM_END);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, and the events that follow come to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // This threshold matches the label switch in pullEvent, so the release label
                    // always means that letting go will refresh.
                    if (Math.abs(getScrollY()) >= loadingHeight) {
                        startRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void recordDown(MotionEvent event) {
        lastX = event.getX();
        // startDrag does not move initialY, so the slop already travelled counts toward the pull.
        lastY = initialY = event.getY();
    }

    private void startDrag(MotionEvent event, Mode pull) {
        lastY = event.getY();
        currentPull = pull;
        beingDragged = true;
    }

    private void pullEvent() {
        int scroll;
        LoadingLayout layout;
        if (currentPull == Mode.PULL_FROM_START) {
            // e.g. down at 100 and finger at 400: min(-300, 0) / 2 = -150, a negative scroll that
            // shows the header; moving above the down point clamps to 0 rather than showing the
            // footer.
            scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            layout = headerLayout;
        } else {
            // Mirror case: a pull up gives a positive scroll that shows the footer.
            scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            layout = footerLayout;
        }
        scrollTo(0, scroll);
        // With loadingHeight 120, a scroll of 150 shows the release label.
        if (Math.abs(scroll) >= loadingHeight) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void startRefresh() {
        // Set before the listener runs, so touches stay ignored until onRefreshComplete.
        refreshing = true;
        if (currentPull == Mode.PULL_FROM_START) {
            headerLayout.refreshing();
            // Holding the scroll at the full strip height keeps the whole header visible while
            // loading.
            smoothScrollTo(-loadingHeight);
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh();
            }
        } else {
            footerLayout.refreshing();
            smoothScrollTo(loadingHeight);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh();
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollRunnable != null) {
            // Stop any running scroll so two runnables never fight over the position.
            scrollRunnable.stop();
        }
        if (getScrollY() != y) {
            scrollRunnable = new SmoothScrollRunnable(this, getScrollY(), y);
            post(scrollRunnable);
        }
    }

    /** Hides the loading views behind negative padding; a pull scrolls them into sight. */
    private void updateLoadingLayouts() {
        headerLayout.setVisibility(mode.canPullDown() ? View.VISIBLE : View.GONE);
        footerLayout.setVisibility(mode.canPullUp() ? View.VISIBLE : View.GONE);
        // The negative padding places each enabled strip just outside the visible area; a scroll
        // of minus or plus loadingHeight brings it fully in.
        setPadding(getPaddingLeft(), mode.canPullDown() ? -loadingHeight : 0, getPaddingRight(),
                mode.canPullUp() ? -loadingHeight : 0);
    }
}
