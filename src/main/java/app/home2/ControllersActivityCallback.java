/*
 * On success, reloads the controllers screen by calling refreshData on the ControllersActivity;
 * both kinds run the same call.
 */
package app.home2;

import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity;

public final class ControllersActivityCallback implements SuccessCallback {
    public final ControllersActivity activity;
    // Selects which of the merged callbacks this instance runs.
    public final int kind;

    /**
     * The activity is kept as given and used on every onSuccess call; nothing here checks whether
     * it is still shown.
     */
    public ControllersActivityCallback(ControllersActivity controllersActivity, int i) {
        this.kind = i;
        this.activity = controllersActivity;
    }

    @Override
    public final void onSuccess() {
        int i = this.kind;
        ControllersActivity controllersActivity = this.activity;
        switch (i) {
            case 0: {
                int i2 = ControllersActivity.UNSET_INDEX;
                controllersActivity.refreshData();
                return;
            }
            default: {
                int i3 = ControllersActivity.UNSET_INDEX;
                controllersActivity.refreshData();
                return;
            }
        }
    }
}
