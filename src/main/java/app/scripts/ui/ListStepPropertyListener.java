/*
 * Reacts to a device channel being picked in a script list step. When the fragment has a device
 * purpose set, the pick is only marked in its adapter and the confirm button is enabled. Otherwise
 * the channel is stored in the fragment's arguments bundle, and the next step screen is chosen from the
 * device and the property.
 */
package app.scripts.ui;

import timber.log.Timber;
import android.os.Bundle;

import java.util.Iterator;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionTypeAdapter;
import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragment;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public final class ListStepPropertyListener implements DevicePropertyCallback {

    public final ListStepFragment fragment;

    public ListStepPropertyListener(ListStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPropertySelected(DeviceProperty deviceProperty) {
        String text = deviceProperty.getChannelNumberText();
        Timber.d("chanel clicked %s", new Object[]{text});
        ListStepFragment listStepFragment2 = this.fragment;
        if (!(listStepFragment2.devicePurpose.isEmpty())) {
            listStepFragment2.adapter.setSelected(deviceProperty);

            ConditionTypeAdapter adapter = listStepFragment2.adapter;
            adapter.notifyItemRangeChanged(0, adapter.items.size());

            ((CyberixButton) listStepFragment2.binding.pagerView).setEnabled(true);
        } else {
            Bundle args = listStepFragment2.requireArguments();
            // Both the channel text and the property object are put into the bundle that is later
            // passed to navigateToStep.
            args.putString("channelNumber", deviceProperty.getChannelNumberText());
            args.putSerializable("deviceProperty", deviceProperty);
            // The bundle must hold a Device under the device key; the ON_OFF check below
            // dereferences it.
            Device device = (Device) listStepFragment2.requireArguments().getSerializable("device");
            ScriptStepScreen screen;
            // The relay select screen is reached only for step type 0 with an ON_OFF property, on
            // a device with several on/off channels or of RELAY class, and only when that device
            // has an AMPERAGE property whose value formats to a non-empty string.
            if (listStepFragment2.stepType == 0 && deviceProperty.kind.equals("ON_OFF")) {
                if (device.hasMultipleOnOff() || device.isClassType(EDeviceClassType.RELAY)) {
                    String amperage = "";
                    Iterator iterator = device.getProperties().iterator();

                    while (iterator.hasNext()) {
                        DeviceProperty deviceProp = (DeviceProperty) iterator.next();
                        if (deviceProp.kind.equals("AMPERAGE")) {
                            // Only the first AMPERAGE property is used, and its value must be a
                            // String for the cast.
                            amperage = Device.formatDecimal(2, (String) deviceProp.value);
                            break;
                        }
                    }

                    if (!amperage.isEmpty()) {
                        screen = ScriptStepScreen.LIST_RELAY_SELECT;
                        listStepFragment2.navigateToStep(screen, args);
                        return;
                    }
                }
            }

            // All other cases, including a relay device with no AMPERAGE reading, end in this
            // choice between the condition type screen and the final screen.
            if (ListStepFragment.isRelayCondition(device, deviceProperty, listStepFragment2.stepType)) {
                screen = ScriptStepScreen.LIST_CONDITION_TYPE;
            } else {
                screen = ScriptStepScreen.LIST_FINAL;
            }

            listStepFragment2.navigateToStep(screen, args);
        }

    }
}
