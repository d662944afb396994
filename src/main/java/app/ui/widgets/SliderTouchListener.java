/*
 * Three slider callbacks; SliderLabelUpdater calls onSliderValueChanged after every label update.
 */
package app.ui.widgets;

import com.google.android.material.slider.Slider;

public interface SliderTouchListener {
    void onSliderTouchStart(Slider slider);
    void onSliderValueChanged(Slider slider);
    void onSliderTouchStop(Slider slider);
}
