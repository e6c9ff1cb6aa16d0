/*
 * ViewPager whose swipe paging can be switched off with setSwipeEnabled; pages can still be
 * changed through the pager's own methods.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // When swiping is disabled, super is skipped and false is returned, so touches are neither
        // intercepted nor consumed and reach the child views.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
