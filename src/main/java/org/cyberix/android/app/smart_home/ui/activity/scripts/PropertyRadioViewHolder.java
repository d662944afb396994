/*
 * Property row holder that shows either a trailing radio button or the standard ConditionTypeAdapter
 * styling. Radio changes go to a PropertyRadioChangeListener and row clicks to a
 * DeviceClickDispatcher with code 11, each given this holder. isSelected compares a property with
 * the adapter's selected one by id.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.helpers.AppHelper;
import app.recycler.BaseViewHolder;
import app.ui.widgets.ControlType;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class PropertyRadioViewHolder extends BaseViewHolder {
    public final ConditionTypeAdapter adapter;
    public final CyberixListItem listItem;
    public DeviceProperty property;
    /**
     * Chosen at construction and kept for the holder's lifetime, because the trailing control is
     * set up only once.
     */
    public final boolean withRadio;

    public PropertyRadioViewHolder(final ConditionTypeAdapter propertyAdapter, View view, boolean z) {
        super(view);
        this.adapter = propertyAdapter;
        this.withRadio = z;
        this.listItem = (CyberixListItem) view.findViewById(R.id.propertyItem);
        if (z) {
            this.listItem.setTrailingItem(ControlType.RADIO_BUTTON);
            AppHelper.setTrailingRadioChangeListener(this.listItem, new PropertyRadioChangeListener(this));
        } else {
            ConditionTypeAdapter.setChevron(this.listItem);
        }
        view.setOnClickListener(new DeviceClickDispatcher(11, this));
    }

    /**
     * Ids are compared as strings, so 5 and 5 both give "5" and match; two null ids both give
     * "null" and also match, while a null property or no adapter selection gives false.
     */
    public final boolean isSelected(DeviceProperty deviceProperty) {
        ConditionTypeAdapter propertyAdapter = this.adapter;
        return propertyAdapter.selected != null && deviceProperty != null && String.valueOf(deviceProperty.getId()).equals(String.valueOf(propertyAdapter.selected.getId()));
    }
}
