/*
 * Starts a splash overlay's exit work once its content view and snow view allow it. Mode 0 builds
 * an OverlayRunnable from the owner, target and view. It runs that runnable at once if the content
 * view is detached. Otherwise it hands the same instance to several triggers: a one-second delayed
 * post, an attach-state listener, and the snow view's readiness check. Every other mode only posts
 * a mode-0 copy onto the content view's queue, so the real work runs on a later main-thread pass.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

import overlay.OverlayRunnable;
import app.camera.settings.AttachStateListener;
import app.winter.SnowSurfaceView;

public final class AttachRunnable implements Runnable {
    public final int mode;
    public final SplashOverlay owner;
    public final DeferredAction2 target;
    public final View view;

    public AttachRunnable(SplashOverlay obj, DeferredAction2 deferredAction2, View view2, int i) {
        this.mode = i;
        this.owner = obj;
        this.target = deferredAction2;
        this.view = view2;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SplashOverlay splashOverlay = owner;
                DeferredAction2 deferredAction2 = target;
                View view2 = view;
                OverlayRunnable overlayRunnable = new OverlayRunnable(splashOverlay, deferredAction2, view2);
                // A detached content view takes the direct path and skips every fallback below.
                if (!splashOverlay.contentView.isAttachedToWindow()) {
                    overlayRunnable.run();
                } else {
                    // Also scheduled as a fallback after one second
                    splashOverlay.contentView.postDelayed(overlayRunnable, 1000L);
                    View view3 = splashOverlay.contentView;
                    // This branch is reached only while the view is attached. So the listener,
                    // built with mode 1, is what gets registered here.
                    if (!view3.isAttachedToWindow()) {
                        splashOverlay.contentView.post(overlayRunnable);
                    } else {
                        view3.addOnAttachStateChangeListener(new AttachStateListener(view3, splashOverlay, overlayRunnable, 1));
                    }
                    // The snow view gets a mode-7 DeferredAction, which falls into
                    // DeferredAction's default case and runs the overlay runnable. It runs now if
                    // the view is ready; otherwise it is stored in hostActivity.
                    SnowSurfaceView snowSurfaceView = splashOverlay.snowView;
                    DeferredAction deferredAction = new DeferredAction(7, overlayRunnable);
                    if (snowSurfaceView.ready) {
                        deferredAction.invoke();
                    } else {
                        snowSurfaceView.hostActivity = deferredAction;
                    }
                }
                break;
            // Any mode other than 0 defers itself by one queue pass, re-posting as mode 0 with the
            // same owner, target and view.
            default:
                SplashOverlay splashOverlay2 = owner;
                splashOverlay2.contentView.post(new AttachRunnable(splashOverlay2, target, view, 0));
                break;
        }
    }
}
