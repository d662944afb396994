/*
 * Holds every IRDeviceIcon value in one shared list, built once when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon;

public abstract class IrDeviceIcons {
    public static final EnumEntries<IRDeviceIcon> irDeviceIcons = AppUtils.enumEntries(IRDeviceIcon.values());
}
