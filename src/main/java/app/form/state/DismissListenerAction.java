/*
 * Adapts a dialog dismiss listener to an invoke() callback. Whatever kind holds, invoke calls
 * onDismiss with a null dialog and returns jg.o_2.a. The listener therefore must not dereference
 * its argument.
 */
package app.form.state;

import android.content.DialogInterface;

public final class DismissListenerAction implements xg.a_2 {

    public final DialogInterface.OnDismissListener listener;
    public final int kind;
    public DismissListenerAction(DialogInterface.OnDismissListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Object invoke() {
        int kind = this.kind;
        jg.o_2 unit = jg.o_2.a;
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
