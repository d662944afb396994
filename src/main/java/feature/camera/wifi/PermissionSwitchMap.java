/*
 * Maps PermissionType ordinals to case numbers: LOCATION_FINE to 1, LOCATION_COARSE to 2 and
 * CAMERA to 3. Every other permission stays 0.
 */
package feature.camera.wifi;

import permissions.PermissionType;

public abstract class PermissionSwitchMap {
    public static final int[] $SwitchMap$permission$PermissionType;

    static {
        int[] ordinals = new int[PermissionType.values().length];
        try {
            // A constant absent at runtime is skipped and keeps 0, so class setup still completes.
            ordinals[PermissionType.LOCATION_FINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PermissionType.LOCATION_COARSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PermissionType.CAMERA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$permission$PermissionType = ordinals;
    }
}
