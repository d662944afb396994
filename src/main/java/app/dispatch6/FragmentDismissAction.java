/*
 * Action for a ViewPagerFragment, chosen by kind. Kind 0 dismisses the fragment's dialog. Any
 * other kind calls finish on what m0() returns, but only when A() is non-null. Both paths return
 * Unit.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.ViewPagerFragment;

public final class FragmentDismissAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ViewPagerFragment fragment;

    public FragmentDismissAction(ViewPagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                fragment.dismissDialog();
                return kotlin.Unit.INSTANCE;
            }
            default:
            {
                if (fragment.getActivity() != null) {
                    fragment.requireActivity().finish();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
