/*
 * Handles both outcomes of loading ScriptFeatures for a device on the IR properties step. Kind 0
 * receives the features and shows grouped actions. Any other kind receives a Throwable, logs it
 * and falls back to showing all actions for the same device, so the step still offers a list.
 */
package app.scripts.ui;

import io.reactivex.functions.Consumer;
import logging.Logger3;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures;

public final class DeviceFeaturesConsumer implements Consumer<Object> {
    public final int kind;
    public final DevicePropertiesIRStepFragment fragment;
    public final Device device;

    public DeviceFeaturesConsumer(DevicePropertiesIRStepFragment step, Device device, int kind) {
        this.kind = kind;
        this.fragment = step;
        this.device = device;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                Device device = this.device;
                // The cast depends on kind 0 only ever receiving ScriptFeatures; any other type
                // throws ClassCastException.
                ScriptFeatures features = (ScriptFeatures) obj;
                fragment.showActionGroups(device, features);
                return;
            default:
                Throwable error = (Throwable) obj;
                DevicePropertiesIRStepFragment step = this.fragment;
                // Empty argument array, because the log message has no placeholders.
                Object[] objArr = new Object[0];
                Logger3.INSTANCE.error(error, "script-features failed, flat IR actions", objArr);
                step.showAllActions(this.device);
                return;
        }
    }
}
