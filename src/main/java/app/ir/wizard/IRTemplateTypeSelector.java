/*
 * Zero-argument callback that selects a device type on an IRTemplateTypeFragment, choosing the
 * type by the index fixed at construction, and always returns Unit. Each option therefore needs
 * its own instance.
 */
package app.ir.wizard;

import app.model.DeviceType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateTypeFragment;

public final class IRTemplateTypeSelector implements Function0 {
    public final IRTemplateTypeFragment fragment;
    public final int index;

    public IRTemplateTypeSelector(IRTemplateTypeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 7 map in turn to SOUNDBAR, AUDIO_SYSTEM, Manual, TV, CHANDELIER, FAN, AC
        // and HEATER. For example, index 6 calls selectDeviceType with AC.
        switch (index) {
            case 0:
                int k = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.SOUNDBAR);
                break;
            case 1:
                int k2 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.AUDIO_SYSTEM);
                break;
            case 2:
                int k3 = IRTemplateTypeFragment.initialValue;
                // Only index 2 bypasses selectDeviceType and sets the type by name, always passing
                // true.
                fragment.setTypeFromName("Manual", true);
                break;
            case 3:
                int k4 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.TV);
                break;
            case 4:
                int k5 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.CHANDELIER);
                break;
            case 5:
                int k6 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.FAN);
                break;
            case 6:
                int k7 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.AC);
                break;
            case 7:
                int k8 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.HEATER);
                break;
            // Every index outside 0 to 7, including 8 or a negative value, selects STB.
            default:
                int k9 = IRTemplateTypeFragment.initialValue;
                fragment.selectDeviceType(DeviceType.STB);
                break;
        }
        return Unit.INSTANCE;
    }
}
