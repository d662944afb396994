/*
 * Packs several callbacks on IRManualNamingFragment into one class, with action choosing the
 * branch when invoke runs. Each branch null-checks the fragment's dialog or binding before using
 * it. invoke returns Unit whatever branch ran.
 */
package app.ir.manual;

import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment;
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrManualNamingBinding;
import org.cyberix.android.designapi.CyberixButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IrManualNamingFragmentAction implements Function0<Unit> {
    public final int action;
    public final IRManualNamingFragment fragment;

    public IrManualNamingFragmentAction(IRManualNamingFragment iRManualNamingFragment, int i) {
        this.action = i;
        this.fragment = iRManualNamingFragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.action) {
            case 0:
                TwoButtonDialog twoButtonDialog = this.fragment.dialog;
                if (twoButtonDialog != null) {
                    twoButtonDialog.dismiss();
                }
                break;
            case 1:
                IRManualNamingFragment iRManualNamingFragment = this.fragment;
                TwoButtonDialog twoButtonDialog2 = iRManualNamingFragment.dialog;
                if (twoButtonDialog2 != null) {
                    twoButtonDialog2.dismiss();
                }
                // The dialog is dismissed before save runs, so it is already closed while saving.
                // A null dialog skips only the dismiss, not the save.
                iRManualNamingFragment.save();
                break;
            case 2:
                IRManualNamingFragment iRManualNamingFragment2 = this.fragment;
                // save is skipped entirely when binding is null.
                if (iRManualNamingFragment2.binding != null) {
                    iRManualNamingFragment2.save();
                }
                break;
            case 3:
                FragmentIrManualNamingBinding houseScreenHolder = this.fragment.binding;
                if (houseScreenHolder != null) {
                    houseScreenHolder.confirmButton.hideLoading();
                }
                break;
            // Any action other than 0 to 3 does what case 3 does: it hides the button's loading
            // state. Nothing happens when binding is null.
            default:
                FragmentIrManualNamingBinding houseScreenHolder2 = this.fragment.binding;
                if (houseScreenHolder2 != null) {
                    houseScreenHolder2.confirmButton.hideLoading();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
