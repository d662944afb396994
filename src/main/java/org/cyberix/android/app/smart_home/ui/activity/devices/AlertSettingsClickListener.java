/*
 * Click handler that opens DeviceSettingsActivity for one device from SpeakerDetailsFragment,
 * choosing the alarm or the notification settings by kind.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.content.Context;
import android.view.View;

import org.cyberix.android.iotapi.entity.alert.AlertType;
import org.cyberix.android.iotapi.entity.device.Device;

public final class AlertSettingsClickListener
implements View.OnClickListener {
    // 0 opens the alarm settings, anything else the notification settings.
    public final int kind;
    public final SpeakerDetailsFragment fragment;
    public final Device device;

    public AlertSettingsClickListener(SpeakerDetailsFragment speakerDetailsFragment, Device device, int n) {
        this.kind = n;
        this.fragment = speakerDetailsFragment;
        this.device = device;
    }

    /**
     * Both branches build the same intent from the device's id, controllerId and nodeId and differ
     * only in the AlertType passed. The Device given at construction is used; nothing is looked up
     * at click time.
     */
    public final void onClick(View object) {
        int n = this.kind;
        if (n != 0) {
            SpeakerDetailsFragment fragment = this.fragment;
            // requireContext runs at click time, so the fragment must be able to supply a context
            // when the click arrives.
            Context context = fragment.requireContext();
            Device device = this.device;
            fragment.startActivity(DeviceSettingsActivity.createOpenAlertsIntent(context, device.id, device.controllerId, device.nodeId, AlertType.NOTIFY));
            return;
        }
        SpeakerDetailsFragment fragment = this.fragment;
        Context context = fragment.requireContext();
        Device device = this.device;
        fragment.startActivity(DeviceSettingsActivity.createOpenAlertsIntent(context, device.id, device.controllerId, device.nodeId, AlertType.ALARM));
    }
}
