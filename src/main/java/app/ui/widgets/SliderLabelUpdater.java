/*
 * Refreshes an CyberixSlider's value label. The value is truncated to an int, formatted by the
 * slider and written into the binding's tertiary TextView. Then any changeListener is notified
 * through onSliderValueChanged.
 */
package app.ui.widgets;

import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixSliderBinding;

import com.google.android.material.slider.Slider;

import org.cyberix.android.designapi.CyberixSlider;

public final class SliderLabelUpdater implements Slider.OnChangeListener {

    public final CyberixSlider slider;

    public SliderLabelUpdater(CyberixSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        updateValueLabel(slider, value);
    }

    /**
     * The slider parameter shadows the field, so the CyberixSlider is read through this.slider.
     */
    public final void updateValueLabel(Slider slider, float value) {
        Slider sliderMD = (Slider) slider;
        CyberixSlider currentSlider = this.slider; // Используем локальную переменную для доступа к вашему кастомному слайдеру
        LayoutCyberixSliderBinding binding = currentSlider.binding;
        TextView textView = (TextView)binding.tertiary;
        // The cast truncates toward zero: 42.9 shows as 42 and -0.7 as 0.
        int intValue = (int) value;
        String textToDisplay = currentSlider.formatValue(intValue);
        textView.setText(textToDisplay);
        SliderTouchListener listener = currentSlider.changeListener;
        if (listener != null) {
            Slider sliderMDBinding = (Slider) binding.label;
            listener.onSliderValueChanged(sliderMDBinding);
        }
    }
}
