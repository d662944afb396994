/*
 * On every layout change, clips the top of a ViewPager2 so it does not draw in the band that lies
 * under the tab layout.
 */
package app.dashboard;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.util2.SharedHelpers;
import org.cyberix.android.designapi.CyberixTabLayout;

public final class TabClipListener implements View.OnLayoutChangeListener {
    public final CyberixTabLayout tabLayout;
    public final ViewPager2 pager;

    public TabClipListener(CyberixTabLayout tabLayout, ViewPager2 viewPager2) {
        this.tabLayout = tabLayout;
        this.pager = viewPager2;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int tabBottom = tabLayout.getBottom();
        View viewPager2 = pager;
        // Both positions are relative to each view's parent, so the difference is an overlap only
        // when they share one. With tab bottom 180, pager top 120 and a result of 60 inside the
        // bounds, drawing starts 60 px down.
        int coerced = SharedHelpers.coerceInInt(tabBottom - viewPager2.getTop(), 0, viewPager2.getHeight());
        viewPager2.setClipBounds(new Rect(0, coerced, viewPager2.getWidth(), viewPager2.getHeight()));
    }
}
