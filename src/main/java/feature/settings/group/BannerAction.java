/*
 * Zero-argument action for the room summary screen whose index selects a save-related step. The
 * steps are setting save progress, starting a save, updating the save button from the title, and
 * reporting an error with a short toast. Every branch returns Unit.INSTANCE.
 */
package feature.settings.group;

import android.widget.Toast;

import app.ui.binding.StepCameraAbilityBinding;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import org.cyberix.android.app.smart_home_services.R;

import org.cyberix.android.designapi.CyberixBanner;

import app.text.StringUtils;

public final class BannerAction implements Function0 {
    public final int caseIndex;
    public final RoomSummaryFragment owner;

    public BannerAction(RoomSummaryFragment roomSummaryFragment, int i) {
        this.caseIndex = i;
        this.owner = roomSummaryFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        RoomSummaryFragment roomSummaryFragment;
        switch (this.caseIndex) {
            case 0:
                RoomSummaryFragment roomSummaryFragment2 = this.owner;
                StepCameraAbilityBinding stepCameraAbilityBinding = roomSummaryFragment2.binding;
                // Progress is set only while the binding exists and its banner is attached to a
                // window; a detached or destroyed view is left alone.
                if (stepCameraAbilityBinding != null && ((CyberixBanner) stepCameraAbilityBinding.viewModel).isAttachedToWindow()) {
                    roomSummaryFragment2.setSaveProgress(true);
                }
                return Unit.INSTANCE;
            case 1:
                roomSummaryFragment = this.owner;
                // saving is raised before saveRoom runs, so the flag is already set when saveRoom
                // is entered.
                roomSummaryFragment.saving = true;
                roomSummaryFragment.saveRoom();
                return Unit.INSTANCE;
            case 2:
                roomSummaryFragment = this.owner;
                // The button is enabled exactly when StringUtils.isBlank reports the title from
                // getTitle2 as not blank.
                roomSummaryFragment.updateSaveButton(!StringUtils.isBlank(roomSummaryFragment.getTitle2()));
                return Unit.INSTANCE;
            case 3:
                RoomSummaryFragment roomSummaryFragment3 = this.owner;
                roomSummaryFragment3.setSaveProgress(true);
                // Toast duration 0 is Toast.LENGTH_SHORT; case 4 repeats this same
                // progress-and-toast step, and the default shows only the toast.
                Toast.makeText(roomSummaryFragment3.C(), R.string.error, 0).show();
                return Unit.INSTANCE;
            case 4:
                RoomSummaryFragment roomSummaryFragment4 = this.owner;
                roomSummaryFragment4.setSaveProgress(true);
                Toast.makeText(roomSummaryFragment4.C(), R.string.error, 0).show();
                return Unit.INSTANCE;
            default:
                Toast.makeText(this.owner.C(), R.string.error, 0).show();
                return Unit.INSTANCE;
        }
    }
}
