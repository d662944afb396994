/*
 * Event callback for RootMainFragment that starts the add-house flow in mode 0 and the
 * add-discovered-house flow in any other mode. Unlike RootMainHouseCallback, it closes no menus
 * and leaves reloadPending unchanged.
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
                fragment.startAddHouse();
                break;
            default:
                fragment.startAddDiscoveredHouse();
                break;
        }
    }
}
