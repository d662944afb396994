/*
 * Runnable bound to an AlarmHintBinding, with clickAction choosing the work. A value of 0 calls
 * processEvents on the binding. Any other value casts its controller field to ConnectionController
 * and calls finishConnection. That cast throws ClassCastException if controller holds some other
 * type.
 */
package app.dispatch4;

import app.dispatch2.ConnectionController;
import app.ui.binding.AlarmHintBinding;

public final class ConnectionRunnable implements Runnable {
    public final int clickAction;
    public final AlarmHintBinding target;

    public ConnectionRunnable(AlarmHintBinding alarmHintBinding, int action) {
        this.clickAction = action;
        this.target = alarmHintBinding;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (clickAction) {
            case 0:
                target.processEvents();
                return;
            default:
                ((ConnectionController) target.controller).finishConnection();
                return;
        }
    }
}
