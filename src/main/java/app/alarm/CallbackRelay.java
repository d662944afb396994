/*
 * Forwards a parameterless Callback to one of two actions on a DeviceSectionContext, chosen by
 * kind.
 */
package app.alarm;

import app.ui.widgets.Callback;

public final class CallbackRelay implements Callback {
    public final int kind;
    public final DeviceSectionContext owner;

    public CallbackRelay(DeviceSectionContext context, int mode) {
        this.kind = mode;
        this.owner = context;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                this.owner.openSupportCenter.invoke();
                return;
            // Any kind other than 0, not just 1, starts the test alarm.
            default:
                this.owner.startTestAlarm.invoke();
                return;
        }
    }
}
