/*
 * Precomputes, once, a table from each Section2 ordinal to a small case number, so a switch over
 * sections can branch on an int. The numbers follow declaration order, so slot o holds o + 1. For
 * example, PROFILE has ordinal 1 and gets 2, and LOGOUT has ordinal 13 and gets 14.
 */
package app.gateway;

public abstract class SectionOrdinalMap {
    /**
     * Sized to Section2.values().length. A slot left at 0 has no case number.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[Section2.values().length];
        // Each assignment has its own try block. A constant missing from Section2 at run time
        // (NoSuchFieldError) then leaves only its own slot at 0, and the other entries are still
        // filled instead of class initialization failing.
        try {
            iArr[Section2.NOTIFICATIONS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Section2.PROFILE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            iArr[Section2.CONTROLLERS.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            iArr[Section2.IR_CONTROLLERS.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            iArr[Section2.HOUSES.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            iArr[Section2.STORAGE_DEVICES.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            iArr[Section2.LOCAL_CENTER.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            iArr[Section2.ABOUT_PLATFORM.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            iArr[Section2.SUPPORT_CENTER.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            iArr[Section2.PRIVACY_POLICY.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            iArr[Section2.REMOTE_ACCESS.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            iArr[Section2.UPDATES.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            iArr[Section2.REBOOT_LOCAL_CENTER.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            iArr[Section2.LOGOUT.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
