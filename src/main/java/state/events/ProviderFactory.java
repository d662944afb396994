/*
 * Builds a fresh object from a WizardHost on each invoke, chosen by mode: 0 gives an
 * MqttRegistrar, 1 a WizardActions, and anything else a WindowHolder. Every branch reads mBase,
 * and the first two also read configured, at call time.
 */
package state.events;

import kotlin.jvm.functions.Function0;

public final class ProviderFactory  implements Function0 {

    public final int mode;
    public final WizardHost host;

    public ProviderFactory(WizardHost wizardHost, int mode) {
        this.mode = mode;
        this.host = wizardHost;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        WizardHost wizardHost = this.host;
        // Mode 1 takes the DeviceRegistry from host.events.getValue() on every call.
        switch (mode) {
            case 0:
                return new MqttRegistrar(wizardHost.activity, wizardHost.configured);
            case 1:
                return new WizardActions(wizardHost.activity, wizardHost.getHeader(), wizardHost.configured);
            default:
                return new WindowHolder(wizardHost.activity);
        }
    }
}
