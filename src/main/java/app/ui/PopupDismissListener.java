/*
 * Dismiss listener whose type picks what happens to target when a popup closes: 0 tears down a
 * TooltipPopup, 1 and 2 run a UiActionRunnable, and any other value posts a delayed action for a
 * PopupMenuClickListener.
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
            case 0:
                {
                    TooltipPopup popup = (TooltipPopup) target;
                    // The layout listener is removed only while the observer is alive, because
                    // removing from a dead ViewTreeObserver throws IllegalStateException.
                    View observedView = popup.observedView;
                    if (observedView != null) {
                        ViewTreeObserver viewTreeObserver = observedView.getViewTreeObserver();
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(popup.layoutListener);
                        }
                        popup.observedView = null;
                    }
                    // Clearing window, positioner and anchor lets TooltipLayoutListener see the
                    // popup as closed and drops the references to the views.
                    popup.popupWindow = null;
                    popup.positioner = null;
                    popup.anchorView = null;
                    // The configured listener runs last, after cleanup; a null one would throw
                    // NullPointerException.
                    popup.config.onDismissListener.onDismiss();
                    return;
                }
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
