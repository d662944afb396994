/*
 * Redirects touches on a child view to its DeviceCardViewHolder's item view, in the item view's
 * coordinates, and always consumes them.
 */
package app.dashboard;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwarder implements View.OnTouchListener {
    public final app.dashboard.DeviceCardViewHolder host;

    public TouchForwarder(app.dashboard.DeviceCardViewHolder holder) {
        this.host = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        view.getLocationOnScreen(iArr);
        final app.dashboard.DeviceCardViewHolder deviceCardViewHolder = this.host;
        deviceCardViewHolder.itemView.getLocationOnScreen(iArr2);
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        // The shift is the child's screen position minus the item view's. A child at (100, 300) in
        // an item at (40, 250) moves a touch at (10, 10) to (70, 60).
        motionEventObtain.offsetLocation((float) (iArr[0] - iArr2[0]), (float) (iArr[1] - iArr2[1]));
        deviceCardViewHolder.itemView.onTouchEvent(motionEventObtain);
        // Only the copy is shifted and then recycled; the original event is left as it was.
        motionEventObtain.recycle();
        return true;
    }
}
