/*
 * Handles the two outcomes of a save on RangeSettingsFragment. Both do nothing once the fragment's
 * binding is null; otherwise they first stop the action button's loading state. Index 0 leaves
 * through exitAfterSave. Any other index rolls the slider back to currentValue, enables the button
 * only when the slider differs from it, and shows the camera error.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public final class ZoomButtonAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final RangeSettingsFragment page;

    public ZoomButtonAction(RangeSettingsFragment rangeSettingsFragment, int i) {
        this.index = i;
        this.page = rangeSettingsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                RangeSettingsFragment rangeSettingsFragment = this.page;
                if (rangeSettingsFragment.binding != null) {
                    rangeSettingsFragment.getActionButton().hideLoading();
                    rangeSettingsFragment.exitAfterSave();
                }
                return kotlin.Unit.INSTANCE;
            default:
                RangeSettingsFragment rangeSettingsFragment2 = this.page;
                if (rangeSettingsFragment2.binding != null) {
                    rangeSettingsFragment2.getActionButton().hideLoading();
                    Number number = rangeSettingsFragment2.currentValue;
                    // When currentValue is null the slider keeps its value.
                    if (number != null) {
                        int intValue = number.intValue();
                        rangeSettingsFragment2.getSlider().setValue(intValue);
                    }
                    CyberixButton actionButton = rangeSettingsFragment2.getActionButton();
                    int value = rangeSettingsFragment2.getSlider().getValue();
                    Integer num2 = rangeSettingsFragment2.currentValue;
                    // Example: a currentValue of 5 sets the slider to 5, the values match and the
                    // button is disabled. With currentValue null the button is always enabled.
                    actionButton.setEnabled(num2 == null || value != num2.intValue());
                    rangeSettingsFragment2.showMessage(R.string.feature_camera_error);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
