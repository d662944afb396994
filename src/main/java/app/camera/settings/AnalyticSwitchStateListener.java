/*
 * Implements kotlin.jvm.functions.Function1 by taking a Boolean and setting it as the checked state of one
 * AnalyticShadowSwitch. Kind 0 targets the motion switch, 1 the patrol switch, and anything else
 * the vehicle switch. The binding is read on each call, so once it is null the call changes
 * nothing but still returns kotlin.Unit.INSTANCE.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraVideoAnalyticBinding;
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch;
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment;

// Лямбда-коллбек: выставляет checked одному из переключателей AnalyticShadowSwitch, выбранному по индексу.
public final class AnalyticSwitchStateListener implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final VideoAnalyticSettingsFragment fragment;

    public AnalyticSwitchStateListener(VideoAnalyticSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Unboxing throws NullPointerException if null is passed in.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (kind) {
            case 0:
                FeatureCameraVideoAnalyticBinding binding = this.fragment.binding;
                // The switch resolves to null when there is no binding, which skips the setChecked
                // call below.
                AnalyticShadowSwitch analyticShadowSwitch = binding != null ? (AnalyticShadowSwitch) binding.motionDetection : null;
                if (analyticShadowSwitch != null) {
                    analyticShadowSwitch.setChecked(booleanValue);
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                FeatureCameraVideoAnalyticBinding binding2 = this.fragment.binding;
                AnalyticShadowSwitch analyticShadowSwitch2 = binding2 != null ? (AnalyticShadowSwitch) binding2.patrol : null;
                if (analyticShadowSwitch2 != null) {
                    analyticShadowSwitch2.setChecked(booleanValue);
                }
                return kotlin.Unit.INSTANCE;
            // Any kind other than 0 or 1 lands here and targets vehicleSwitch.
            default:
                FeatureCameraVideoAnalyticBinding binding3 = this.fragment.binding;
                AnalyticShadowSwitch analyticShadowSwitch3 = binding3 != null ? (AnalyticShadowSwitch) binding3.vehicleSwitch : null;
                if (analyticShadowSwitch3 != null) {
                    analyticShadowSwitch3.setChecked(booleanValue);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
