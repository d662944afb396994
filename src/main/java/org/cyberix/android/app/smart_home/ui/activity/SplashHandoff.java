/*
 * The start screen's hand-off to the main screen once its splash overlay is ready (the splash role
 * of the shrinker's merged app.lifecycle.DeferredTask, kind 12). A posted hand-off is ignored if
 * the overlay has since been replaced or the activity is finishing or destroyed, so a stale call
 * can't start the main screen from a dead one.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class SplashHandoff implements Runnable {

    private final StartAppActivity activity;
    private final SplashOverlay overlay;

    public SplashHandoff(StartAppActivity activity, SplashOverlay overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        if (activity.getSplashOverlay() == overlay && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.startMainActivity(true);
        }
    }
}
