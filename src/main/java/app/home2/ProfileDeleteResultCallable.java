/*
 * Runs the outcome of a profile deletion request on ProfileDeleteActivity, with the action code
 * choosing the outcome. Action 0 follows a successful delete: it sets a flag in the auth_prefs
 * preferences and logs the user out through the activity's logout manager. Any other action undoes
 * the loading state of the delete button and shows an error toast. Both return Unit so the type
 * fits Function0.
 */
package app.home2;

import android.widget.Toast;

import org.cyberix.android.app.smart_home_services.databinding.ActivityProfileDeleteBinding;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import kotlin.jvm.functions.Function0;

public final class ProfileDeleteResultCallable implements Function0 {

    public final int action;
    public final ProfileDeleteActivity activity;

    public ProfileDeleteResultCallable(ProfileDeleteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        ProfileDeleteActivity activity = this.activity;
        switch (action) {
            case 0: {
                int i = ProfileDeleteActivity.DEFAULT_INDEX;
                // Mode 0 is the private preferences mode. The flag is written with apply, so the
                // editor saves it asynchronously while logout proceeds.
                activity.getSharedPreferences("auth_prefs", 0).edit()
                        .putBoolean("show_profile_deletion_email_sent_snackbar", true).apply();
                LogoutManager logoutManager = activity.deleteProfileAdapter;
                // Without a logout manager the flag is still set, but no logout happens. The profile is
                // gone, so the push token is not deleted on the server (runLogout without remote
                // deletion; the activity holds no session object of its own).
                if (logoutManager != null) {
                    logoutManager.runLogout(false);
                }
                return unit;
            }
            default: {
                ActivityProfileDeleteBinding binding = activity.binding;
                if (binding != null) {
                    CyberixButton button = binding.sendEmailButton;
                    if (button != null) {
                        button.hideLoading();
                        // Re-enabling the button lets the user try the deletion again after the
                        // error.
                        button.setEnabled(true);
                    }
                }
                Toast.makeText(activity, R.string.error_profile_edit, 0).show();
                return unit;
            }
        }
    }
}
