/*
 * Device row of the script device picker (DeviceListAdapter). It keeps the row's views, the device
 * and position last bound, and whether the row is chosen by its trailing radio. A tap hands the
 * row to the adapter's DeviceSelectCallback.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.recycler.BaseViewHolder;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceViewHolder extends BaseViewHolder {
    public final DeviceListAdapter adapter;
    /**
     * True for rows picked in place by a radio (a device purpose is asked and the device has one
     * channel); other rows open the device's own step.
     */
    public final boolean selectable;
    public final ImageView icon;
    public final ImageView statusIcon;
    public final TextView countView;
    public final CyberixListItem listItem;
    public Device device;
    public int position;

    public DeviceViewHolder(DeviceListAdapter adapter, View itemView, boolean selectable) {
        super(itemView);
        this.adapter = adapter;
        this.selectable = selectable;
        icon = itemView.findViewById(R.id.deviceIcon);
        statusIcon = itemView.findViewById(R.id.statusIcon);
        countView = itemView.findViewById(R.id.deviceCount);
        listItem = itemView.findViewById(R.id.listItem);
        listItem.setOnItemClickListener(() -> {
            if (device != null) {
                adapter.listener.onDeviceSelected(this);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** A null drawable hides the status badge. */
    public final void setStatusDrawable(Drawable drawable) {
        statusIcon.setImageDrawable(drawable);
        statusIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }
}
