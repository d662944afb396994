/*
 * Consumes the outcome of fetching an MQTT config before adding a device. Kind 0 receives the
 * config, and any other kind receives an error. Both paths end on the model's configSubject,
 * either as data or as an error.
 */
package app.dispatch5;

import app.resource.Resource;

import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.entity.device.MqttConfig;

public final class MqttConfigConsumer implements io.reactivex.functions.Consumer {

    public final int kind;

    public final WifiProvisionViewModel presenter;

    public MqttConfigConsumer(WifiProvisionViewModel presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object msg) {
        int kind = this.kind;
        WifiProvisionViewModel target = this.presenter;
        Object[] args;
        switch (kind) {
            case 0:
                MqttConfig config = (MqttConfig) msg;
                ResourceViewModel configSubject = target.configSubject;
                // Only a non-null config that reports itself configured is published as data. A
                // null or unconfigured config falls through to the broken-config error below.
                if (config != null) {
                    args = new Object[]{config.brokerURL};
                    timber.log.Timber.i("startAddMqttDevice: %s", args);
                    if (config.isConfigured()) {
                        Resource resource = new Resource();
                        resource.setSuccess(config);
                        configSubject.setValue(resource);
                        return;
                    }
                }

                // config may be null here, and it is then logged as null.
                args = new Object[]{config};
                timber.log.Timber.d("Broken config: %s", args);
                // A new Throwable is created because there is no underlying exception to pass on.
                Throwable failure = new Throwable("Received broken config!");
                configSubject.setError(failure);
                return;

            default:
                Throwable error = (Throwable) msg;
                args = new Object[]{error.toString()};
                timber.log.Timber.e("startAddMqttDevice %s", args);
                // The error is logged and its stack trace printed, then it is passed on unchanged
                // as the config error.
                error.printStackTrace();
                target.configSubject.setError(error);
                return;
        }
    }
}
