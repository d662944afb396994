/*
 * Implements kotlin.jvm.functions.Function0 for three switches of CameraSettingsFragment: kind 0 handles the voice control
 * item, 1 the IR mode item, and anything else the sound notifications item. Each branch sets its
 * CyberixListItem to the opposite of enabled through setSwitchChecked, with false as the third
 * argument. It then shows R.string.feature_camera_error. Example: with enabled true, the item is
 * set to unchecked.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment;
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraMainSettingsBinding;

// Три лямбды-коллбека переключателей в CameraSettingsFragment: откатывают переключатель одного из пунктов CyberixListItem к прежнему значению и показывают ошибку.
public final class CameraSettingsItemToggle implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CameraSettingsFragment fragment;
    /**
     * Negated in every branch before it is written to the item.
     */
    public final boolean enabled;

    public CameraSettingsItemToggle(CameraSettingsFragment fragment, boolean enabled, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CameraSettingsFragment fragment = this.fragment;
                FeatureCameraMainSettingsBinding binding = fragment.getBinding();
                if (binding != null) {
                    // Skipped when the binding is null, but the error message below is shown
                    // either way.
                    fragment.syncPower((CyberixListItem) binding.voiceControlItem, !this.enabled, false);
                }
                fragment.showMessage(R.string.feature_camera_error);
                break;
            case 1:
                CameraSettingsFragment fragment2 = this.fragment;
                FeatureCameraMainSettingsBinding binding2 = fragment2.getBinding();
                if (binding2 != null) {
                    fragment2.syncPower((CyberixListItem) binding2.irModeSettings, !this.enabled, false);
                }
                fragment2.showMessage(R.string.feature_camera_error);
                break;
            default:
                CameraSettingsFragment fragment3 = this.fragment;
                FeatureCameraMainSettingsBinding binding3 = fragment3.getBinding();
                if (binding3 != null) {
                    fragment3.syncPower((CyberixListItem) binding3.soundNotificationsItem, !this.enabled, false);
                }
                fragment3.showMessage(R.string.feature_camera_error);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
