/*
 * Function0 that runs one of two fragment actions by kind and returns Unit: kind 0 calls
 * lockSettings, and any other kind sets the fragment's view model state to null.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionInvoker implements Function0<Unit> {
    public final int kind;
    public final BaseDeviceFragment arg;

    public ActionInvoker(BaseDeviceFragment arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                this.arg.lockSettings();
                break;
            default:
                this.arg.getViewModel().stateDevice.setValue(null);
        }

        return Unit.INSTANCE;
    }
}
