/*
 * Zero-argument action on a group settings screen whose index picks one of three steps. It either
 * re-applies the loaded group, loads it, or queues a callback to run when the screen is idle.
 */
package feature.settings.group;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.camera3.CacheStreamCallback;

import app.hub.models.GroupSettingsData;

public final class HouseDataAction implements Function0 {
    public final int caseIndex;
    public final GroupSettingsFragment viewModel;

    public HouseDataAction(GroupSettingsFragment groupSettingsFragment, int i) {
        this.caseIndex = i;
        this.viewModel = groupSettingsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                GroupSettingsFragment groupSettingsFragment = this.viewModel;
                // Re-applying is skipped while isBusy is set or before groupModel is loaded, so
                // nothing is applied mid-operation or from null.
                if (!groupSettingsFragment.isBusy) {
                    GroupSettingsData houseData = groupSettingsFragment.groupModel;
                    if (houseData != null) {
                        groupSettingsFragment.applyGroup(houseData);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                this.viewModel.loadGroup();
                break;
            default:
                // Any index other than 0 and 1 lands here.
                this.viewModel.runWhenIdle(new CacheStreamCallback(4));
                break;
        }
        return Unit.INSTANCE;
    }
}
