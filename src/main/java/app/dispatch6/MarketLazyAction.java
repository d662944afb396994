/*
 * Runs one of two actions for a BasePaymentFragment, chosen by kind. Kind 0 builds an e5.c1_2 from
 * the Context that owner.o0() returns. Any other kind dismisses the owner's dialog and returns
 * jg.o_2.a.
 */
package app.dispatch6;

import android.content.Context;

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
                Context ctx = owner.o0();
                return new e5.c1_2(ctx);
            }
            default:
            {
                owner.dismissDialog();
                return jg.o_2.a;
            }
        }
    }
}
