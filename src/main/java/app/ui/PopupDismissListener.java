/*
 * Dismiss listener whose type picks what happens to target when a popup closes: 1 and 2 run a
 * UiActionRunnable, and any other value posts a delayed action for a PopupMenuClickListener
 * (TooltipController's tooltip is torn down by its own AlertClickListener).
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.common.ui.DelayedAction;
import app.common.ui.UiActionRunnable;

import org.cyberix.android.app.smart_home.ui.activity.devices.PopupMenuClickListener;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int type;
    public final Object target;

    public PopupDismissListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (type) {
            case 1:
                ((UiActionRunnable) target).run();
                return;
            case 2:
                ((UiActionRunnable) target).run();
                return;
            default:
                {
                    PopupMenuClickListener listener = (PopupMenuClickListener) target;
                    // new Handler() binds to the calling thread's Looper, so the action runs on
                    // that thread 300 ms after the dismissal.
                    new Handler().postDelayed(new DelayedAction(5, listener), 300L);
                    return;
                }
        }
    }
}
