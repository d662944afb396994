/*
 * Callback receiving a changed device or a runtime failure.
 */
package app.home2;

import org.cyberix.android.iotapi.entity.device.Device;

public interface DeviceChangeCallback {
    void onDeviceChanged(Device device);

    void onFailure(RuntimeException runtimeException);
}
