/*
 * Holds two ordinal-to-case tables. AuthAction AUTHORIZE_LOCAL, AUTHORIZE_REMOTE, ENABLE_REMOTE
 * and RETRY map to 1 to 4, and LoadStatus SUCCESS, ERROR and LOADING map to 1 to 3. Other
 * constants keep 0.
 */
package app.dashboard;

import api.connection.AuthAction;
import app.resource.ResourceStatus;

public abstract class HomeStatusSwitchMap {
    /**
     * This array is allocated by its field initializer, which runs before the static block below
     * fills it; the LoadStatus array is allocated inside that block instead.
     */
    public static final int[] $SwitchMap$api$connection$AuthAction = new int[AuthAction.values().length];
    public static final int[] $SwitchMap$status$LoadStatus;

    static {
        try {
            $SwitchMap$api$connection$AuthAction[AuthAction.AUTHORIZE_LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$AuthAction[AuthAction.AUTHORIZE_REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$AuthAction[AuthAction.ENABLE_REMOTE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$api$connection$AuthAction[AuthAction.RETRY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$status$LoadStatus = new int[ResourceStatus.values().length];
        try {
            $SwitchMap$status$LoadStatus[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$status$LoadStatus[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$status$LoadStatus[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
