/*
 * Maps each DeviceType constant's ordinal to a fixed case number from 1 to 11, so a switch can
 * branch on the array entry instead of the enum itself. The table is filled once, when the class
 * is first initialized, and is then only read.
 */
package app.chat;

import app.support.model.DeviceType;

/** Ordinal lookup table for switching over device types. */
public abstract class DeviceTypeMapping {
    public static final int[] $SwitchMap$app$support$model$DeviceType;

    static {
        // Sized to the enum's current constant count so every ordinal is a valid index; a constant
        // not listed below keeps the default 0, which matches no case.
        int[] ordinals = new int[DeviceType.values().length];
        try {
            // Each assignment is guarded on its own, so a constant absent at run time throws
            // NoSuchFieldError that is swallowed, leaving only that slot at 0. Example: if CAMERA
            // has ordinal 1, ordinals[1] becomes 2.
            ordinals[DeviceType.NOT_SELECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.SENSOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.IR_DEVICE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.AC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.LAMP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.RELAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.SOCKET.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.ROUTER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.TV.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.HUB.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$support$model$DeviceType = ordinals;
    }
}
