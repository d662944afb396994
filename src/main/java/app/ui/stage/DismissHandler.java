/*
 * Dialog dismiss listener whose type chooses the target. Types 0 and 1 tell a WizardStepFragment
 * the dialog closed; any other value runs a TwoButtonDialog's own dismiss callback.
 */
package app.ui.stage;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import app.ui.widgets.TwoButtonDialog;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ((WizardStepFragment) this.target).onDialogDismissed();
                return;
            case 1:
                ((WizardStepFragment) this.target).onDialogDismissed();
                return;
            // The target is cast according to type, so a mismatched type and target throws
            // ClassCastException on dismiss.
            default:
                {
                    // dismissAction is optional; a null callback is skipped.
                    Function0 function0 = ((TwoButtonDialog) this.target).getDismissAction();
                    if (function0 != null) {
                        function0.invoke();
                    }
                    return;
                }
        }
    }
}
