/*
 * Handles the single response of a controller operation: kind 0 finishes through a
 * RemovalResultCallback, and any other kind finishes through SaveResetActions. Each response first goes
 * to the inherited handleConflict, and then response.a.h() picks the success path or the failure
 * path. On success the controller is dropped from HomeViewModel. The listener is typed Object and
 * cast per kind, so a kind 0 instance must be built with a RemovalResultCallback and any other kind
 * with SaveResetActions, or the cast throws.
 */
package app.home2;

import timber.log.Timber;

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler;
import org.cyberix.android.app.smart_home.ui.activity.devices.RemovalResultCallback;
import org.cyberix.android.app.smart_home.ui.activity.devices.SaveResetActions;
import org.cyberix.android.iotapi.entity.house.Controller;

public final class ControllerResetObserver extends ConflictHandler {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final HomeViewModel homeViewModel;
    public final Controller controller;
    public final Object listener;
    public final LoadCallback loadCallback;

    public ControllerResetObserver(HomeViewModel homeViewModel, SmartHomeBaseActivity smartHomeBaseActivity, Controller controller, Object obj, SmartHomeBaseActivity smartHomeBaseActivity2, int i) {
        super(smartHomeBaseActivity);
        this.kind = i;
        this.homeViewModel = homeViewModel;
        this.controller = controller;
        this.listener = obj;
        // The second activity is stored as the LoadCallback, so it is told about errors apart from
        // the activity handed to the superclass.
        this.loadCallback = smartHomeBaseActivity2;
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.kind) {
            case 0: {
                retrofit2.Response response = (retrofit2.Response) obj;
                RemovalResultCallback helper = (RemovalResultCallback) this.listener;
                // handleConflict runs before the success test, so it also sees failed responses.
                super.handleConflict(response);
                if (!response.isSuccessful()) {
                    helper.onFinished();
                    return;
                }
                Object[] args = new Object[0];
                Timber.d("Successfully removed controller", args);
                // Removal from the view model happens only on success; on failure the controller
                // stays and the listener only gets its failure call.
                homeViewModel.removeController(controller);
                helper.resetSession();
                return;
            }
            default: {
                retrofit2.Response response = (retrofit2.Response) obj;
                SaveResetActions actions = (SaveResetActions) this.listener;
                super.handleConflict(response);
                if (!response.isSuccessful()) {
                    actions.showResetError();
                    return;
                }
                Object[] args2 = new Object[0];
                Timber.d("Successfully resetZwave", args2);
                homeViewModel.removeController(controller);
                actions.showStep();
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0: {
                Object[] args = new Object[0];
                Timber.e(th, "Remove controller error", args);
                // An error notifies loadCallback first and then moves the listener to its failure
                // state, the same end as a failed response in onNext.
                this.loadCallback.onError();
                ((RemovalResultCallback) this.listener).onFinished();
                return;
            }
            default: {
                Object[] args2 = new Object[0];
                Timber.e(th, "resetZwave error", args2);
                this.loadCallback.onError();
                ((SaveResetActions) this.listener).showResetError();
                return;
            }
        }
    }
}
