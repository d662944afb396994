/*
 * Handles the two buttons of the profile deletion screen, with the action code given at
 * construction choosing which one. Action 0 starts deletion: it puts the button into a loading,
 * disabled state, builds one observer from two ProfileDeleteResultCallable instances and sends the
 * delete request to the local server or to the cloud API, depending on the connection mode. Any
 * other action closes the screen, and it reports result 401 first when the adapter has already
 * finished a local logout.
 */
package app.home2;

import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger3;
import org.cyberix.android.app.smart_home_services.databinding.ActivityProfileDeleteBinding;
import app.network2.ConnectionMode;
import app.network2.SslSocketFactoryProvider;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity;
import org.cyberix.android.designapi.CyberixButton;
import app.di.holders.ProviderHolder;

public final class ProfileDeleteClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileDeleteActivity activity;

    public ProfileDeleteClickListener(ProfileDeleteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ProfileDeleteActivity activity = this.activity;
        switch (action) {
            case 0: {
                ActivityProfileDeleteBinding binding = activity.binding;
                if (binding != null) {
                    CyberixButton button = binding.sendEmailButton;
                    button.showLoading();
                    button.setEnabled(false);
                }
                // Callable 0 runs the logout after a successful deletion, and callable 1 restores
                // the button and shows an error toast.
                ProfileDeleteResultCallable onSuccess = new ProfileDeleteResultCallable(activity, 0);
                ProfileDeleteResultCallable onError = new ProfileDeleteResultCallable(activity, 1);
                CompletionObserver observer = new CompletionObserver(0, onError, onSuccess);
                // The observer is added to the activity's disposables before it is subscribed, so
                // it is tracked from the moment the request starts.
                activity.disposables.add(observer);
                // Only LOCAL_ONLY mode uses the local-server endpoint, and every other mode goes
                // to the cloud client. Both paths subscribe on providerThree and deliver on the
                // main thread into the same observer.
                if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
                    activity.getRepository();
                    HomeViewModelLocal.deleteProfileLocal().subscribe(observer);
                } else {
                    HomeViewModel houseViewModel = activity.getHouseViewModel();
                    Logger3.log.debug("deleteProfileCloud", new Object[0]);
                    houseViewModel.getApiClient().deleteProfile2().subscribeOn(ProviderHolder.providerThree)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                }
                return;
            }
            default: {
                int i = ProfileDeleteActivity.DEFAULT_INDEX;
                LogoutManager logoutManager = activity.deleteProfileAdapter;
                // Result 401 is set only when a logout manager exists and has completed a local
                // logout. Otherwise the screen finishes without setting a result here.
                if (logoutManager != null && logoutManager.localLogoutDone) {
                    activity.setResult(401);
                }
                activity.finish();
                return;
            }
        }
    }
}
