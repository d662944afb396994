/*
 * Click handler for the Z-Wave hint screen, where the clickAction given at construction stays
 * fixed for the listener's life. A value of 0 advances the wizard to the next step. Any other
 * value casts the result of requireActivity() to SmartHomeBaseActivity and calls needHelp with null.
 */
package app.wizard.pending;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ZwaveHintFragment;

public final class ZwaveHintClickListener implements View.OnClickListener {
    public final int clickAction;
    public final ZwaveHintFragment fragment;

    public ZwaveHintClickListener(ZwaveHintFragment zwaveHintFragment, int action) {
        this.clickAction = action;
        this.fragment = zwaveHintFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (clickAction) {
            case 0:
                fragment.navigateNext();
                return;
            default:
                ((SmartHomeBaseActivity) fragment.requireActivity()).needHelp(null);
                return;
        }
    }
}
