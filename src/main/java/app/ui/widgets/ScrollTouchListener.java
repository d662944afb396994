/*
 * Touch listener whose kind picks one of two behaviors: kind 0 lets a scrollable view keep a
 * gesture from its parent, and every other kind consumes only move events.
 */
package app.ui.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final int kind;

    public ScrollTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled;
        switch (this.kind) {
            case 0:
                // Checking both directions means a view that can scroll either way claims the
                // gesture; a view that cannot scroll leaves the parent free to intercept.
                if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Action 1 is ACTION_UP; releasing the claim on lift gives the parent normal
                // interception back for the next gesture.
                if (event.getActionMasked() == 1) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the view still handle the event itself.
                handled = false;
                break;
            case 1:
                // Action 2 is ACTION_MOVE, so drags are consumed while down and up events pass on.
                handled = event.getActionMasked() == 2;
                break;
            case 2:
                handled = event.getActionMasked() == 2;
                break;
            default:
                handled = event.getActionMasked() == 2;
                break;
        }
        return handled;
    }
}
