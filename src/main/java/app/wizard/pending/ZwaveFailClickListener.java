/*
 * Click handler for the Z-Wave failure screen. A clickAction of 0 calls finish() on the result of
 * requireActivity(), and any other value advances the wizard to the next step; the action is fixed when the
 * listener is built.
 */
package app.wizard.pending;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ZWaveFailFragment;

public final class ZwaveFailClickListener implements View.OnClickListener {
    public final int clickAction;
    public final ZWaveFailFragment fragment;

    public ZwaveFailClickListener(ZWaveFailFragment zWaveFailFragment, int action) {
        this.clickAction = action;
        this.fragment = zWaveFailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (clickAction) {
            case 0:
                fragment.requireActivity().finish();
                return;
            default:
                fragment.navigateNext();
                return;
        }
    }
}
