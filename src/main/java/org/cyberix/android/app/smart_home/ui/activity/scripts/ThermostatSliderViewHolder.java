/*
 * Target temperature row of ConditionTypeAdapter (thermostat-like devices, view type 4): a slider
 * and its value text. Bind sets the range and the start value; moving the slider writes the new
 * value into the bound property the same way, with group "EQ".
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;
import android.widget.TextView;

import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixSlider;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class ThermostatSliderViewHolder extends BaseViewHolder {
    public final ConditionTypeAdapter adapter;
    public final CyberixSlider slider;
    public final TextView valueText;
    public DeviceProperty property;

    public ThermostatSliderViewHolder(final ConditionTypeAdapter propertyAdapter, View view) {
        super(view);
        this.adapter = propertyAdapter;
        this.slider = (CyberixSlider) view.findViewById(R.id.slider);
        this.valueText = (TextView) view.findViewById(R.id.valueText);
        this.slider.addOnValueChangeListener(value -> {
            valueText.setText(adapter.context.getString(R.string.script_temperature_value, value));
            if (property != null) {
                float temperature = value;
                property.value = Float.valueOf(temperature);
                property.group = "EQ";
                property.apartment = String.valueOf(temperature);
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
