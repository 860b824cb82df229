// Stand-in for handmark's (Chris Banes') PullToRefresh PullToRefreshBase: only the members this
// app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout wrapping a scrolling view. When the wrapped view is scrolled to its start
 * (or end) and the finger pulls on further in that direction, a line of text at that edge shows
 * the pull; pulled far enough and released, the layout enters REFRESHING and calls the
 * OnRefreshListener, until onRefreshComplete. Every state change goes to the
 * OnPullEventListener with the direction of the pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The directions a pull may start from. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode direction) {
            return this == BOTH || this == direction;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final TextView indicator;
    private final int touchSlop;
    /** How far (px) the finger has to pull for a release to refresh. */
    private final float refreshDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode direction = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private float initialY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.GRAY);
        int padding = (int) (refreshDistance / 4);
        indicator.setPadding(0, padding, 0, padding);
    }

    /** Makes the wrapped view, given the wrapper's own attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first item from its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its last item to its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Ends a refresh: hides the indicator and goes back to RESET. Nothing while not refreshing. */
    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (newState == State.RESET) {
            removeView(indicator);
        } else {
            boolean start = direction == Mode.PULL_FROM_START;
            if (indicator.getParent() == null) {
                addView(indicator, start ? 0 : getChildCount(),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (newState == State.REFRESHING) {
                indicator.setText(start ? "正在刷新..." : "正在加载...");
            } else if (newState == State.RELEASE_TO_REFRESH) {
                indicator.setText(start ? "松开刷新" : "松开加载");
            } else {
                indicator.setText(start ? "下拉刷新" : "上拉加载更多");
            }
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, direction);
        }
        if (newState == State.REFRESHING && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Follows a gesture: a move beyond the touch slop toward a permitted direction, while the
     * wrapped view is at that edge, starts a pull; the pull's length sets PULL_TO_REFRESH or
     * RELEASE_TO_REFRESH; a release past that length refreshes, any other end resets. Returns whether a pull is going on.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == State.REFRESHING) {
                    break;
                }
                float dy = ev.getY() - initialY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                        direction = Mode.PULL_FROM_START;
                        dragging = true;
                    } else if (dy < 0 && mode.permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                        direction = Mode.PULL_FROM_END;
                        dragging = true;
                    }
                }
                if (dragging) {
                    boolean pulled = direction == Mode.PULL_FROM_START ? dy > 0 : dy < 0;
                    setState(!pulled ? State.RESET
                            : Math.abs(dy) >= refreshDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    setState(release && state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }
}
