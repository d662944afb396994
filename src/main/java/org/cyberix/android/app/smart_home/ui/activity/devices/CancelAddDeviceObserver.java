/*
 * Observer whose type picks one of two flows on a HomeDevicesViewModel. Type 0 passes the result
 * of adding a device into the view model's addDeviceState. Any other type handles the response to
 * cancelling an add and clears the view model's active flag. Only the cancel flow logs completion.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import org.cyberix.android.iotapi.entity.device.Device;

import logging.Logger3;
import retrofit2.Response;
import app.rx.observers.AbstractDisposableObserver;

public final class CancelAddDeviceObserver extends AbstractDisposableObserver {
    public final int type;
    public final HomeDevicesViewModel viewModel;

    public CancelAddDeviceObserver(HomeDevicesViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    private final void doNothing() {}

    @Override
    public final void onComplete() {
        switch (type) {
            case 0:
                break;
            default:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.info("cancelAddDevice onCompleted", args);
                    break;
                }
        }
    }

    @Override
    public final void onNext(Object o) {
        switch (type) {
            case 0:
                {
                    Device device = (Device) o;
                    // The emitted device becomes the success value of addDeviceState.
                    viewModel.addDeviceState.setSuccess(device);
                    return;
                }
            default:
                {
                    Response response = (Response) o;
                    // The response content is not checked; any emission marks the view model
                    // inactive.
                    viewModel.active = false;
                    Object[] args = new Object[0];
                    Logger3.logger.info("cancelAddDevice OK", args);
                    return;
                }
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (type) {
            case 0:
                // The original error is replaced by a fixed RuntimeException, so its cause does
                // not reach addDeviceState.
                viewModel.addDeviceState.setError(new RuntimeException("ERROR_REG_DEVICE"));
                return;
            default:
                // Cancel errors only go to the log; the active flag keeps its value.
                Logger3.logFailure(e);
                return;
        }
    }
}
