/*
 * Holds one final reference to an CyberixSlider and nothing else.
 */
package app.ui.widgets;

import org.cyberix.android.designapi.CyberixSlider;

public final class SliderHolder {

    public final CyberixSlider slider;

    public SliderHolder(CyberixSlider slider) {
        this.slider = slider;
    }
}
