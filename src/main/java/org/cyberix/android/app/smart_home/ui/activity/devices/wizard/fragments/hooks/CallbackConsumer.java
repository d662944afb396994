/*
 * Adapts one of several handler types to Consumer, choosing which cast to apply from a branch number
 * fixed at construction.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class CallbackConsumer implements Consumer {
    public final int branch;
    public final Function1 callback;

    public CallbackConsumer(Function1 callbacks, int branch) {
        this.branch = branch;
        this.callback = callbacks;
    }

    @Override
    public final void accept(Object object) {
        int branch = this.branch;
        Function1 function1 = this.callback;
        // Branches 0 and 2 invoke the callback as it is, and any other value, negatives
        // included, goes to WifiStageHandler2; a callback of another type throws
        // ClassCastException.
        switch (branch) {
            case 0:
                function1.invoke(object);
                return;
            case 1:
                ((WifiStageHandler)function1).invoke(object);
                return;
            case 2:
                function1.invoke(object);
                return;
            default:
                ((WifiStageHandler2)function1).invoke(object);
        }
    }
}
