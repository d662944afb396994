/*
 * Click handler for a TariffInfoFragment whose action depends on the kind given at construction.
 * Kind 0 runs the fragment's submit action, if one is set, and then calls dismiss; every other kind
 * only calls dismiss.
 */
package app.payment;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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

                Function0<Unit> actionSync = this.secondary.getSubmitAction();
                // The submit action may be null when no callback was given, and dismiss still runs in that case.
                if (actionSync != null) {

                    actionSync.invoke();
                }
                this.secondary.dismiss();
                return;
            }
            default: {

                this.secondary.dismiss();
                return;
            }
        }
    }
}
