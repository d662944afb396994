/*
 * Maps each Status ordinal to a fixed case number: SUCCESS becomes 1, ERROR becomes 2, and every
 * other status stays 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.resource.ResourceStatus;

/**
 * Таблица соответствия значений {@link Status} для оператора switch.
 */
public abstract class StatusSwitchMap {

    public static final int[] $SwitchMap$resource$Status;

    static {
        int[] statuses = new int[ResourceStatus.values().length];
        // If a constant is missing at run time, the NoSuchFieldError is caught and its slot is
        // left at 0.
        try {
            statuses[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = statuses;
    }

}
