/*
 * Runs one of six seek-bar actions on an CyberixThermoRegularView, chosen by mode, each time the
 * task is invoked. Modes 0, 2, 3 and the default move the ArcSeekBar progress by the view's
 * progress step. Modes 1, 2, 4 and the default pass the current progress to
 * scheduleProgressUpdate. Every branch acts only when the HoldButtonController it checks is
 * non-null and not active, and every call returns Unit.INSTANCE.
 */
package app.common.ui;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.hold.HoldButtonController;
import org.cyberix.android.app.smart_home.ui.view.CyberixThermoRegularView;
import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar;

public final class ThermoProgressTask implements Function0 {

    /**
     * Picks the branch in invoke. Values 0 to 4 have their own cases, and any other value,
     * negative ones included, runs the default branch, which steps up and then schedules an
     * update.
     */
    public final int mode;

    /**
     * Gives invoke the seek bar through binding.seekBar, the step size through progress, and the
     * plus and minus hold controllers that are checked and stopped here.
     */
    public final CyberixThermoRegularView thermoView;

    public ThermoProgressTask(CyberixThermoRegularView thermoView, int mode) {
        this.mode = mode;
        this.thermoView = thermoView;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                HoldButtonController holdButtonController = this.thermoView.plusButtonHolder;
                // Steps down only while the plus holder exists and is not active. A null holder
                // makes this mode do nothing.
                if (holdButtonController != null && !holdButtonController.active) {
                    ArcSeekBar arcSeekBar = (ArcSeekBar) this.thermoView.binding.seekBar;
                    // Subtracts the step, then clamps at the minimum. With progress 12, step 5 and
                    // minimum 10, 12 - 5 = 7 is at or below 10, so progress is set to 10.
                    arcSeekBar.setProgress(arcSeekBar.getProgress() - this.thermoView.progress);
                    if (arcSeekBar.getProgress() <= arcSeekBar.getMinProgress()) {
                        arcSeekBar.setProgress(arcSeekBar.getMinProgress());
                        // Reaching the floor ends the minus hold. Its flag is cleared, every
                        // pending callback and message on its handler is removed so no further
                        // repeats fire, and its callback receives false.
                        HoldButtonController holdButtonController2 = this.thermoView.minusButtonHolder;
                        if (holdButtonController2 != null) {
                            holdButtonController2.active = false;
                            ((Handler) holdButtonController2.handler.getValue()).removeCallbacksAndMessages(null);
                            holdButtonController2.callback.invoke(Boolean.FALSE);
                        }
                    }
                }
                return unit;
            case 1:
                HoldButtonController holdButtonController3 = this.thermoView.plusButtonHolder;
                if (holdButtonController3 != null && !holdButtonController3.active) {
                    // Only reports the current progress; the seek bar is not moved.
                    this.thermoView.scheduleProgressUpdate(((ArcSeekBar) this.thermoView.binding.seekBar).getProgress());
                }
                return unit;
            case 2:
                HoldButtonController holdButtonController4 = this.thermoView.plusButtonHolder;
                if (holdButtonController4 != null && !holdButtonController4.active) {
                    ArcSeekBar arcSeekBar2 = (ArcSeekBar) this.thermoView.binding.seekBar;
                    // This step is not clamped; the stepped value goes straight to
                    // scheduleProgressUpdate.
                    arcSeekBar2.setProgress(arcSeekBar2.getProgress() - this.thermoView.progress);
                    this.thermoView.scheduleProgressUpdate(((ArcSeekBar) this.thermoView.binding.seekBar).getProgress());
                }
                return unit;
            case 3:
                HoldButtonController holdButtonController5 = this.thermoView.minusButtonHolder;
                // Mirrors mode 0 in the other direction: steps up only while the minus holder
                // exists and is not active.
                if (holdButtonController5 != null && !holdButtonController5.active) {
                    ArcSeekBar arcSeekBar3 = (ArcSeekBar) this.thermoView.binding.seekBar;
                    arcSeekBar3.setProgress(arcSeekBar3.getProgress() + this.thermoView.progress);
                    // Clamps at the maximum. With progress 28, step 5 and maximum 30, 33 is at
                    // least 30, so progress becomes 30 and the plus hold is stopped the same way
                    // the minus hold is in mode 0.
                    if (arcSeekBar3.getProgress() >= arcSeekBar3.getMaxProgress()) {
                        arcSeekBar3.setProgress(arcSeekBar3.getMaxProgress());
                        HoldButtonController holdButtonController6 = this.thermoView.plusButtonHolder;
                        if (holdButtonController6 != null) {
                            holdButtonController6.active = false;
                            ((Handler) holdButtonController6.handler.getValue()).removeCallbacksAndMessages(null);
                            holdButtonController6.callback.invoke(Boolean.FALSE);
                        }
                    }
                }
                return unit;
            case 4:
                HoldButtonController holdButtonController7 = this.thermoView.minusButtonHolder;
                if (holdButtonController7 != null && !holdButtonController7.active) {
                    this.thermoView.scheduleProgressUpdate(((ArcSeekBar) this.thermoView.binding.seekBar).getProgress());
                }
                return unit;
            default:
                // Any mode other than 0 to 4 lands here: the progress steps up without a clamp and
                // an update is scheduled.
                HoldButtonController holdButtonController8 = this.thermoView.minusButtonHolder;
                if (holdButtonController8 != null && !holdButtonController8.active) {
                    ArcSeekBar arcSeekBar4 = (ArcSeekBar) this.thermoView.binding.seekBar;
                    arcSeekBar4.setProgress(arcSeekBar4.getProgress() + this.thermoView.progress);
                    this.thermoView.scheduleProgressUpdate(((ArcSeekBar) this.thermoView.binding.seekBar).getProgress());
                }
                return unit;
        }
    }
}
