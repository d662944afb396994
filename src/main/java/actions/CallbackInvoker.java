/*
 * Wraps a TwoButtonDialog as a no-argument callback. invoke() dismisses the dialog and returns the
 * Unit singleton, so one class can act as the action for every button or close path of a dialog.
 * The kind fixed at construction picks a branch, but every branch, including any kind outside
 * 0..23, ends in the same single dismiss call.
 */
package actions;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity;

public final class CallbackInvoker implements Function0 {
    /**
     * Branch selector fixed at construction. No value is rejected, because the default branch
     * covers every number not listed.
     */
    public final int kind;
    /**
     * Dialog closed on every invocation. It must be non-null, or invoke() throws
     * NullPointerException at the dismiss call.
     */
    public final TwoButtonDialog callback;

    /**
     * The parameter order is dialog first, then kind, which is the reverse of the field
     * declarations.
     */
    public CallbackInvoker(TwoButtonDialog callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Unit unused = Unit.INSTANCE;
        // Cases 0 through 23 and the default all end alike: each dismisses the dialog once and
        // returns the same Unit. A new kind therefore needs no case of its own unless it must do
        // something else.
        switch (this.kind) {
            case 0:
                this.callback.dismiss();
                return unused;
            case 1:
                this.callback.dismiss();
                return unused;
            case 2:
                this.callback.dismiss();
                return unused;
            case 3:
                this.callback.dismiss();
                return unused;
            case 4:
                this.callback.dismiss();
                return unused;
            case 5:
                this.callback.dismiss();
                return unused;
            case 6:
                this.callback.dismiss();
                return unused;
            case 7:
                this.callback.dismiss();
                return unused;
            case 8:
                int i = ControllersActivity.UNSET_INDEX;
                this.callback.dismiss();
                return unused;
            case 9:
                this.callback.dismiss();
                return unused;
            case 10:
                int i3 = LoggedInActivity.DEFAULT_INDEX;
                this.callback.dismiss();
                return unused;
            case 11:
                int i4 = LoggedInActivity.DEFAULT_INDEX;
                this.callback.dismiss();
                return unused;
            case 12:
                this.callback.dismiss();
                return unused;
            case 13:
                this.callback.dismiss();
                return unused;
            case 14:
                this.callback.dismiss();
                return unused;
            case 15:
                this.callback.dismiss();
                return unused;
            case 16:
                this.callback.dismiss();
                return unused;
            case 17:
                this.callback.dismiss();
                return unused;
            case 18:
                this.callback.dismiss();
                return unused;
            case 19:
                this.callback.dismiss();
                return unused;
            case 20:
                this.callback.dismiss();
                return unused;
            case 21:
                this.callback.dismiss();
                return unused;
            case 22:
                this.callback.dismiss();
                return unused;
            case 23:
                this.callback.dismiss();
                return unused;
            default:
                this.callback.dismiss();
                return unused;
        }
    }
}
