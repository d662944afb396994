/*
 * Event callback for RootMainFragment's local center authorization dialogs: mode 0 starts the
 * local center login (launchLogin), any other mode the no-internet login (launchLoginNoInternet).
 * Unlike RootMainHouseCallback, it leaves loginRecoveryPending unchanged.
 */
package app.dashboard;

import app.events.ActivityEventCallback;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;

public final class RootMainToggleCallback implements ActivityEventCallback {
    public final int mode;
    public final RootMainFragment fragment;

    public RootMainToggleCallback(RootMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(Object argument) {
        String string = (String) argument;
        switch (mode) {
            case 0:
                fragment.launchLogin();
                break;
            default:
                fragment.launchLoginNoInternet();
                break;
        }
    }
}
