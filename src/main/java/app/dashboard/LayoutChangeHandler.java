/*
 * One layout-change listener serving two targets, chosen by kind: kind 0 expects a
 * DeviceListAdapter, and any other kind expects a HomeDevicesFragment. A mismatched target throws
 * ClassCastException on the first layout change.
 */
package app.dashboard;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;

    public final Object target;

    public LayoutChangeHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            // Every layout change of the watched view makes the adapter recompute its cell width,
            // passing true.
            case 0:
                ((DeviceListAdapter)this.target).updateCellWidth(true);
                return;
            default:
                HomeDevicesFragment homeDevicesFragment = (HomeDevicesFragment)this.target;
                View view2 = homeDevicesFragment.devicesScroll;
                if (view2 != null) {
                    View view3 = homeDevicesFragment.appBarLayout;
                    if (view3 != null) {
                        // Sets the scroll view's bottom padding to the app bar's total scroll
                        // range and keeps its other padding. For a range of 168 px, the bottom
                        // padding becomes 168. If either view is null, nothing changes.
                        int totalScrollRange = ((AppBarLayout) view3).getTotalScrollRange();
                        view2.setPaddingRelative(view2.getPaddingStart(), view2.getPaddingTop(), view2.getPaddingEnd(), totalScrollRange);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
