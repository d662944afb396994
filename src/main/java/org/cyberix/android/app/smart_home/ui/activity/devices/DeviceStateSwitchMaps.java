/*
 * Three lookup tables that map enum ordinals to switch case numbers: Status SUCCESS is 1 and ERROR
 * is 2, DeviceKind IR_REMOTE_ON_CENTER is 1 and GENERAL is 2, and ConnectionType CLOUD is 1. Every
 * constant not listed maps to 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import model.ConnectionType;
import model.DeviceKind;
import resource.Status;

public abstract class DeviceStateSwitchMaps {
    public static final int[] $SwitchMap$resource$Status;
    public static final int[] $SwitchMap$model$DeviceKind;
    public static final int[] $SwitchMap$model$ConnectionType;

    static {
        int[] statusMap = new int[Status.values().length];
        // Each entry has its own try block, so a constant missing at runtime leaves only its own
        // slot at 0 and the other tables are still built.
        try {
            statusMap[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[Status.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = statusMap;
        int[] kindMap = new int[DeviceKind.values().length];
        try {
            kindMap[DeviceKind.IR_REMOTE_ON_CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[DeviceKind.GENERAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$DeviceKind = kindMap;
        int[] connectionMap = new int[ConnectionType.values().length];
        try {
            connectionMap[ConnectionType.CLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$ConnectionType = connectionMap;
    }
}
