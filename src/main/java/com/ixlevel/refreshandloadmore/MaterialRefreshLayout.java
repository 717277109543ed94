/*
 * Intercepts vertical drags over its list child and turns a long enough pull into a refresh or a
 * load more, reported to the listener. The two spinners are added as extra children after
 * inflation, so the list must be the first child. The state flags keep refresh and load more
 * exclusive. While either one runs, neither can start until finishRefresh, finishRefreshLoadMore
 * or setLoadMore(false) clears it.
 */
package com.ixlevel.refreshandloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one list: pulling down at its top refreshes, pulling up at its end loads more (when load
 * more is on). A spinner shows at the top or the bottom until the matching finish call.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    /**
     * Set when a refresh starts on release, and cleared only by finishRefresh.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * A move shorter than this is not taken from the child, so taps and small scrolls still reach
     * the list.
     */
    private final int touchSlop;
    /**
     * 64 dp in pixels, for example 128 px at density 2. A release must land farther than this from
     * the press to trigger anything.
     */
    private final int triggerDistance;
    private final ProgressBar header;
    private final ProgressBar footer;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so index 0 is still the list that list() returns.
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Turns pull-down refreshing on or off.
     */
    public void setRefresh(boolean refresh) {
        refreshEnabled = refresh;
    }

    /**
     * Turns load more on or off; off also ends a load more that is showing.
     */
    public void setLoadMore(boolean loadMore) {
        loadMoreEnabled = loadMore;
        if (!loadMore) {
            loadingMore = false;
            footer.setVisibility(GONE);
        }
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        if (listener != null) {
            // Only the load more finish notifies the listener; finishRefresh does not.
            listener.onfinish();
        }
    }

    private View list() {
        return getChildAt(0);
    }

    private boolean canRefresh() {
        // canScrollVertically(-1) is false only when the list is at its top, so a pull down
        // refreshes only there. canLoadMore uses 1 to check the bottom.
        return refreshEnabled && !refreshing && !loadingMore && !list().canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return loadMoreEnabled && !loadingMore && !refreshing && !list().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // A positive dy is a pull down and is taken past the slop when a refresh is allowed. A
            // pull up is taken likewise for load more. Once taken, onTouchEvent receives the rest
            // of the gesture.
            return dy > touchSlop && canRefresh() || -dy > touchSlop && canLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Recorded again for gestures whose down reaches this method directly because no child
            // took it.
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > triggerDistance && canRefresh()) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else if (-dy > triggerDistance && canLoadMore()) {
                loadingMore = true;
                footer.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onRefreshLoadMore(this);
                }
            }
        }
        // Always consumes the event, so after a down or an interception the rest of the gesture
        // keeps arriving here.
        return true;
    }
}
