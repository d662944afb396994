/*
 * Reacts to an outcome object for RootMainFragment by mode. Mode 0 shows a device-added message,
 * mode 1 resyncs stateHolder, mode 2 schedules a reload after a house removal, and modes 3 and
 * higher finish an add-house flow. Each mode compares field a with its own fixed code, and mode 3
 * and the default differ only in the code they accept.
 */
package app.dashboard;

import d.a_2;
import d.b_2;
import hr.d_2;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;

public final class RootMainResultListener implements b_2 {
    public final int mode;
    public final RootMainFragment fragment;

    public RootMainResultListener(RootMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void b(Object argument) {
        a_2 activityResult = (a_2) argument;
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                // The message needs both code 4165465 and a non-null b; the keyDeviceAddedTitle
                // extra of b becomes its title.
                if (activityResult.a == 4165465
                        && activityResult.b != null) {
                    host.showDeviceAddedMessage(activityResult.b.getStringExtra(
                            "keyDeviceAddedTitle"));
                }
                break;
            }
            case 1: {
                RootMainFragment host = fragment;
                host.stateHolder.update(host.viewModel.getState());
                break;
            }
            case 2: {
                RootMainFragment host = fragment;
                if (activityResult.a == 452) {
                    d_2.a.a("house removed. needReload", new Object[0]);
                    host.needReload = true;
                    // needReload is set in every case, but the reload call is skipped when the
                    // view model holds no houses.
                    if (!host.viewModel.getHouses().isEmpty()) host.viewModel.reloadHouses();
                    break;
                }
                break;
            }
            case 3: {
                RootMainFragment host = fragment;
                // awaitingResult is cleared for every outcome. On any other code the list is
                // refreshed only if RootMainHouseCallback set reloadPending, and the flag is reset
                // so later results do not refresh again.
                host.awaitingResult = false;
                if (activityResult.a == 201) {
                    host.onHouseAdded(activityResult.b);
                } else {
                    if (host.reloadPending) {
                        host.reloadPending = false;
                        host.refreshHouses();
                    }
                }
                break;
            }
            default: {
                RootMainFragment host = fragment;
                host.awaitingResult = false;
                if (activityResult.a == 202) {
                    host.onHouseAdded(activityResult.b);
                } else {
                    if (host.reloadPending) {
                        host.reloadPending = false;
                        host.refreshHouses();
                    }
                }
                break;
            }
        }
    }
}
