/*
 * Maps the ContactType constants EMAIL, PASSWORD, PIN, LOGIN_HISTORY and DELETE to the switch
 * keys 1 to 5, indexed by ordinal.
 */
package app.home2;

import app.profile.ContactType;

public abstract class CredentialTypeMap {
    /**
     * The array is sized from values() when the class loads, so each listed constant's slot holds
     * its key (PIN's slot holds 3) and every unlisted constant reads 0.
     */
    public static final int[] $SwitchMap$app$profile$ProfileItemType = new int[ContactType.values().length];

    // Constants missing from the enum at runtime are skipped
    static {
        try {
            $SwitchMap$app$profile$ProfileItemType[ContactType.EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$profile$ProfileItemType[ContactType.PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$profile$ProfileItemType[ContactType.PIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$profile$ProfileItemType[ContactType.LOGIN_HISTORY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$profile$ProfileItemType[ContactType.DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
