/*
 * Click listener for the controllers screen, which is reached through ControllerHelper.secondary
 * and must be a ControllersActivity. Indices 0 and 1 resolve the current selection, and any other
 * index finishes the activity.
 */
package feature.settings.group;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper;
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity;

public final class ControllersClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ControllerHelper owner;

    public ControllersClickListener(ControllerHelper controllerHelper, int i) {
        this.caseIndex = i;
        this.owner = controllerHelper;
    }

    @Override
    public final void onClick(View view) {
        ControllerHelper controllerHelper = this.owner;
        switch (this.caseIndex) {
            // The cast is checked again on every click, so a secondary of another type throws
            // ClassCastException here.
            case 0:
                ((ControllersActivity) controllerHelper.secondary).resolveSelection();
                return;
            case 1:
                ((ControllersActivity) controllerHelper.secondary).resolveSelection();
                return;
            default:
                ((ControllersActivity) controllerHelper.secondary).finish();
                return;
        }
    }
}
