/*
 * Maps each Direction ordinal to a fixed case number for switch statements: UP 1, DOWN 2, LEFT 3,
 * RIGHT 4. Any other ordinal stays 0.
 */
package app.ui;

public abstract class DirectionSwitchMap {
    public static final int[] $SwitchMap$dn$i;

    static {
        int size = Direction.values().length;
        int[] iArr = new int[size];
        // Each entry sits in its own try, so a constant missing at run time leaves its slot at 0
        // instead of failing class setup.
        try {
            iArr[Direction.UP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Direction.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[Direction.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[Direction.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$dn$i = iArr;
    }
}
