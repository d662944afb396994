/*
 * Value row of ConditionTypeAdapter (view type 2): a property title with an optional gesture icon,
 * a radio that selects the row's property, and a value input with its unit that unfolds under the
 * checked row. Checking the radio selects the property on the adapter and tells its callback, as
 * the property radio rows do; typed text becomes the selected property's value (its apartment
 * field), except while the adapter itself fills the input (editing).
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class DeviceValueViewHolder extends RecyclerView.ViewHolder {
    public final ConditionTypeAdapter owner;
    public final TextView title;
    public final ImageView icon;
    public final CompoundButton radio;
    public final EditText valueInput;
    public final TextView unit;
    /**
     * Unfolds the input row under a checked row; ConditionTypeAdapter reads its animator to know
     * whether the keyboard can be asked for at once.
     */
    public final CollapsibleView inputAnimator;
    public DeviceProperty property;
    /** True while the adapter sets the input text, so that change is not taken as typing. */
    public boolean editing;

    public DeviceValueViewHolder(ConditionTypeAdapter conditionTypeAdapter, View view) {
        super(view);
        this.owner = conditionTypeAdapter;
        this.title = (TextView) view.findViewById(R.id.deviceValueTitle);
        this.icon = (ImageView) view.findViewById(R.id.deviceValueIcon);
        this.radio = (CompoundButton) view.findViewById(R.id.deviceValueRadio);
        this.valueInput = (EditText) view.findViewById(R.id.deviceValueInput);
        this.unit = (TextView) view.findViewById(R.id.deviceValueUnit);
        View inputContainer = view.findViewById(R.id.deviceValueInputContainer);
        this.inputAnimator = new CollapsibleView(inputContainer, this.valueInput);
        this.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editing) {
                    onValueChanged(editable.toString());
                }
            }
        });
    }

    /** The radio was checked: this row's property becomes the adapter's selection. */
    public final void onSwitchedOn() {
        DeviceProperty deviceProperty = this.property;
        if (deviceProperty == null || deviceProperty == this.owner.selected) {
            return;
        }
        this.owner.setSelected(deviceProperty);
        this.owner.callback.onPropertySelected(deviceProperty);
    }

    /** The input's text is the selected property's value, which the step saves. */
    public final void onValueChanged(String value) {
        DeviceProperty selected = this.owner.selected;
        if (selected == null) {
            return;
        }
        selected.apartment = value;
        this.owner.callback.onPropertyChanged(selected);
    }
}
