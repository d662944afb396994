/*
 * On each layout change, copies the bounds of the holder's paramsRow into a shared Rect, or
 * empties it when the row is not VISIBLE, and hands it to a StateRippleDrawable.
 */
package app.dashboard;

import android.graphics.Rect;
import android.view.View;

import app.common.ui.StateRippleDrawable;

public final class VisibilityRectListener implements View.OnLayoutChangeListener {
    public final DeviceCardViewHolder owner;
    public final Rect bounds;
    public final StateRippleDrawable callback;

    public VisibilityRectListener(DeviceCardViewHolder ownerArg, Rect bounds, StateRippleDrawable callback) {
        this.owner = ownerArg;
        this.bounds = bounds;
        this.callback = callback;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View view = owner.paramsRow;
        int visibility = view.getVisibility();
        Rect rect = bounds;
        if (visibility == 0) {
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        else {
            rect.setEmpty();
        }
        // The same Rect instance is overwritten on every call, so updatePathBounds always receives
        // the current bounds, relative to paramsRow's parent.
        callback.updatePathBounds(rect);
    }
}
