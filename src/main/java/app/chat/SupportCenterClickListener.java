/*
 * Click handler for the support center screen that picks its target from the action code given at
 * construction: 0 opens the report-issue screen, and any other value opens the list of created
 * issues.
 */
package app.chat;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterHandle;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterFragment;
import org.cyberix.android.app.smart_home_services.R;

/** Handles navigation actions from support center screen. */
public final class SupportCenterClickListener implements View.OnClickListener {
    public final int action;
    public final SupportCenterHandle dispatchHandler;

    public SupportCenterClickListener(SupportCenterHandle dispatchHandler, int i2) {
        this.action = i2;
        this.dispatchHandler = dispatchHandler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                // dispatchHandler.secondary must be a SupportCenterFragment, otherwise this cast
                // throws ClassCastException on click.
                SupportCenterFragment supportCenterFragment = ((SupportCenterFragment) dispatchHandler.secondary);
                // The ticket result listener is registered under "requestKey" before navigating, so it
                // is already in place when the report screen opens.
                supportCenterFragment.getParentFragmentManager().setFragmentResultListener("requestKey", supportCenterFragment, new TicketResultListener(supportCenterFragment));
                supportCenterFragment.navController.navigate(R.id.reportIssueFragment, null, null);
            }
            default -> {
                SupportCenterFragment supportCenterFragment = ((SupportCenterFragment) dispatchHandler.secondary);
                // No callback is registered on this path; it only navigates.
                supportCenterFragment.navController.navigate(R.id.createdIssuesFragment, null, null);
            }
        }
    }
}
