/*
 * Lookup table from AdditionResult ordinal to a small case number: SUCCESS gives 1, PATCH 2, ERROR
 * 3, and any other constant keeps the array default of 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import result.AdditionResult;

public abstract class AdditionResultMapping {
    /**
     * Sized from values(), so every ordinal is a valid index.
     */
    public static final int[] SWITCH_MAP = new int[AdditionResult.values().length];

    // Maps each result constant to its switch case index; missing constants are skipped.
    static {
        try {
            SWITCH_MAP[AdditionResult.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[AdditionResult.PATCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[AdditionResult.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
