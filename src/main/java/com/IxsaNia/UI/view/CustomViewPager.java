/*
 * A ViewPager that reports a left-to-right swipe made while its first page is showing, through
 * OnSwipeOutListener. Both touch hooks record the down position on page 0 and reset it to 0 on
 * other pages, and onTouchEvent compares it with the lift position. Every event still goes on to
 * ViewPager's own handling.
 */
package com.IxsaNia.UI.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();
    }

    OnSwipeOutListener mListener;
    /**
     * X position of the last ACTION_DOWN seen on page 0, or 0 after a reset.
     */
    float mStartDragX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.getCurrentItem() == 0) {
            final int action = ev.getAction();
            float x = ev.getX();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mStartDragX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    // A finger that goes down at x=100 and lifts at x=300 gives 100 < 300 and
                    // fires the callback, so a listener must be set before such a swipe ends.
                    if (mStartDragX < x) {
                        mListener.onSwipeOutAtStart();
                    }else {
                        mStartDragX = 0f;
                    }
                    break;
            }
        }else {
            mStartDragX = 0f;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here too, because a child view may consume ACTION_DOWN so that
        // onTouchEvent never receives it.
        if (this.getCurrentItem() == 0) {
            final int action = ev.getAction();
            float x = ev.getX();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mStartDragX = x;
                    break;

            }
        }else {
            mStartDragX = 0f;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
