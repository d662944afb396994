/*
 * Action for a TariffDetailsFragment, chosen by kind. Kind 0 dismisses its dialog. Any other kind
 * pops the fragment's navigation back stack (NavHostFragment.findNavController), handled through its
 * BasePaymentFragment type. Both return Unit.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment;

public final class TariffDetailsAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final TariffDetailsFragment fragment;

    public TariffDetailsAction(TariffDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (kind) {
            case 0:
            {
                fragment.dismissDialog();
                return kotlin.Unit.INSTANCE;
            }
            default:
            {
                BasePaymentFragment f = fragment;
                androidx.navigation.fragment.NavHostFragment.findNavController(f).popBackStack();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
