/*
 * Adapts a dialog dismiss listener to an invoke() callback. Whatever kind holds, invoke calls
 * onDismiss with a null dialog and returns Unit. The listener therefore must not dereference
 * its argument.
 */
package app.form.state;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissListenerAction implements Function0<Unit> {

    public final DialogInterface.OnDismissListener listener;
    public final int kind;
    public DismissListenerAction(DialogInterface.OnDismissListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                listener.onDismiss(null);
                break;
            default:
                listener.onDismiss(null);
        }
        return unit;
    }
}
