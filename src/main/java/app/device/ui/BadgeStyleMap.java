/*
 * Switch table for BadgeStyle. The slot at each ordinal holds a case number in declaration order,
 * from BRAND at 1 to SECONDARY at 4.
 */
package app.device.ui;

public abstract class BadgeStyleMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[BadgeStyle.values().length];
        mapping[BadgeStyle.BRAND.ordinal()] = 1;
        mapping[BadgeStyle.CRITICAL.ordinal()] = 2;
        mapping[BadgeStyle.INFO.ordinal()] = 3;
        mapping[BadgeStyle.SECONDARY.ordinal()] = 4;
        $EnumSwitchMapping$0 = mapping;
    }
}
