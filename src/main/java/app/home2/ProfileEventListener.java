/*
 * Handles activity results delivered to ProfileActivity, with the branch picked by the action
 * code. Action 0 handles results from the email screens and any other action handles the password
 * screen. Both read the result code of the ActivityResult and silently ignore any code they do not list.
 */
package app.home2;

import android.content.res.Resources;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import messages.SnackbarFactory;
import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity;
import org.cyberix.android.app.smart_home_services.R;

public final class ProfileEventListener implements ActivityResultCallback<ActivityResult> {
    public final int action;
    public final ProfileActivity crashDumpRef;

    public ProfileEventListener(ProfileActivity profileActivity, int action) {
        this.action = action;
        this.crashDumpRef = profileActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult obj) {
        int action = this.action;
        ProfileActivity profileActivity = crashDumpRef;
        ActivityResult activityResult = obj;
        switch (action) {
            case 0: {
                int defaultIndex = ProfileActivity.DEFAULT_INDEX;
                int resultCode = activityResult.getResultCode();
                // Two result codes are recognised. 49849846 reloads the profile and shows the
                // email-added message; 64654654 reloads it and shows the email-changed message.
                // The profile is reloaded before the message is shown in both cases.
                if (resultCode != 49849846) {
                    if (resultCode == 64654654) {
                        profileActivity.loadProfile();
                        profileActivity.showErrorSnackbar(R.string.email_changed_success);
                    }
                } else {
                    profileActivity.loadProfile();
                    profileActivity.showErrorSnackbar(R.string.email_added_success);
                }
                return;
            }
            default: {
                int defaultIndex = ProfileActivity.DEFAULT_INDEX;
                // Only result code 49 shows the password-changed snackbar. The anchor view is
                // looked up by R.id.root at that moment, so the activity's layout must already be
                // set.
                if (activityResult.getResultCode() == 49) {
                    View root = profileActivity.findViewById(R.id.root);
                    String message = profileActivity.getString(R.string.password_has_been_successfully_changed);
                    Resources resources = profileActivity.getResources();
                    // Passes -1 as given, the xmark drawable loaded with a null theme, horizontal
                    // orientation, a bottom margin of 12, bottom edge and true as the last flag.
                    SnackbarFactory.make(root, message, -1, resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                            Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true).show();
                }
                return;
            }
        }
    }
}
