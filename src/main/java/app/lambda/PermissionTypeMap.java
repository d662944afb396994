/*
 * Builds, once when the class loads, a table from PermissionType ordinals to the case numbers that
 * switch statements use.
 */
package app.lambda;

import permissions.PermissionType;

/**
 * Соответствие значений PermissionType номерам веток switch.
 */
public abstract class PermissionTypeMap {
    public static final int[] $SwitchMap$permission$PermissionType;

    static {
        // Sized by the current enum, so unlisted constants keep 0, which matches no case.
        // LOCATION_FINE maps to 1, LOCATION_COARSE to 2 and CAMERA to 3.
        int[] map = new int[PermissionType.values().length];
        // NoSuchFieldError is caught so that a constant absent from the PermissionType loaded at
        // runtime leaves its slot at 0 instead of failing class initialisation.
        try {
            map[PermissionType.LOCATION_FINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PermissionType.LOCATION_COARSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PermissionType.CAMERA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$permission$PermissionType = map;
    }
}
