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

    /**
     * A property row of the condition list tapped (ActionClickListener 1): a VOLTAGE row comes as
     * selected, any other as unselected; either way the property is the one picked.
     */
    default void onSelectedClick(DeviceProperty deviceProperty) {
        onPropertySelected(deviceProperty);
    }

    default void onUnselectedClick(DeviceProperty deviceProperty) {
        onPropertySelected(deviceProperty);
    }

    default void onPropertyChanged(DeviceProperty deviceProperty) {
    }

    default void onEditModeChanged(boolean isHidden) {
    }
}
