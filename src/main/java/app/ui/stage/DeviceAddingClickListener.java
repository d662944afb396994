/*
 * Click listener for a DeviceProcessAddingFragment. Type 0 cancels through the presenter, 1 and 2
 * retry, and 3 or higher asks the host activity for help.
 */
package app.ui.stage;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment;

public final class DeviceAddingClickListener implements View.OnClickListener {
    public final int type;
    public final DeviceProcessAddingFragment fragment;

    public DeviceAddingClickListener(DeviceProcessAddingFragment deviceProcessAddingFragment, int type) {
        this.type = type;
        this.fragment = deviceProcessAddingFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        DeviceProcessAddingFragment deviceProcessAddingFragment = this.fragment;
        switch (i) {
            case 0:
                // getPresenter is called on each click, so the fragment's current presenter is the
                // one used.
                deviceProcessAddingFragment.getPresenter().cancel();
                return;
            case 1:
                deviceProcessAddingFragment.getPresenter().retry();
                return;
            case 2:
                deviceProcessAddingFragment.getPresenter().retry();
                return;
            // The host activity must be a SmartHomeBaseActivity or the cast throws. needHelp is
            // called with null for both help types.
            case 3:
                ((SmartHomeBaseActivity) deviceProcessAddingFragment.requireActivity()).needHelp(null);
                return;
            default:
                ((SmartHomeBaseActivity) deviceProcessAddingFragment.requireActivity()).needHelp(null);
                return;
        }
    }
}
