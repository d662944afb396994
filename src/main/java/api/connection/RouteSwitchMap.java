/*
 * Maps Route ordinals to switch case numbers, CLOUD to 1 and LOCAL to 2, the same values
 * StateSwitchMap builds.
 */
package api.connection;

public abstract class RouteSwitchMap {
    public static final int[] $SwitchMap$connection$Route;

    static {
        int[] iArr = new int[Route.values().length];
        iArr[0] = 1;
        iArr[1] = 2;
        $SwitchMap$connection$Route = iArr;
    }
}
