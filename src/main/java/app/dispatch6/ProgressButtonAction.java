/*
 * Serves a CamerasConnectionBottomSheet, with kind choosing the job. Kinds 0 and 1 read
 * isTariffChange and isPaymentRecurrent from its bundle g, giving false when g is null. Any other
 * kind recomputes whether the header button is enabled.
 */
package app.dispatch6;

import android.os.BaseBundle;

import org.cyberix.android.core.ui.CyberixProgressButton;

public final class ProgressButtonAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CamerasConnectionBottomSheet owner;

    public ProgressButtonAction(CamerasConnectionBottomSheet owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                BaseBundle args = owner.getArguments();
                return args != null ? Boolean.valueOf(args.getBoolean("isTariffChange")) : false;
            }
            case 1:
            {
                BaseBundle args = owner.getArguments();
                return args != null ? Boolean.valueOf(args.getBoolean("isPaymentRecurrent")) : false;
            }
            default:
            {
                // With exactly one free slot the button is always enabled. Otherwise it needs at
                // least one selected camera, e.g. two free slots with none selected leaves it
                // disabled.
                if (owner.getFreeSlotCount() == 1) {
                    ((CyberixProgressButton) owner.getBinding().connect).setEnabled(true);
                } else {
                    ((CyberixProgressButton) owner.getBinding().connect).setEnabled(!owner.getAdapter().getSelectedCameras().isEmpty());
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
