/*
 * A dialog cancel listener whose int kind decides how the untyped owner is treated. Kinds 0 and 1
 * expect a FragmentDisposable; any other kind expects an ActivityHolder, whose activity is
 * finished.
 */
package app.ui.widgets;

import android.content.DialogInterface;

import app.activity.ActivityHolder;
import app.util.FragmentDisposable;

public final class CancelHandler implements DialogInterface.OnCancelListener {

    public final Object owner;

    public final int kind;

    public CancelHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object owner = this.owner;

        switch (kind) {
            case 0:
                ((FragmentDisposable) owner).getClass();
                return;
            case 1:
                ((FragmentDisposable) owner).getClass();
                return;
            // The owner's type must match the kind, or the cast throws ClassCastException. For
            // example, kind 2 with an ActivityHolder finishes that holder's activity.
            default:
                ((ActivityHolder) owner).activity.finish();
                return;
        }
    }
}
