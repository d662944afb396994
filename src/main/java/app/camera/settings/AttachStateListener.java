/*
 * Detach listener with two modes chosen by index; attaching does nothing. On detach it always
 * unregisters itself from view first. Mode 0 then removes the PreDrawAction callback from the host
 * view's tree observer, and any other mode posts the callback onto the splash overlay's content view.
 * host and callback are untyped, so each must match its mode or the casts throw.
 */
package app.camera.settings;

import android.view.View;

import app.chat.PreDrawAction;

import org.cyberix.android.app.smart_home.ui.activity.SplashOverlay;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int index;
    public final View view;
    public final Object host;
    public final Object callback;

    public AttachStateListener(View view, Object host, Object callback, int i) {
        this.index = i;
        this.view = view;
        this.host = host;
        this.callback = callback;
    }

    private final void attachedForPreDraw(View view) {}

    private final void attachedForPost(View view) {}

    @Override
    public final void onViewAttachedToWindow(View view) {}

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.index) {
            case 0:
                this.view.removeOnAttachStateChangeListener(this);
                ((View) this.host).getViewTreeObserver().removeOnPreDrawListener((PreDrawAction) this.callback);
                return;
            default:
                this.view.removeOnAttachStateChangeListener(this);
                ((SplashOverlay) this.host).contentView.post((Runnable) this.callback);
                return;
        }
    }
}
