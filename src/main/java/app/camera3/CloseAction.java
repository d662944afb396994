/*
 * Closes the held PopupSnackbar when invoked and returns kotlin.Unit.INSTANCE. Every kind, including
 * values above 5, reaches a branch that calls close, so kind does not change the outcome.
 */
package app.camera3;

import messages.PopupSnackbar;

public final class CloseAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * close is called on each invoke, so repeated invokes call close again on the same holder.
     */
    public final PopupSnackbar preferencesHolder;

    public CloseAction(PopupSnackbar preferencesHolder, int kind) {
        this.kind = kind;
        this.preferencesHolder = preferencesHolder;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            case 1:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            case 2:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            case 3:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            case 4:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            case 5:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
            default:
                this.preferencesHolder.close();
                return kotlin.Unit.INSTANCE;
        }
    }
}
