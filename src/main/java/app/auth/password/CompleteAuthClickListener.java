/*
 * One click listener type shared by two buttons of CompleteAuthFragment, chosen by kind. Kind 0
 * calls the nav controller's t with the fragment's doneNavTarget and false, and any other kind
 * calls the controller's r().
 */
package app.auth.password;

import android.view.View;

import org.cyberix.android.feature.auth.ui.CompleteAuthFragment;

public final class CompleteAuthClickListener implements View.OnClickListener {
    public final int kind;
    public final CompleteAuthFragment fragment;

    public CompleteAuthClickListener(CompleteAuthFragment completeAuthFragment, int i) {
        this.kind = i;
        this.fragment = completeAuthFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CompleteAuthFragment this$0 = this.fragment;
                this$0.getNavController().popBackStack(this$0.doneNavTarget, false);
                return;
            default:
                this.fragment.getNavController().navigateUp();
                return;
        }
    }
}
