/*
 * Implements kotlin.jvm.functions.Function1 for two switches of VideoAnalyticSettingsFragment. The constructor used fixes
 * kind, and the two constructors differ only in the order of their arguments. Kind 0 handles the
 * patrol switch: depending on the input and on which patrol spots CameraSettings marks as set, it
 * calls setPatrolEnabled or startPatrol. Kind 1 sets personLocked and sends CHANGE_PERSON_ON_OFF,
 * handing VideoAnalyticsAction kind 6 (person switch confirmed) and AnalyticAction kind 7 (switch restored,
 * connection error) to the send.
 */
package app.camera.settings;

import app.targetcache.AppHelpers;
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraVideoAnalyticBinding;
import app.camera2.CameraSettings;
import app.camera2.CameraStateRules;
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch;
import org.cyberix.android.feature.camera.ui.settings.VideoAnalyticSettingsFragment;

// Обработчики переключателей видеоаналитики: переключение патруля и отправка команды CHANGE_PERSON_ON_OFF с блокировкой переключателя.
public final class AnalyticShadowToggleListener implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final VideoAnalyticSettingsFragment fragment;
    public final CameraSettings state;
    /**
     * In kind 0 this is passed to setPatrolEnabled when the input is false; in kind 1 it chooses
     * "1" or "0" for the command.
     */
    public final boolean enabled;

    public AnalyticShadowToggleListener(VideoAnalyticSettingsFragment fragment, CameraSettings state, boolean enabled) {
        this.kind = 0;
        this.fragment = fragment;
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Boolean bool = (Boolean) obj;
        switch (kind) {
            case 0:
                AnalyticShadowSwitch patrolSwitch = null;
                VideoAnalyticSettingsFragment fragment = this.fragment;
                CameraSettings state = this.state;
                // A false input passes the stored flag on unchanged. A true input with both spots
                // set flips patrol from its current state: if isPatrolOn is true, the switch is
                // unchecked and setPatrolEnabled(false) is called. With either spot unset, the
                // switch is put back to the current state and startPatrol runs.
                if (!bool.booleanValue()) {
                    fragment.setPatrolEnabled(this.enabled, state);
                } else if (state.initialPatrolSpotSet && state.finalPatrolSpotSet) {
                    FeatureCameraVideoAnalyticBinding binding = fragment.binding;
                    if (binding != null) {
                        patrolSwitch = (AnalyticShadowSwitch) binding.patrol;
                    }
                    if (patrolSwitch != null) {
                        patrolSwitch.setChecked(!CameraStateRules.isPatrolOn(state));
                    }
                    fragment.setPatrolEnabled(!CameraStateRules.isPatrolOn(state), state);
                } else {
                    FeatureCameraVideoAnalyticBinding binding2 = fragment.binding;
                    if (binding2 != null) {
                        ((AnalyticShadowSwitch) binding2.patrol).setChecked(CameraStateRules.isPatrolOn(state));
                        fragment.startPatrol(state);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                VideoAnalyticSettingsFragment fragment2 = this.fragment;
                // personLocked and setTopEnabled(false) are both applied before the command is
                // sent.
                fragment2.personLocked = true;
                FeatureCameraVideoAnalyticBinding binding3 = fragment2.binding;
                if (binding3 != null) {
                    ((AnalyticShadowSwitch) binding3.personDetection).setTopEnabled(false);
                }
                BaseActivity activity = (BaseActivity) fragment2.requireActivity();
                boolean enabled = this.enabled;
                CameraSettings state2 = this.state;
                // The callbacks are built with 6 and 7 as their last arguments, and m0() is cast
                // to BaseActivity for the send.
                AppHelpers.sendAbilityCommand(activity, "CHANGE_PERSON_ON_OFF", enabled ? "1" : "0", (kotlin.jvm.functions.Function0) new VideoAnalyticsAction(fragment2, enabled, state2, 6), new AnalyticAction(fragment2, state2, 7));
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Constructor for kind 1; putting the boolean before CameraSettings is what sets it apart from
     * the kind 0 constructor.
     */
    public AnalyticShadowToggleListener(VideoAnalyticSettingsFragment fragment, boolean enabled, CameraSettings state) {
        this.kind = 1;
        this.fragment = fragment;
        this.enabled = enabled;
        this.state = state;
    }
}
