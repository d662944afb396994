/*
 * Toggles a popup attached to a device row. The first click builds the popup window, and later
 * clicks alternately show and dismiss it. The shown flag decides what the next click does. The
 * touch interceptor, dismiss listener and attach-state listener created with the window are all
 * given this listener.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import app.ui.PopupDismissListener;
import org.cyberix.android.app.smart_home_services.R;
import app.chat.TouchHandler;

public final class PopupMenuClickListener implements View.OnClickListener {
    /**
     * Set to true after a show and to false after a dismiss in onClick, so the next click does the
     * opposite.
     */
    public boolean shown;
    public final DeviceViewHolder target;

    public PopupWindow popupWindow;

    public PopupMenuClickListener(DeviceViewHolder target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DeviceViewHolder holder = this.target;
        View anchor = holder.anchor;
        // The popup size comes from dimension resources and is also used for the horizontal offset
        // below.
        int popupWidth = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.popup_width);
        int popupHeight = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.popup_height);
        // The window, its listeners and the attach-state listener on the anchor are created only
        // on the first click and reused afterwards.
        if (this.popupWindow == null) {
            View contentView = ((LayoutInflater) anchor.getContext().getSystemService("layout_inflater"))
                    .inflate(R.layout.layout_popup, null);
            this.popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
            this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchInterceptor(new TouchHandler(6, this));
            this.popupWindow.setOnDismissListener(new PopupDismissListener(3, this));
            anchor.addOnAttachStateChangeListener(new PopupDetachListener(this));
        }

        if (this.shown) {
            this.popupWindow.dismiss();
            this.shown = false;
        } else {
            PopupWindow window = this.popupWindow;
            int[] location = new int[2];
            holder.infoIcon.getLocationOnScreen(location);
            // location[1] is the info icon's top edge in screen pixels.
            int iconTop = location[1];
            Display display = ((WindowManager) anchor.getContext().getSystemService("window")).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // Move the popup higher when there is not enough room below the info icon
            int offsetY;
            // Example: with a 2000-pixel screen and the icon top at 1800, 200 pixels remain; a
            // 300-pixel popup then moves up four times the clicked view's height instead of once.
            if (screenSize.y - iconTop > window.getHeight()) {
                offsetY = -view.getHeight();
            } else {
                offsetY = -4 * view.getHeight();
            }

            // The horizontal offset puts the popup's right edge half the clicked view's width
            // inside the anchor's right edge.
            this.popupWindow.showAsDropDown(anchor, anchor.getWidth() - popupWidth - view.getWidth() / 2, offsetY, 0);
            this.shown = true;
        }

    }
}
