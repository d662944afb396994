/*
 * Three lookup tables that map enum ordinals to switch case numbers: Status SUCCESS is 1 and ERROR
 * is 2, DeviceKind IR_REMOTE_ON_CENTER is 1 and GENERAL is 2, and ConnectionType CLOUD is 1. Every
 * constant not listed maps to 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.hub.models.RemoteScope;
import app.hub.models.ServiceSource;
import app.resource.ResourceStatus;

public abstract class DeviceStateSwitchMaps {
    public static final int[] $SwitchMap$resource$Status;
    public static final int[] $SwitchMap$model$DeviceKind;
    public static final int[] $SwitchMap$model$ConnectionType;

    static {
        int[] statusMap = new int[ResourceStatus.values().length];
        // Each entry has its own try block, so a constant missing at runtime leaves only its own
        // slot at 0 and the other tables are still built.
        try {
            statusMap[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = statusMap;
        int[] kindMap = new int[RemoteScope.values().length];
        try {
            kindMap[RemoteScope.IR_REMOTE_ON_CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[RemoteScope.GENERAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$DeviceKind = kindMap;
        int[] connectionMap = new int[ServiceSource.values().length];
        try {
            connectionMap[ServiceSource.CLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$ConnectionType = connectionMap;
    }
}
