/*
 * Click listener that opens a settings screen for one device property through the channel
 * fragment. Kind 0 opens PowerOnStatusFragment and any other kind opens
 * FragmentChannelModeSettings. Both get a copy of the fragment's arguments with property_id added.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.os.Bundle;
import android.view.View;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class PropertyClickListener implements View.OnClickListener {
    public final int kind;
    public final ChannelFragment fragment;
    public final DeviceProperty property;

    public PropertyClickListener(ChannelFragment fragment, DeviceProperty property, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.property = property;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PowerOnStatusFragment statusFragment = new PowerOnStatusFragment();
                ChannelFragment target = this.fragment;
                // Copying into a new Bundle means adding property_id leaves the fragment's own
                // arguments unchanged.
                Bundle arguments = new Bundle(target.getArguments());
                arguments.putString("property_id", this.property.getId());
                target.forwardToSettings(statusFragment, arguments);
                return;
            }
            default: {
                ChannelModeSettingsFragment modeSettings = new ChannelModeSettingsFragment();
                ChannelFragment target = this.fragment;
                Bundle arguments = new Bundle(target.getArguments());
                arguments.putString("property_id", this.property.getId());
                target.forwardToSettings(modeSettings, arguments);
            }
        }
    }
}
