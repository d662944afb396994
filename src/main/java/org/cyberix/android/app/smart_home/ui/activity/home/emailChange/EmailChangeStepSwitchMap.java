/*
 * Builds a table that maps each EmailChangeCodeFragment.Step ordinal to a case number from 1 to 3,
 * for switches on Step. Any ordinal left unmapped keeps the value 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange;

public abstract class EmailChangeStepSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$home$emailChange$EmailChangeCodeFragment$Step;

    static {
        int[] map = new int[EmailChangeCodeFragment.Step.values().length];
        // Each entry is guarded separately, so a Step constant missing at run time raises a
        // NoSuchFieldError that is ignored and leaves the other entries filled.
        try {
            map[EmailChangeCodeFragment.Step.NEW_EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[EmailChangeCodeFragment.Step.OLD_EMAIL_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[EmailChangeCodeFragment.Step.NEW_EMAIL_CODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$home$emailChange$EmailChangeCodeFragment$Step = map;
    }
}
