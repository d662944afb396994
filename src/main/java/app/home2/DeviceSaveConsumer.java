/*
 * Handles the outcome of a device save for a RemovalResultCallback. Action 0 takes the ApiResponse and
 * calls resetSession on success or onFinished otherwise. Any other action takes a Throwable,
 * passes it to hr.d_2.a and calls onFinished.
 */
package app.home2;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import retrofit2.Response;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemovalResultCallback;

public final class DeviceSaveConsumer implements Consumer {
    public final int action;
    public final RemovalResultCallback owner;

    public DeviceSaveConsumer(RemovalResultCallback controllerHelper, int action) {
        this.action = action;
        this.owner = controllerHelper;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0: {
                // A failed status and a thrown error both end in onFinished; only a successful
                // status resets the session.
                boolean success = ((Response) obj).raw().isSuccessful();
                RemovalResultCallback controllerHelper = this.owner;
                if (success) {
                    controllerHelper.resetSession();
                } else {
                    controllerHelper.onFinished();
                }
                return;
            }
            default:
                Timber.e((Throwable) obj);
                this.owner.onFinished();
                return;
        }
    }
}
