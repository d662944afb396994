/*
 * Holds one final reference to an CyberixSlider and passes the start and end of a drag on its
 * slider to the slider's touch listener.
 */
package app.ui.widgets;

import com.google.android.material.slider.Slider;

import org.cyberix.android.designapi.CyberixSlider;

public final class SliderHolder implements Slider.OnSliderTouchListener {

    public final CyberixSlider slider;

    public SliderHolder(CyberixSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
        SliderTouchListener listener = this.slider.changeListener;
        if (listener != null) {
            listener.onSliderTouchStart(slider);
        }
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        SliderTouchListener listener = this.slider.changeListener;
        if (listener != null) {
            listener.onSliderTouchStop(slider);
        }
    }
}
