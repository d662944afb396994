/*
 * Action whose meaning depends on index, which is set only by the constructor used. Index 0
 * reports an ability change to CameraDetailsActivity, 1 sets a shadow switch and calls a callback,
 * 2 forwards a line-cross item click, and 3 sends an IR command. value and target are untyped and
 * cast per index, so they must come from the matching constructor.
 */
package app.camera.settings;

import app.colorpicker.LineCrossAdapter;
import app.colorpicker.LineCrossItem;

import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment;
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch;

public final class AbilityAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final Object value;
    public final Object target;
    public final boolean enabled;

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.index) {
            case 0:
                // Index 0 logs the ability name, then casts the fragment's host twice; a host that
                // is not a CameraDetailsActivity throws ClassCastException.
                Object[] objArr = {(String) this.value};
                timber.log.Timber.i("value changed for ability: %s", objArr);
                ((CameraDetailsActivity) (BaseActivity) ((BaseCameraFragment) this.target).requireActivity()).reportAbilityChange((String) this.value, this.enabled);
                return unit;
            case 1:
                ((AnalyticShadowSwitch) this.value).setChecked(this.enabled);
                ((kotlin.jvm.functions.Function1) this.target).invoke(Boolean.TRUE);
                return unit;
            case 2:
                LineCrossAdapter lineCrossAdapter = (LineCrossAdapter) this.value;
                LineCrossItem lineCrossItem = (LineCrossItem) this.target;
                // When enabled is false the tap is ignored and nothing reaches the adapter's
                // listener.
                if (this.enabled) {
                    lineCrossAdapter.onItemClick.invoke(lineCrossItem.getId());
                }
                return unit;
            default:
                IRDeviceBaseFragment iRDeviceBaseFragment = (IRDeviceBaseFragment) this.target;
                // Both the online check and enabled must hold; an offline device drops the command
                // even when enabled is true.
                if (iRDeviceBaseFragment.isDeviceOnline() && this.enabled) {
                    iRDeviceBaseFragment.sendCommand((String) this.value);
                }
                return unit;
        }
    }

    public AbilityAction(String str, BaseCameraFragment baseCameraFragment, boolean z2) {
        this.index = 0;
        this.value = str;
        this.target = baseCameraFragment;
        this.enabled = z2;
    }

    public AbilityAction(IRDeviceBaseFragment iRDeviceBaseFragment, boolean z2, String str) {
        this.index = 3;
        this.target = iRDeviceBaseFragment;
        this.enabled = z2;
        this.value = str;
    }

    public AbilityAction(AnalyticShadowSwitch analyticShadowSwitch, boolean z2, kotlin.jvm.functions.Function1 function1) {
        this.index = 1;
        this.value = analyticShadowSwitch;
        this.enabled = z2;
        this.target = function1;
    }

    public AbilityAction(boolean z2, LineCrossAdapter lineCrossAdapter, LineCrossItem lineCrossItem) {
        this.index = 2;
        this.enabled = z2;
        this.value = lineCrossAdapter;
        this.target = lineCrossItem;
    }
}
