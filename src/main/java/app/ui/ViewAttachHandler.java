/*
 * A one-shot attach-state listener whose behaviour depends on mode. Mode 0 waits for detach, then
 * cancels the view's pending animate() animation. Any other mode waits for attach, then clears the
 * animation and hides the view with GONE. In both cases the listener first unregisters itself from
 * the stored view.
 */
package app.ui;

import android.view.View;

public final class ViewAttachHandler implements View.OnAttachStateChangeListener {
    public final View view;

    public final int mode;

    public ViewAttachHandler(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    private final void onDetachHook(View attachedView) {
    }

    private final void onAttachHook(View detachedView) {
    }

    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        switch (this.mode) {
            case 0:
                break;
            default:
                this.view.removeOnAttachStateChangeListener(this);
                attachedView.clearAnimation();
                attachedView.setVisibility(8);
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View detachedVew) {
        switch (this.mode) {
            case 0:
                this.view.removeOnAttachStateChangeListener(this);
                detachedVew.animate().cancel();
                return;
            default:
                return;
        }
    }
}
