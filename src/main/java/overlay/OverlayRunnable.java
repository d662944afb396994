/*
 * Final step of the winter splash: takes the overlay off the screen and then runs the action that
 * was waiting for it.
 */
package overlay;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.DeferredAction2;
import org.cyberix.android.app.smart_home.ui.activity.SplashOverlay;

public final class OverlayRunnable implements Runnable {
    public final SplashOverlay overlay;
    public final DeferredAction2 action;
    public final View view;

    public OverlayRunnable(SplashOverlay overlay, DeferredAction2 action, View view) {
        this.overlay = overlay;
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        overlay.dismiss();
        action.run();
    }
}
