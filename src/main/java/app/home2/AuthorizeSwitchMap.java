/*
 * Maps each AuthAction ordinal to a case number: AUTHORIZE_LOCAL 1, AUTHORIZE_REMOTE 2,
 * ENABLE_REMOTE 3, RETRY 4, and 0 for any other constant.
 */
package app.home2;

import api.connection.AuthAction;

public abstract class AuthorizeSwitchMap {
    public static final int[] $SwitchMap$api$connection$ConnectionAction = new int[AuthAction.values().length];

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one constant leaves that slot
        // at 0 without stopping the rest.
        try {
            $SwitchMap$api$connection$ConnectionAction[AuthAction.AUTHORIZE_LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$ConnectionAction[AuthAction.AUTHORIZE_REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$ConnectionAction[AuthAction.ENABLE_REMOTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$ConnectionAction[AuthAction.RETRY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
