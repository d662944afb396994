/*
 * Maps IconColorRole ordinals to case numbers in declaration order: BRAND to 1, DEFAULT to 2 and
 * ACCENT to 3. A constant missing at runtime keeps 0 because its error is caught.
 */
package theme;

public abstract class ColorRoleSwitchMap {
    public static final int[] $SwitchMap$theme$IconColorRole;

    static {
        int[] ordinals = new int[IconColorRole.values().length];
        try {
            ordinals[IconColorRole.BRAND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IconColorRole.DEFAULT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[IconColorRole.ACCENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$theme$IconColorRole = ordinals;
    }
}
