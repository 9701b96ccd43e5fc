package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves: wraps its one child, the
 * swipe target, and a pull down while the target is at its top starts a refresh.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * In this stub the method only stores the flag, which blocks further refreshes until it is
     * cleared, and no header is shown or moved, unlike the library's layout, which scrolls its
     * refresh header into view.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isPulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isPulled(event) && !refreshing && refreshListener != null) {
            setRefreshing(true);
            refreshListener.onRefresh();
        }
        return true;
    }

    private boolean isPulled(MotionEvent event) {
        return event.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1);
    }
}
