/*
 * Holds one shared list of every IRDeviceIcon value, built once when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public abstract class IrDeviceIcons2 {
    public static final EnumEntries<IRDeviceIcon> IR_DEVICE_ICONS = AppUtils.enumEntries(IRDeviceIcon.values());
}
