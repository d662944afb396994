/*
 * Click handler for a TariffInfoFragment whose action depends on the kind given at construction.
 * Kind 0 runs the fragment's onSubmit callback, if one is set, and then calls A0; every other kind
 * only calls A0.
 */
package app.payment;

import android.view.View;

public final class SheetClickListener implements View.OnClickListener {

    public final int primary;

    public final TariffInfoFragment secondary;

    public SheetClickListener(TariffInfoFragment tariffInfoFragment, int tariffInfoFragmentKind) {

        this.primary = tariffInfoFragmentKind;
        this.secondary = tariffInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.primary) {
            case 0: {

                xg.a_2 actionSync = this.secondary.onSubmit;
                // onSubmit may be null when no callback was given, and A0 still runs in that case.
                if (actionSync != null) {

                    actionSync.invoke();
                }
                this.secondary.A0();
                return;
            }
            default: {

                this.secondary.A0();
                return;
            }
        }
    }
}
