/*
 * Rx observer shared by two profile-screen requests, with kind choosing the reaction. Kind 0
 * handles the password change. On success it logs, sets result 49, and then either asks the house
 * view model for the cloud house's local center, passing a PasswordDeviceListener, when
 * isUsingSlApi is set, or finishes the activity. On error it shows a toast and re-enables the
 * apply button. Any other kind handles posting local platform parameters: it finishes on success
 * and only logs on error.
 */
package app.home2;

import android.widget.Toast;

import retrofit2.Response;
import logging.Logger;
import io.reactivex.observers.DisposableObserver;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfilePasswordActivity;
import org.cyberix.android.app.smart_home_services.R;

public final class PasswordChangeCallback extends DisposableObserver<Object> {
    public final int kind;
    public final ProfilePasswordActivity activity;

    public PasswordChangeCallback(ProfilePasswordActivity profilePasswordActivity, int n) {
        super();
        this.kind = n;
        this.activity = profilePasswordActivity;
    }

    @Override
    public final void onComplete() {}

    private final void onDisposeIgnored() {}

    @Override
    public final void onStart() {
        int kind = this.kind;
    }

    @Override
    public final void onNext(Object object) {
        switch (this.kind) {
            case 0: {
                Logger.Logger2.debug("password was changed!");
                ProfilePasswordActivity profilePasswordActivity = this.activity;
                // The result is set before the branch so that it is in place on both paths.
                profilePasswordActivity.setResult(49);
                if (profilePasswordActivity.isUsingSlApi) {
                    profilePasswordActivity.getHouseViewModel().getLocalCenterByHouseId(profilePasswordActivity.getHouseViewModel().getCloudHouseId(), new PasswordDeviceListener(profilePasswordActivity));
                } else {
                    profilePasswordActivity.finish();
                }
                return;
            }
            default: {
                Response apiResponse = (Response)object;
                Logger.Logger2.info("postLocalPlatformParameters onNext");
                this.activity.finish();
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (this.kind) {
            case 0: {
                Logger.Logger2.error(throwable, "postNewPassword onError");
                ProfilePasswordActivity profilePasswordActivity = this.activity;
                // Re-enabling the apply button lets the user submit again after the failure.
                Toast.makeText(profilePasswordActivity, R.string.error_profile_edit, 0).show();
                profilePasswordActivity.applyButton.setEnabled(true);
                return;
            }
            default: {
                Logger.Logger2.error(throwable, "postLocalPlatformParameters onError");
                return;
            }
        }
    }

}
