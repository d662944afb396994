/*
 * Scans a device list for local platform devices and reports each match to DeviceChangeCallback, or
 * reports a failure when there is none.
 */
package app.home2;

import java.util.List;

import io.reactivex.observers.DisposableObserver;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public final class LocalPlatformDeviceObserver extends DisposableObserver {
    public final DeviceChangeCallback presenter;

    public LocalPlatformDeviceObserver(DeviceChangeCallback deviceCallback2) {
        this.presenter = deviceCallback2;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onNext(Object t) {
        boolean z = false;
        // The loop does not stop at the first match, so two local platform devices give two
        // onDeviceChanged calls; an empty list ends in onFailure.
        for (Device device : (List<Device>) t) {
            if (device.isClassType(EDeviceClassType.LOCAL_PLATFORM)) {
                this.presenter.onDeviceChanged(device);
                z = true;
            }
        }
        if (!z) {
            this.presenter.onFailure(new RuntimeException("LocalCenter not found"));
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Errors are wrapped in a RuntimeException, so onFailure gets the same type as in the
        // not-found case.
        RuntimeException runtimeException = new RuntimeException(e);
        this.presenter.onFailure(runtimeException);
    }
}
