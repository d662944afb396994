/*
 * Ends RootMainFragment's loading state for a tag in two steps: mode 0 reposts itself as mode 1 on
 * the root view's queue, and mode 1 acts only if the tag still equals pendingHouseId.
 */
package app.dashboard;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import services.ServiceHelper;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;

public final class RootMainTagRunnable implements Runnable {
    public final int mode;
    public final RootMainFragment fragment;
    public final String tag;

    public RootMainTagRunnable(RootMainFragment fragment, String tag, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                ((CoordinatorLayout) host.binding.getRoot()).post(new RootMainTagRunnable(host, tag, 1));
                break;
            }
            default: {
                String string = tag;
                RootMainFragment host = fragment;
                // A newer request replaces pendingHouseId, so an older runnable that arrives late
                // leaves the loading indicator and ServiceHelper untouched.
                if (string.equals(host.pendingHouseId)) {
                    host.resetPendingState();
                    ServiceHelper.clearSwitchProgress();
                    break;
                }
                break;
            }
        }
    }
}
