/*
 * Click handler for the email-change fragments that picks its action from actionId. Variant 0
 * finishes the hosting EmailChangeActivity. Every other value resets the activity's screen
 * history, adds EmailChangeConfirmFragment into emailChangeFragmentContainer on the back stack
 * under email_change_confirm, and then asks the activity to update its screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler;
import org.cyberix.android.app.smart_home_services.R;

public final class EmailChangeClickListener implements View.OnClickListener {

    public final int actionId;
    /**
     * Used as a BaseFragment to reach its activity, which must be an EmailChangeActivity or the
     * casts below fail.
     */
    public final Fragment host;

    public EmailChangeClickListener(Fragment host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        Fragment host = this.host;
        switch(actionId) {
            case 0: {
                ((EmailChangeActivity) host.requireActivity()).finish();
                return;
            }
            // Any value other than 0 lands here, for example 1.
            default: {
                EmailChangeActivity activity = (EmailChangeActivity) host.requireActivity();
                ScreenHistoryHandler screenHistoryHandler = activity.getScreen();
                // getScreen may return null; the reset is then skipped and the transaction still
                // runs.
                if (screenHistoryHandler != null) {
                    screenHistoryHandler.reset();
                }

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                // The tag is the same string as the back-stack name below, so both identify the
                // confirm step.
                fragmentTransaction.add(R.id.emailChangeFragmentContainer, new EmailChangeConfirmFragment(), "email_change_confirm");
                fragmentTransaction.addToBackStack("email_change_confirm");
                fragmentTransaction.commit();
                // Called only after commit, so the screen update follows the queued confirm step.
                activity.updateScreen();
            }
        }
    }
}
