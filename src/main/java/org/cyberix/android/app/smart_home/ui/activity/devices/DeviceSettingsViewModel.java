/*
 * Holds the cloud client and one subscription for the device settings screen. When the view model
 * is cleared, it logs under the class's simple name and disposes the subscription if it is still
 * active.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import androidx.lifecycle.ViewModel;

import logging.Logger3;
import logging.LogTree;
import observers.ConsumerObserver;
import org.cyberix.android.iotapi.net.CloudApiClient;

public class DeviceSettingsViewModel extends ViewModel {

    public CloudApiClient client;

    public ConsumerObserver disposable;

    public DeviceSettingsViewModel() {
    }

    @Override
    public final void onCleared() {
        String tag = getClass().getSimpleName();
        LogTree log = Logger3.tree;
        log.tag(tag);
        log.debug("onCleared");
        ConsumerObserver disposable = this.disposable;
        // A null subscription or one already disposed needs no release, so disposal is skipped.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable = this.disposable;
                disposable.dispose();
            }
        }
    }
}
