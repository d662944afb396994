/*
 * A click listener bound to a FragmentDisposable target and an int kind, both fixed when it is
 * constructed.
 */
package app.ui.widgets;

import android.view.View;

import app.util.FragmentDisposable;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;

    public final FragmentDisposable target;

    public ClickHandler(FragmentDisposable target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        FragmentDisposable target = this.target;

        // Both branches run the same code: they call getClass on the target, whose only effect is
        // a NullPointerException when the target is null.
        switch (kind) {
            case 0: {
                target.getClass();
                return;
            }
            default: {
                target.getClass();
                return;
            }
        }
    }
}
