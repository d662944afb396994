/*
 * Fills an array once during class initialisation. It has one slot per DeviceTypeEnum constant,
 * indexed by ordinal, and holds a fixed number from 1 to 11 for each listed constant.
 */
package app.ir.manual;

import app.model.DeviceType;

// Maps device type ordinals to switch case indexes.
public abstract class DeviceTypeSwitchMap {
    public static final int[] EnumSwitchMapping;

    static {
        // The array is sized from values() at runtime, so the slot for any constant not listed
        // below keeps Java's default 0, a value no listed case uses.
        int[] mapping = new int[DeviceType.values().length];
        try {
            // Each assignment has its own try. A constant missing at runtime raises
            // NoSuchFieldError, which leaves only its own slot at 0 while the rest are still
            // filled. For example, AC always maps to 5 whatever its ordinal is.
            mapping[DeviceType.TV.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.STB.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.TV_BOX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.FAN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.AC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.AC_SIMPLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.SOUNDBAR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.CHANDELIER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.AUDIO_SYSTEM.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.PROJECTOR.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DeviceType.HEATER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // The array is published only after every slot has been set.
        EnumSwitchMapping = mapping;
    }
}
