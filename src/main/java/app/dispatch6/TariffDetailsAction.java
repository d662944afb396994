/*
 * Action for a TariffDetailsFragment, chosen by kind. Kind 0 dismisses its dialog. Any other kind
 * calls s on what oe.c_2.j returns for the fragment, handled through its BasePaymentFragment type.
 * Both return jg.o_2.a.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment;

public final class TariffDetailsAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final TariffDetailsFragment fragment;

    public TariffDetailsAction(TariffDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                fragment.dismissDialog();
                return jg.o_2.a;
            }
            default:
            {
                BasePaymentFragment f = fragment;
                oe.c_2.j(f).s();
                return jg.o_2.a;
            }
        }
    }
}
