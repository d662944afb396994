/*
 * Lookup table from ResourceStatus ordinal to a small case number: SUCCESS gives 1, PATCH 2, ERROR
 * 3, and any other constant keeps the array default of 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.resource.ResourceStatus;

public abstract class AdditionResultMapping {
    /**
     * Sized from values(), so every ordinal is a valid index.
     */
    public static final int[] SWITCH_MAP = new int[ResourceStatus.values().length];

    // Maps each result constant to its switch case index; missing constants are skipped.
    static {
        try {
            SWITCH_MAP[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ResourceStatus.PATCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ResourceStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
