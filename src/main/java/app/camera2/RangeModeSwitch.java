/*
 * Table from SenseMode ordinal to case number: RANGE maps to 1, EVENT to 2, and any other slot
 * stays 0. A missing constant's NoSuchFieldError is swallowed, leaving its slot at 0.
 */
package app.camera2;

public abstract class RangeModeSwitch {
    public static final int[] $SwitchMap$app$camera2$SenseMode;

    static {
        int[] map = new int[SenseMode.values().length];
        try {
            map[SenseMode.RANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[SenseMode.EVENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$camera2$SenseMode = map;
    }
}
