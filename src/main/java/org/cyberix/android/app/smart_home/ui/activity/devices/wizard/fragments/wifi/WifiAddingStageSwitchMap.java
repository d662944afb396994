/*
 * Builds two int tables indexed by enum ordinal, one for WifiAddingStage and one for
 * RegistrationStage, both filled once in the static initializer and read by switch statements
 * elsewhere.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import app.wizard.flow.RegistrationStage;

/** Lookup tables that map enum ordinals to switch case indices. */
public abstract class WifiAddingStageSwitchMap {

    /**
     * Sized from values().length so every ordinal has a slot; a stage that is not listed keeps 0,
     * which matches no case index.
     */
    public static final int[] mappings = new int[WifiFragmentProcessAdding.WifiAddingStage.values().length];

    public static final int[] connectionStateMappings;

    static {
        // Each entry is set inside its own try, so if a constant is missing at run time, the
        // NoSuchFieldError skips only that entry and it stays 0.
        try {
            mappings[WifiFragmentProcessAdding.WifiAddingStage.SEARCHING_DEVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mappings[WifiFragmentProcessAdding.WifiAddingStage.CONNECTING_PLATFORM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mappings[WifiFragmentProcessAdding.WifiAddingStage.DEVICE_FOUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mappings[WifiFragmentProcessAdding.WifiAddingStage.DEVICE_REGISTRATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mappings[WifiFragmentProcessAdding.WifiAddingStage.DEVICE_CONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        connectionStateMappings = new int[RegistrationStage.values().length];
        try {
            connectionStateMappings[RegistrationStage.WAITING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateMappings[RegistrationStage.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateMappings[RegistrationStage.REGISTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
