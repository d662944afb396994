/*
 * Maps StorageType ordinals to case numbers: SD to 1, EVI to 2, and any other constant to 0. A
 * missing constant's NoSuchFieldError is caught, so its slot stays 0.
 */
package app.archive;

import app.camera2.StorageType;

// Ordinal lookup table for switch statements over StorageType.
public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$app$camera2$StorageType;

    static {
        int[] storageTypes = new int[StorageType.values().length];
        try {
            storageTypes[StorageType.SD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageTypes[StorageType.EVI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$StorageType = storageTypes;
    }
}
