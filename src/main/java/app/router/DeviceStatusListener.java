/*
 * Single-method callback that receives a device's new status together with its device info.
 */
package app.router;

import org.cyberix.android.iotapi.entity.device.DeviceInfo;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

/**
 * Колбэк для получения обновлений статуса устройства.
 */
public interface DeviceStatusListener {

	void onStatusChanged(DeviceStatus status, DeviceInfo deviceInfo);
}
