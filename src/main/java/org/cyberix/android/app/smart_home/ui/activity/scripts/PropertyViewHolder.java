/*
 * Property row holder: it keeps its adapter, the list item and the bound property, styles the item
 * through ConditionTypeAdapter.setChevron, and sends row clicks to a DeviceClickDispatcher with code
 * 10.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class PropertyViewHolder extends BaseViewHolder {
    public final ConditionTypeAdapter adapter;
    /**
     * Starts true in the constructor.
     */
    public boolean enabled;
    public final CyberixListItem listItem;
    /**
     * Not set by the constructor; it stays null until assigned from outside.
     */
    public DeviceProperty property;

    public PropertyViewHolder(final ConditionTypeAdapter propertyAdapter, View view) {
        super(view);
        this.enabled = true;
        this.adapter = propertyAdapter;
        this.listItem = (CyberixListItem) view.findViewById(R.id.propertyItem);
        ConditionTypeAdapter.setChevron(this.listItem);
        view.setOnClickListener(new DeviceClickDispatcher(10, this));
    }
}
