/*
 * Handles retries of the device list load and supplies a fallback camera list. accept logs each
 * error and disposes rooms when the message contains the exact house access-denied text. apply
 * ignores the throwable.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.ArrayList;

import logging.Logger3;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class DevicesRetryHandler
implements Consumer<Object>,
Function {
    public final HomeDevicesViewModel viewModel;

    public DevicesRetryHandler(HomeDevicesViewModel homeDevicesViewModel) {
        this.viewModel = homeDevicesViewModel;
    }

    @Override
    public void accept(Object object) {
        Object[] arrobject = new Object[]{((Throwable)object).getMessage()};
        Logger3.TREE.warn("Retry request loadDevices: %s", arrobject);
        if (((Throwable)object).getMessage() == null) return;
        if (!((Throwable)object).getMessage().contains("Access denied for this house")) return;
        this.viewModel.disposeRooms();
    }

    @Override
    public Object apply(Object object) {
        object = (Throwable)object;
        // A new ArrayList is returned each time, so changes to the result leave viewModel.cameras
        // untouched.
        return new ArrayList(this.viewModel.cameras);
    }
}
