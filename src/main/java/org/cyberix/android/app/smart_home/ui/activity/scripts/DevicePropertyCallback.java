/*
 * Listener for property selection: only onPropertySelected must be implemented, while loading,
 * property change and edit-mode notifications default to doing nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public interface DevicePropertyCallback {
    default void onLoadingChanged(boolean isLoading) {
    }

    void onPropertySelected(DeviceProperty deviceProperty);

    default void onPropertyChanged(DeviceProperty deviceProperty) {
    }

    default void onEditModeChanged(boolean isHidden) {
    }
}
