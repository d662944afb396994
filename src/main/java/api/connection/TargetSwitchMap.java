/*
 * Maps ServerLocation ordinals to switch case numbers, CLOUD to 1 and LOCAL to 2; a new constant's
 * slot would stay 0.
 */
package api.connection;

public abstract class TargetSwitchMap {
    public static final int[] $SwitchMap$connection$ServerLocation;

    static {
        int[] iArr = new int[ServerLocation.values().length];
        iArr[0] = 1;
        iArr[1] = 2;
        $SwitchMap$connection$ServerLocation = iArr;
    }
}
