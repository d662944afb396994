/*
 * Shows a flat list of Device entries for a script, where entries with an empty node id render as
 * room title rows and the rest as device rows. getItemViewType picks one of three types from the
 * devices list, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it
 * from the same list, which starts empty and is filled by callers. Device rows whose holder is
 * flagged selectable show a trailing radio tied to selectedPosition, and getSelectedDevice reads
 * that position back.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import callbacks.DeviceSelectCallback;
import app.helpers.AppHelper;
import views.ViewInflater;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import app.recycler.BaseViewHolder;
import app.recycler.RecyclerAdapter;
import app.ui.widgets.ListItemHeader;

public final class DeviceListAdapter extends RecyclerAdapter {

    /**
     * Holds both title entries and devices; list indices match adapter positions one to one.
     */
    public final ArrayList devices;
    public final DeviceSelectCallback listener;
    /**
     * When true, devices that are neither relays nor have multiple on/off channels get view type 2
     * instead of 1.
     */
    public final boolean relayOnly;

    /**
     * Starts at NO_POSITION, meaning no device is chosen.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Never returns null: with no selection it gives a new empty Device, so callers must tell that
     * apart from a real one.
     */
    public final Device getSelectedDevice() {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            return (Device) devices.get(selectedPosition);
        } else {
            return new Device();
        }
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Type 0 rows are room titles; the entry only supplies the name, and an empty name shows
        // the without-group label.
        if (holder.getItemViewType() == 0) {
            AlertsHost titleHolder = (AlertsHost) holder;
            Device device = (Device) devices.get(position);
            TextView titleView = titleHolder.roomTitle;
            if (device.getTitle().isEmpty()) {
                titleView.setText(R.string.without_group);
                return;
            }
            titleView.setText(device.getTitle());
            return;
        }
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        Device device = (Device) devices.get(position);
        ImageView icon = deviceHolder.icon;
        View itemView = deviceHolder.itemView;
        TextView countView = deviceHolder.countView;
        CyberixListItem listItem = deviceHolder.listItem;
        deviceHolder.device = device;
        deviceHolder.position = position;
        // The radio is checked by comparing with selectedPosition at bind time, so a selection
        // change only shows after the affected rows are rebound.
        if (deviceHolder.selectable) {
            AppHelper.setTrailingRadioChecked(listItem, deviceHolder.adapter.selectedPosition == position);
        }
        listItem.setHeader(new ListItemHeader(device.getTitle()));
        // Groups show a fixed hint, the group status drawable and a device counter instead of an
        // online state.
        if (device instanceof GroupAsDevice) {
            GroupAsDevice groupItem = (GroupAsDevice) device;
            listItem.setHint(itemView.getContext().getString(R.string.device_group_hint));
            listItem.setHintColor(R.color.text_secondary);
            deviceHolder.setStatusDrawable(itemView.getContext().getDrawable(R.drawable.ic_devices_group));
            icon.setImageResource(groupItem.getIconRes());
            Group group = groupItem.group;
            int deviceCount = group.deviceCount;
            // fall back to the loaded device list when the count is not set
            if (deviceCount <= 0) {
                deviceCount = group.getDevices().size();
            }
            // A count of zero hides the counter; for example deviceCount 0 with three loaded
            // devices falls back to 3 and shows it.
            if (deviceCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(deviceCount));
                return;
            }
            countView.setVisibility(View.GONE);
            return;
        }
        // Offline devices get the no-connection hint in the critical color; the status drawable
        // and counter are cleared because a recycled holder may last have shown a group.
        listItem.setHint(device.isActive() ? null : itemView.getContext().getString(R.string.script_device_no_connection));
        listItem.setHintColor(R.color.text_critical);
        deviceHolder.setStatusDrawable(null);
        icon.setImageResource(device.getIconRes());
        countView.setVisibility(View.GONE);
    }

    public DeviceListAdapter(DeviceSelectCallback listener, boolean relayOnly) {
        this.listener = listener;
        this.relayOnly = relayOnly;
        devices = new ArrayList();
    }

    @Override
    public final int getItemViewType(int position) {
        // An empty node id marks a title entry and is checked first, so such entries never become
        // device rows even when relayOnly is set.
        if (((Device) devices.get(position)).getNodeId().isEmpty()) {
            return 0;
        } else if (relayOnly && !((Device) devices.get(position)).hasMultipleOnOff() &&
                   !((Device) devices.get(position)).isClassType(EDeviceClassType.RELAY)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows use the room title layout; types 1 and 2 share the device layout, and the
        // holder receives true only for type 2.
        if (viewType == 0) {
            return new AlertsHost(ViewInflater.inflate(parent, R.layout.layout_script_room_title, parent, false));
        }
        return new DeviceViewHolder(this, ViewInflater.inflate(parent, R.layout.layout_script_device, parent, false),
                                    viewType == 2);
    }
}
