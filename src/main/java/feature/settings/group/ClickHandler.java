/*
 * Click handler for the group settings screen. Index 0 runs a call chain on the owner's m0()
 * result, and any other index opens the delete dialog with the group settings delete title and
 * text.
 */
package feature.settings.group;

import android.view.View;

import org.cyberix.android.app.smart_home_services.R;

public final class ClickHandler implements View.OnClickListener {
    public final int caseIndex;
    public final GroupSettingsFragment owner;

    public ClickHandler(GroupSettingsFragment groupSettingsFragment, int i) {
        this.caseIndex = i;
        this.owner = groupSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                this.owner.m0().a().e();
                return;
            default:
                GroupSettingsFragment groupSettingsFragment = this.owner;
                // The dialog opens only when a group is loaded and no operation is running;
                // otherwise the click is ignored.
                if (groupSettingsFragment.groupModel != null && !groupSettingsFragment.isBusy) {
                    groupSettingsFragment.showDeleteDialog(R.string.feature_settings_group_settings_delete_title, R.string.feature_settings_group_settings_delete_text);
                    return;
                }
                return;
        }
    }
}
