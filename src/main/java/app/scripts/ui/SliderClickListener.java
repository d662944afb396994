/*
 * On click, turns the slider's percentage position into a value between min and max, writes it as
 * text into the property's apartment field and has the fragment save the device, property and
 * action together.
 */
package app.scripts.ui;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal;
import org.cyberix.android.designapi.CyberixSlider;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

/**
 * Перевод процентов слайдера в значение из диапазона свойства и передача действия во фрагмент.
 */
public final class SliderClickListener implements View.OnClickListener {
    public final DeviceProperty property;
    public final CyberixSlider slider;
    public final float min;
    public final float max;
    public final ListStepFragmentFinal fragment;
    public final Device device;
    public final ScriptAction action;

    public SliderClickListener(DeviceProperty property, CyberixSlider slider, float min, float max, ListStepFragmentFinal fragment, Device device, ScriptAction action) {
        this.property = property;
        this.slider = slider;
        this.min = min;
        this.max = max;
        this.fragment = fragment;
        this.device = device;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Linear mapping from 0–100 onto min–max, then passed through Math.round. For
        // example, min 16, max 30 and slider 50 gives 50 × 14 / 100 + 16 = 23. The shared property
        // object is changed in place.
        this.property.apartment = String.valueOf(Math.round((((this.slider.getValue() * (this.max - this.min)) / 100) + this.min)));
        // Must run after the field update so that the save sees the new value.
        this.fragment.saveScriptAction(this.device, this.property, this.action);
    }
}
