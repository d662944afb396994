/*
 * Dismisses the held TwoButtonDialog when invoked. Both switch branches dismiss and return
 * Unit.INSTANCE, so the outcome is the same for every mode value.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.ui.widgets.TwoButtonDialog;

public final class ActionInvoker implements Function0 {
    /**
     * Only used to pick a switch branch in invoke.
     */
    public final int mode;
    public final TwoButtonDialog action;

    public ActionInvoker(TwoButtonDialog twoButtonDialog, int i) {
        this.mode = i;
        this.action = twoButtonDialog;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.action.dismiss();
                return Unit.INSTANCE;
            default:
                this.action.dismiss();
                return Unit.INSTANCE;
        }
    }
}
