/*
 * A ViewPager whose swipe handling can be switched off at runtime through the pagingEnabled flag;
 * everything else comes from ViewPager.
 */
package org.cyberix.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nested ViewPagers are not treated as scrollable children
    @Override
    public final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view != this && view instanceof ViewPager)
            return false;
        else
            return super.canScroll(view, checkV, dx, x, y);
    }

    /**
     * With paging off, neither interception nor touch handling claims the gesture, so swipes never
     * change the page; setCurrentItem still works.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return !pagingEnabled ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled ? super.onTouchEvent(ev) : false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
