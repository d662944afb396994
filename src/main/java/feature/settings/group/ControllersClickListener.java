/*
 * Click listener for the controllers screen (ControllersActivity). Indices 0 and 1 resolve the
 * current selection, and any other index finishes the activity.
 */
package feature.settings.group;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity;

public final class ControllersClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ControllersActivity owner;

    public ControllersClickListener(ControllersActivity activity, int i) {
        this.caseIndex = i;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        ControllersActivity activity = this.owner;
        switch (this.caseIndex) {
            case 0:
                activity.resolveSelection();
                return;
            case 1:
                activity.resolveSelection();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
