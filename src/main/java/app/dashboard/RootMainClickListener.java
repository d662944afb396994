/*
 * Click handler for RootMainFragment that, by mode, opens the houses bottom sheet (0), the events
 * hub screen (1), the main bottom sheet (2) or the subscribe sheet (any other mode). The sheets in
 * modes 2 and higher are only created when none of their type is already attached, so repeated
 * taps do not stack copies.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;

import app.common.snackbar.AppUtils;
import androidx.fragment.app.Fragment;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.SubscribeBottomSheetFragment;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;

public final class RootMainClickListener implements View.OnClickListener {
    public final int mode;
    public final RootMainFragment fragment;

    public RootMainClickListener(RootMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                // Other sheets are dismissed first and the new one is kept in bottomSheet,
                // so this mode makes no duplicate check.
                host.dismissHouseSheet();
                host.bottomSheet = new MainBottomSheet(MainBottomSheet.BottomSheetState.HOUSES);
                host.bottomSheet.show(host.getChildFragmentManager(), "");
                break;
            }
            case 1: {
                RootMainFragment host = fragment;
                Intent i = new Intent(host.requireContext(), EventsHubActivity.class);
                // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP: an events hub already in the task
                // is brought forward with the activities above it closed, rather than a second one
                // being stacked.
                i.addFlags(0x4000000);
                i.putExtra("userInfo", host.getHomeViewModel().getUserInfo());
                host.houseLauncher.launch(i);
                break;
            }
            case 2: {
                RootMainFragment host = fragment;
                // A restricted user gets the access-restricted notice from the hosting activity,
                // and no sheet is opened.
                if (host.getHomeViewModel().isDemoMode()) {
                    ((SmartHomeBaseActivity) host.requireActivity()).showAccessRestricted();
                } else {
                    if (!AppUtils.hasFragmentOfType(host.getChildFragmentManager(), MainBottomSheet.class))
                        new MainBottomSheet(MainBottomSheet.BottomSheetState.MAIN).show(host.getChildFragmentManager(), "");
                }
                break;
            }
            default: {
                Fragment host = fragment;
                if (!AppUtils.hasFragmentOfType(host.getChildFragmentManager(), SubscribeBottomSheetFragment.class))
                    new SubscribeBottomSheetFragment().show(host.getChildFragmentManager(), "");
                break;
            }
        }
    }
}
