/*
 * Parameterless actions run on behalf of ProfileActivity, picked by the action code, each
 * returning the same jg.o_2.a object. Action 0 closes the screen, 1 re-enables the avatar and
 * shows the edit error, 2 dismisses the pending dialog and 3 starts deleting the local profile.
 * Action 4 resubmits the profile items and any other code shows the edit error. Action 3 builds
 * instances 4 and 5 as its own outcome handlers, so one class both starts the request and reacts
 * to its result.
 */
package app.home2;

import timber.log.Timber;

import android.widget.Toast;

import app.network2.SslSocketFactoryProvider;
import app.ssdp2.SsdpDiscovery;
import app.ui.binding.PaymentActivityBinding;

import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ProfileActions implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final ProfileActivity crashDumpRef;

    public ProfileActions(ProfileActivity profileActivity, int action) {
        this.action = action;
        this.crashDumpRef = profileActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ProfileActivity profileActivity = crashDumpRef;
        switch (action) {
            case 0: {
                int defaultIndex = ProfileActivity.DEFAULT_INDEX;
                profileActivity.finish();
                return unit;
            }
            case 1:
                ((CyberixIconButton) ((PaymentActivityBinding) profileActivity.profileController.getBinding()).avatar).setEnabled(true);
                Toast.makeText(profileActivity, R.string.error_profile_edit, 0).show();
                return unit;
            case 2:
                profileActivity.getDeleteDialog().dismiss();
                return unit;
            case 3: {
                int defaultIndex = ProfileActivity.DEFAULT_INDEX;
                // Discovery is stopped and the static trustAll flag is cleared, both before the
                // delete request is built (SsdpDiscovery holds no logout flag to set: its service
                // stop ends discovery unless logoutPrevented, which nothing sets).
                SsdpDiscovery ssdpDiscovery = SsdpDiscovery.getInstance();
                ssdpDiscovery.stopDiscovery();
                Timber.d("setSsdpDiscovered %s", Boolean.FALSE);
                SslSocketFactoryProvider.trustAll = false;
                profileActivity.getRepository();
                io.reactivex.Observable observable = HomeViewModelLocal.deleteProfileLocal();
                // On success, action 4 logs the deleted profile out; on failure, action 5 shows
                // the edit error toast.
                ProfileActions onSuccess = new ProfileActions(profileActivity, 4);
                ProfileActions onFailure = new ProfileActions(profileActivity, 5);
                // ProfileCommandCallback takes the failure action before the success action;
                // swapping them would show the error on success.
                observable.subscribe(new ProfileCommandCallback(0, onFailure, onSuccess));
                return unit;
            }
            case 4:
                // As the profile deletion screen does after a deletion (ProfileDeleteResultCallable):
                // the account is gone, so no remote push deletion.
                profileActivity.profileAdapter.runLogout(false);
                return unit;
            default: {
                int defaultIndex = ProfileActivity.DEFAULT_INDEX;
                Toast.makeText(profileActivity, R.string.error_profile_edit, 0).show();
                return unit;
            }
        }
    }
}
