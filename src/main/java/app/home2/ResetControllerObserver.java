/*
 * Handles the response of a controller reset for two kinds that differ only in the text they log
 * on success and on error. Both kinds pass every response to the inherited handleConflict. Then,
 * by response.a.h(), they either advance the flow with showStep or call showResetError on
 * saveResetActions. Unlike ControllerResetObserver, no controller is removed from HomeViewModel.
 */
package app.home2;

import timber.log.Timber;

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler;
import org.cyberix.android.app.smart_home.ui.activity.devices.SaveResetActions;

public final class ResetControllerObserver extends ConflictHandler {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final SaveResetActions saveResetActions;
    public final LoadCallback loadCallback;

    public ResetControllerObserver(SmartHomeBaseActivity smartHomeBaseActivity, SaveResetActions saveResetActions, SmartHomeBaseActivity smartHomeBaseActivity2, int i) {
        super(smartHomeBaseActivity);
        this.kind = i;
        this.saveResetActions = saveResetActions;
        // The second activity doubles as the LoadCallback that is told about errors.
        this.loadCallback = smartHomeBaseActivity2;
    }

    @Override
    public final void onNext(Object obj) {
        int i = this.kind;
        SaveResetActions saveResetActions = this.saveResetActions;
        switch (i) {
            case 0: {
                retrofit2.Response response = (retrofit2.Response) obj;
                super.handleConflict(response);
                // A failed response leaves the flow on its current step; only a success calls
                // showStep.
                if (!response.isSuccessful()) {
                    saveResetActions.showResetError();
                    return;
                }
                Object[] args = new Object[0];
                Timber.d("Successfully reset controller", args);
                saveResetActions.showStep();
                return;
            }
            default: {
                retrofit2.Response response = (retrofit2.Response) obj;
                super.handleConflict(response);
                if (!response.isSuccessful()) {
                    saveResetActions.showResetError();
                    return;
                }
                Object[] args2 = new Object[0];
                Timber.d("Successfully resetZwave LocalServer", args2);
                saveResetActions.showStep();
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        LoadCallback loadCallback = this.loadCallback;
        int i = this.kind;
        switch (i) {
            case 0: {
                // Kind 0 first notifies the inherited callback when it is set, then loadCallback,
                // then saveResetActions; this branch does not pass the throwable on.
                LoadCallback baseCallback = callback;
                if (baseCallback != null) {
                    baseCallback.onError();
                }
                loadCallback.onError();
                this.saveResetActions.showResetError();
                return;
            }
            default: {
                Object[] args = new Object[0];
                Timber.e(th, "resetZwave error LocalServer", args);
                // The default kind skips the inherited callback and notifies only loadCallback and
                // saveResetActions.
                loadCallback.onError();
                this.saveResetActions.showResetError();
                return;
            }
        }
    }
}
