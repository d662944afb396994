/*
 * Hears the device-class list's selection (DeviceTypeAdapter's filter listener: the picked type, or
 * null once a filter cleared it) and lets the step's complete button follow it.
 */
package app.ui.stage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment;

public final class DeviceClassSelectionListener implements Function1<Object, Unit> {
    public final ChooseDeviceClassFragment fragment;

    public DeviceClassSelectionListener(ChooseDeviceClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object selectedType) {
        fragment.updateNextButton();
        return Unit.INSTANCE;
    }
}
