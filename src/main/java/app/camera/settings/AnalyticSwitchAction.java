/*
 * Click handler for AnalyticShadowSwitch with two modes. Index 0 toggles the trailing switch of
 * switchItem by writing the opposite of its current checked state. Any other index runs
 * analyticBottomListener. Both ignore the tap while their item is disabled, so a disabled row
 * changes nothing.
 */
package app.camera.settings;

import app.helpers.AppHelper;

import binding.AnalyticShadowSwitchBinding;

import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch;

public final class AnalyticSwitchAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final AnalyticShadowSwitch switchView;

    public AnalyticSwitchAction(AnalyticShadowSwitch analyticShadowSwitch, int i) {
        this.index = i;
        this.switchView = analyticShadowSwitch;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                AnalyticShadowSwitchBinding viewBinding = this.switchView.binding;
                if (viewBinding.switchItem.isEnabled()) {
                    CyberixListItem cyberixListItem = viewBinding.switchItem;
                    // Example: if the switch reads checked true, false is written.
                    AppHelper.setTrailingSwitchChecked(cyberixListItem, !AppHelper.isTrailingSwitchChecked(cyberixListItem));
                }
                return kotlin.Unit.INSTANCE;
            default:
                AnalyticShadowSwitch analyticShadowSwitch = this.switchView;
                if (analyticShadowSwitch.binding.bottomItem.isEnabled()) {
                    kotlin.jvm.functions.Function0 function0 = analyticShadowSwitch.analyticBottomListener;
                    // The listener may be unset, in which case the tap is silently dropped.
                    if (function0 != null) {
                        function0.invoke();
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
