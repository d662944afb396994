/*
 * Action for a PaymentDetailsFragment, chosen by kind. Kind 0 returns subscriptionId from its
 * bundle g. Kind 1 and every other kind call s on what oe.c_2.j returns for the fragment and
 * return jg.o_2.a.
 */
package app.dispatch6;

import android.os.BaseBundle;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment;

public final class PaymentDetailsAction2 implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PaymentDetailsFragment fragment;

    public PaymentDetailsAction2(PaymentDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                BaseBundle args = fragment.g;
                if (args != null) {
                    // A null bundle or a missing subscriptionId key both give the empty string,
                    // never null.
                    String id = args.getString("subscriptionId");
                    if (id != null) return id;
                }
                return "";
            }
            case 1:
            {
                j1.e0_2 f = fragment;
                oe.c_2.j(f).s();
                return jg.o_2.a;
            }
            default:
            {
                j1.e0_2 f = fragment;
                oe.c_2.j(f).s();
                return jg.o_2.a;
            }
        }
    }
}
