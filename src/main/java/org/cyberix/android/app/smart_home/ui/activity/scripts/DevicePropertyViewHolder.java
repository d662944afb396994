/*
 * Device property row of ConditionTypeAdapter (the view types without a holder of their own): a
 * list item with the property's title and icon. A row click selects the bound property through the
 * adapter's callback, as the other property rows do.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class DevicePropertyViewHolder extends BaseViewHolder {
    public final ConditionTypeAdapter adapter;
    public final CyberixListItem listItem;
    public DeviceProperty property;

    public DevicePropertyViewHolder(final ConditionTypeAdapter propertyAdapter, View view) {
        super(view);
        this.adapter = propertyAdapter;
        this.listItem = (CyberixListItem) view.findViewById(R.id.propertyItem);
        ConditionTypeAdapter.setChevron(this.listItem);
        view.setOnClickListener(v -> adapter.callback.onPropertySelected(property));
    }
}
