/*
 * Click listener for the two buttons of a TwoButtonDialog: kind 0 runs the left action and any
 * other kind the right one. Either way, it then dismisses the dialog if one exists.
 */
package app.ui.widgets;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final TwoButtonDialog state;

    public DismissClickListener(TwoButtonDialog state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        Function0 action;
        switch (this.kind) {
            case 0:
                // The action runs before dismiss, so it still sees the dialog showing; a null
                // action skips straight to dismissal.
                action = this.state.leftClickAction;
                if (action != null) {
                    action.invoke();
                }
                // With a null dialog the click only runs the action.
                if (this.state.dialog != null) {
                    this.state.dialog.dismiss();
                    break;
                }
                break;
            default:
                action = this.state.rightClickAction;
                if (action != null) {
                    action.invoke();
                }
                if (this.state.dialog != null) {
                    this.state.dialog.dismiss();
                    break;
                }
                break;
        }
    }
}
