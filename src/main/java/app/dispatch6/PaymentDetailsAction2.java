/*
 * Action for a PaymentDetailsFragment, chosen by kind. Kind 0 returns subscriptionId from its
 * arguments bundle. Kind 1 and every other kind pop the fragment's navigation back stack and
 * return Unit.
 */
package app.dispatch6;

import android.os.BaseBundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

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
                BaseBundle args = fragment.getArguments();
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
                Fragment f = fragment;
                NavHostFragment.findNavController(f).popBackStack();
                return kotlin.Unit.INSTANCE;
            }
            default:
            {
                Fragment f = fragment;
                NavHostFragment.findNavController(f).popBackStack();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
