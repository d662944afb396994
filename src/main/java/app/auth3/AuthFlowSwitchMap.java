/*
 * Builds, once at class load, a table from each AuthFlow ordinal to a case number from 1 to 13.
 * Every constant is listed, so no slot keeps the default 0. The case numbers follow the order of
 * the stores below, not the enum's declaration order.
 */
package app.auth3;

public abstract class AuthFlowSwitchMap {
    public static final int[] $SwitchMap$app$auth$AuthFlow;

    static {
        // Sized from values(), so the array has one slot per constant, 13 here.
        int[] is = new int[AuthFlow.values().length];
        // With AuthFlow's declared order, PASSWORD_SIGN_IN at ordinal 0 gets 1, EXTERNAL_SIGN_IN
        // at ordinal 1 gets 12, and ONE_TIME_CODE_REQUEST at ordinal 2 gets 2.
        try {
            is[AuthFlow.PASSWORD_SIGN_IN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.ONE_TIME_CODE_REQUEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.ONE_TIME_CODE_CONFIRM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.ACCOUNT_CREATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.PASSWORD_RECOVERY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.EMAIL_BINDING_START.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.EMAIL_BINDING_CONFIRM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.LOCAL_CENTER_REGISTRATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.PASSWORD_CHANGE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.REGISTRATION_CONFIRM.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.ACCOUNT_DELETE_CONFIRM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.EXTERNAL_SIGN_IN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthFlow.EMAIL_MERGE_START.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$auth$AuthFlow = is;
    }
}
