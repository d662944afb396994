/*
 * Maps StorageKind ordinals to case numbers: SD to 1, EVI to 2, and any other constant to 0. A
 * missing constant's NoSuchFieldError is caught, so its slot stays 0.
 */
package app.archive;

import app.camera2.StorageKind;

// Ordinal lookup table for switch statements over StorageKind.
public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$app$camera2$StorageType;

    static {
        int[] storageTypes = new int[StorageKind.values().length];
        try {
            storageTypes[StorageKind.SD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageTypes[StorageKind.EVI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$StorageType = storageTypes;
    }
}
