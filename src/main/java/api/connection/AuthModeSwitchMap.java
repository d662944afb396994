/*
 * Maps AuthAction ordinals to switch case numbers: AUTHORIZE_LOCAL is 1, AUTHORIZE_REMOTE is 2,
 * and ENABLE_REMOTE and RETRY stay 0.
 */
package api.connection;

public abstract class AuthModeSwitchMap {
    public static final int[] $SwitchMap$connection$AuthAction;

    static {
        int[] iArr = new int[AuthAction.values().length];
        iArr[0] = 1;
        iArr[1] = 2;
        $SwitchMap$connection$AuthAction = iArr;
    }
}
