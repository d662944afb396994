/*
 * Runs one of two actions for a BasePaymentFragment, chosen by kind. Kind 0 builds a
 * TransitionInflater from the owner's context. Any other kind dismisses the owner's dialog and
 * returns Unit.
 */
package app.dispatch6;

import android.content.Context;

import androidx.transition.TransitionInflater;

public final class MarketLazyAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final BasePaymentFragment owner;

    public MarketLazyAction(BasePaymentFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                Context ctx = owner.requireContext();
                return TransitionInflater.from(ctx);
            }
            default:
            {
                owner.dismissDialog();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
