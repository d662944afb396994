/*
 * Moves the air conditioner to its next mode when onError fires. It advances the panel's modeIndex
 * and sends a MODE NEXT parameter. It then copies the new mode's speed flag, wind-speed list and
 * direction flag into the panel and refreshes the mode and control views.
 */
package app.ir.fragments;

import java.util.List;

import ui.callbacks.Callbacks;
import kotlin.collections.CollectionsKt;
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo;

public final class ACModeNext implements Callbacks {
    public final ConditionerFragment panel;

    public ACModeNext(ConditionerFragment conditionerFragment) {
        this.panel = conditionerFragment;
    }

    @Override // ui.callbacks.Callbacks
    public final void onStart() {
    }

    @Override // ui.callbacks.Callbacks
    public final void onStop() {
    }

    @Override // ui.callbacks.Callbacks
    public final void onError() {
        ConditionerFragment conditionerFragment = this.panel;
        List list = conditionerFragment.getModeList();
        // Advance to the next mode, wrapping around at the end of the list.
        if (list != null) {
            int size = list.size();
            int i = conditionerFragment.getModeIndex();
            // With three modes, index 2 becomes 0 and index 1 becomes 2.
            if (i == size - 1) {
                conditionerFragment.setModeIndex(0);
            } else {
                conditionerFragment.setModeIndex(i + 1);
            }
        } else {
            // Without a mode list the index just grows, no command is sent and the mode flags stay
            // as they were.
            conditionerFragment.setModeIndex(conditionerFragment.getModeIndex() + 1);
        }
        if (conditionerFragment.getModeList() != null) {
            conditionerFragment.sendCommandValue("MODE", "NEXT");
        }
        List list2 = conditionerFragment.getModeList();
        if (list2 != null) {
            // getOrNull covers an index outside the list. For an empty list size - 1 is -1, so
            // index 0 becomes 1, the lookup gives null and the flags keep their old values.
            IrDeviceInfo.ACMode mode = (IrDeviceInfo.ACMode) CollectionsKt.getOrNull(list2, conditionerFragment.getModeIndex());
            if (mode != null) {
                conditionerFragment.setSpeedSupported(mode.isTempSpeedAllowed());
                conditionerFragment.setSpeedList(mode.getWindSpeed());
                conditionerFragment.setDirectionSupported(mode.isDirectionAllowed());
            }
        }
        // The views are refreshed even when there is no list, and only after the mode fields have
        // changed.
        conditionerFragment.updateTemperatureView();
        conditionerFragment.updateButtons();
    }
}
