/*
 * Retry steps of the start screen after a failed switch to a local center: kind 0 switches to the
 * selected house again, any other kind gives that house up and opens the next reachable one.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class RetrySwitchRunnable implements Runnable {
    public final StartAppActivity activity;
    public final boolean activeFlag;
    public final int kind;

    public RetrySwitchRunnable(StartAppActivity activity, boolean activeFlag, int kind) {
        this.activity = activity;
        this.activeFlag = activeFlag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.reswitchHouse(activeFlag);
        } else {
            activity.openFallbackHouse(activeFlag);
        }
    }
}
