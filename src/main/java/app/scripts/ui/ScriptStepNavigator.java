/*
 * Routes an item chosen in the first script step to its next screen: the item's content kind picks
 * the screen, and the shared bundle receives the keys that screen reads. Kinds 1 and 4 both open
 * HOUSE_MODE with different variableId and title values, 3 hands the bundle to
 * handleDeviceSelection, and 6, 7 and 8 open DAYS, TIME and VOICE_CONTROL. The three flags fixed
 * at construction shape the TIME and guard cases, and unknown kinds do nothing.
 */
package app.scripts.ui;

import android.os.Bundle;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ContentWrapper;
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnSelectListener;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen;
import org.cyberix.android.app.smart_home_services.R;

public final class ScriptStepNavigator implements OnSelectListener {
    public final StepFirstFragment fragment;
    public final Bundle bundle;
    public final boolean skipLegacyTime;
    public final boolean forceNewTime;
    public final boolean guardEnabled;

    public ScriptStepNavigator(StepFirstFragment fragment, Bundle bundle, boolean skipLegacyTime, boolean forceNewTime, boolean guardEnabled) {
        this.fragment = fragment;
        this.bundle = bundle;
        this.skipLegacyTime = skipLegacyTime;
        this.forceNewTime = forceNewTime;
        this.guardEnabled = guardEnabled;
    }

    @Override
    public final void onSelect(ContentWrapper contentWrapper) {
        // Kind 1 fails the first test, so its house-mode handling sits at the end of the method.
        int i = contentWrapper.content.itemType;
        StepFirstFragment stepFirstFragment = this.fragment;
        Bundle bundle = this.bundle;
        if (i != 1) {
            if (i != 3) {
                if (i != 4) {
                    if (i == 6) {
                        stepFirstFragment.navigateToStep(ScriptStepScreen.DAYS, bundle);
                        return;
                    }
                    if (i == 7) {
                        // The legacy time condition is used only when neither flag is set; for
                        // example skipLegacyTime false and forceNewTime false give true, while
                        // either flag true gives false.
                        bundle.putBoolean("useLegacyTimeCondition", !this.skipLegacyTime && !this.forceNewTime);
                        stepFirstFragment.navigateToStep(ScriptStepScreen.TIME, bundle);
                        return;
                    }
                    if (i == 8) {
                        bundle.putString("keyVoiceControlEditMode", EVoiceControlEditMode.VOICE_COMMAND.name());
                        stepFirstFragment.navigateToStep(ScriptStepScreen.VOICE_CONTROL, bundle);
                        return;
                    }
                } else if (this.guardEnabled) {
                    bundle.putString("variableId", "emergency");
                    bundle.putString("title", stepFirstFragment.getString(R.string.script_guard));
                    stepFirstFragment.navigateToStep(ScriptStepScreen.HOUSE_MODE, bundle);
                }
                return;
            }
            stepFirstFragment.handleDeviceSelection(bundle);
            return;
        }
        bundle.putString("variableId", "houseMode");
        bundle.putString("title", stepFirstFragment.getString(R.string.house_mode2));
        stepFirstFragment.navigateToStep(ScriptStepScreen.HOUSE_MODE, bundle);
    }
}
