/*
 * Click listener that invokes its stored action only if isAvailable was true at construction. The
 * flag is fixed, so a listener built as unavailable never fires. Kind 0 treats the action as a
 * DeferredAction, and any other kind treats it as a SwitchAction.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.view.View;
import app.ui.events.DeferredAction;
import kotlin.jvm.functions.Function0;
import logging.Logger;

public final class ConditionalClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean isAvailable;
    public final Function0 arg;

    public ConditionalClickListener(boolean isAvailable, Function0 arg, int kind) {
        this.kind = kind;
        this.isAvailable = isAvailable;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DeferredAction action = (DeferredAction) this.arg;
                if (this.isAvailable) {
                    action.invoke();
                }

                return;
            }
            default: {
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.arg;
                // This is logged on every click of the non-zero kind, including clicks that are
                // then ignored.
                Logger.tree.debug("LedAnimationDbg rawTouch isAvailable=%b", new Object[]{this.isAvailable});
                if (this.isAvailable) {
                    action.invoke();
                }
            }
        }
    }
}
