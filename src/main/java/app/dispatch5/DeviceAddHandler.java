/*
 * Handles the outcomes of Wi-Fi device provisioning steps for WifiProvisionViewModel, chosen by
 * kind: a successfully added device, a fetched MQTT config, or an error. Results are published on
 * the model's subjects. The added device goes to wifiScanSubject, the config goes to configSubject
 * as a Resource, and scanSubject receives a boolean Resource saying whether provisioning can go
 * on.
 */
package app.dispatch5;

import androidx.lifecycle.MutableLiveData;

import app.resource.Resource;
import app.resource.ResourceStatus;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.MqttConfig;

public final class DeviceAddHandler implements io.reactivex.functions.Consumer {

    public final int kind;

    public final WifiProvisionViewModel viewModel;

    public DeviceAddHandler(WifiProvisionViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        WifiProvisionViewModel model = this.viewModel;
        switch (kind) {
            case 0: {
                Device device = (Device) value;
                Object[] args = new Object[0];
                timber.log.Timber.i("addNamedWiFiDevice OK", args);
                model.wifiScanSubject.setIdleWithValue(device);
                return;
            }
            case 1: {
                MqttConfig config = (MqttConfig) value;
                MutableLiveData scanSubject = model.scanSubject;
                Resource resource;
                // The config is published only when it is present and reports itself configured.
                // configSubject is updated before scanSubject, so an observer reacting to true can
                // already read the config.
                if (config != null && config.isConfigured()) {
                    MutableLiveData configSubject = model.configSubject;
                    resource = new Resource();
                    resource.setSuccess(config);
                    configSubject.postValue(resource);
                    resource = new Resource();
                    resource.setSuccess(true);
                    scanSubject.postValue(resource);
                    return;
                }
                // A null or unconfigured config reports false and leaves configSubject untouched.
                resource = new Resource();
                resource.setSuccess(false);
                scanSubject.postValue(resource);
                return;
            }
            default: {
                // The failure goes to scanSubject as an error, so nothing goes on with provisioning.
                Throwable error = (Throwable) value;
                MutableLiveData scanSubject = model.scanSubject;
                Resource resource = new Resource();
                resource.status = ResourceStatus.ERROR;
                resource.error = error;
                scanSubject.postValue(resource);
                return;
            }
        }
    }
}
