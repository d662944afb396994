/*
 * Holds two lookups from enum ordinal to switch case number, one for ConnectionMode and one for
 * Route.
 */
package api.connection;

public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$connection$ConnectionMode;
    public static final int[] $SwitchMap$connection$Route;

    static {
        // ACTIVE, CLOUD and LOCAL map to 1, 2 and 3, so every ConnectionMode constant has a
        // nonzero case.
        int[] iArr = new int[ConnectionMode.values().length];
        iArr[0] = 1;
        iArr[1] = 2;
        iArr[2] = 3;
        $SwitchMap$connection$ConnectionMode = iArr;
        int[] iArr2 = new int[Route.values().length];
        iArr2[0] = 1;
        iArr2[1] = 2;
        $SwitchMap$connection$Route = iArr2;
    }
}
