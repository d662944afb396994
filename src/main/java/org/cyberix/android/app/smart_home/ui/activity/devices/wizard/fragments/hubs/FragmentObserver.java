/*
 * A single Observer serves three state streams, chosen by kind: 0 handles the auth state of
 * AuthLocalCenterFragment, 1 its platform version result, and any other value the timezone list of
 * LocalServerCreateHouseFragment. The stored fragment is cast to the type that kind expects, so
 * pairing a kind with the wrong fragment fails with ClassCastException on the first change. Every
 * branch only reacts to success or failure and ignores other states.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.auth5.ActionHandler;
import app.auth5.ClockEvent;
import app.auth5.FailedState;
import app.resource.Resource;
import app.common.snackbar.AppUtils;
import messages.SnackbarFactory;
import app.ui.stage.WizardStepFragment;
import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone;

public final class FragmentObserver
        implements Observer {
    /**
     * Selects the branch in onChanged; values other than 0 and 1 all go to the timezone branch.
     */
    public final int kind;

    public final WizardStepFragment fragment;

    public FragmentObserver(WizardStepFragment fragment, int i) {

        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {

        int i = this.kind;
        final WizardStepFragment fragment = this.fragment;
        switch (i) {
            case 0:
                AuthLocalCenterFragment fragment2 = (AuthLocalCenterFragment) fragment;
                ActionHandler state = (ActionHandler) obj;

                // On success the progress is hidden, then screen type 15 advances the wizard while
                // any other type only clears the login view model's state.
                if (state instanceof ClockEvent) {
                    fragment2.binding.button.setLoading(false);
                    if (fragment2.screenType == 15) {
                        fragment2.navigateNext();
                        return;
                    } else {
                        fragment2.loginViewModel.clearState();
                        return;
                    }
                }
                // On failure the login button is refreshed and an error snackbar is shown; any
                // other AuthState, such as one still in progress, changes nothing.
                if (state instanceof FailedState) {
                    fragment2.binding.button.setLoading(false);
                    fragment2.updateLoginButton();
                    SnackbarFactory.make(
                            fragment2.binding.layoutRoot,
                            fragment2.getString(R.string.error_cant_login),
                            -1,
                            null,
                            Orientation.HORIZONTAL,
                            null,
                            new SnackbarMargins(0, 0, 0, 12),
                            Edge.BOTTOM,
                            null,
                            true
                    ).show();
                    return;
                }
                return;
            case 1:
                AuthLocalCenterFragment fragment3 = (AuthLocalCenterFragment) fragment;
                Resource resource = (Resource) obj;
                // A failed or pending result is ignored; on success the version is stored before
                // navigateNext so it is already set while navigation runs.
                if (resource.isSuccess()) {
                    fragment3.platformVersion = (PlatformVersion) resource.data;
                    fragment3.navigateNext();
                    return;
                }
                return;
            default:
                LocalServerCreateHouseFragment fragment4 = (LocalServerCreateHouseFragment) fragment;
                Resource data = (Resource) obj;
                // The timezone row becomes clickable only after a successful, non-null list, so it
                // cannot be opened while loading or after an error.
                if (data.isSuccess() && data.data != null) {
                    fragment4.binding.listItem
                            .setOnClickListener(new LocalServerCreateHouseClickListener(
                                    fragment4,
                                    1
                            ));
                    // Overwrites timezone on every successful emission, discarding any earlier
                    // value.
                    fragment4.timezone = com.bumptech.glide.d_2.getLocalizedTimeZoneName();
                    for (Object item : (ArrayList) data.data) {
                        CityTimeZone timezone = (CityTimeZone) item;
                        // The first city whose key occurs inside the timezone string wins; for
                        // example, with timezone "Area/City" and a city key "City", the hint
                        // becomes that city's offset and label joined by one space, and if no key
                        // matches the hint stays as it was.
                        if (fragment4.timezone.contains(timezone.getCityKey())) {
                            fragment4.binding.listItem.setHint(
                                    timezone.getOffset() + " " + timezone.getLabel()
                            );
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
