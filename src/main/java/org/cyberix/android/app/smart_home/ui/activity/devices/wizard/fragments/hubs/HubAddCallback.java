/*
 * Result of a hub add request (HomeViewModel add*Hub through DeviceCallback): success moves the
 * wizard on to the hub's success screen; a 409 "Guard is active" (onStart), a 409 "already used"
 * (onComplete) and any other failure (onError) are shown as a toast and give the add button, if
 * the screen has one, back to the user.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.widget.Toast;

import androidx.annotation.Nullable;

import app.home2.ActionCallback;
import app.ui.stage.WizardStepFragment;
import logging.Logger3;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixProgressButton;

public final class HubAddCallback implements ActionCallback {

    public final WizardStepFragment fragment;

    /** The retry screen's add button, left in progress mode by the click; null on the adding step. */
    @Nullable
    public final CyberixProgressButton addButton;

    public HubAddCallback(WizardStepFragment fragment, @Nullable CyberixProgressButton addButton) {
        this.fragment = fragment;
        this.addButton = addButton;
    }

    @Override
    public void onStart() {
        Logger3.logger.warn("addHub: guard is active");
        fail(R.string.house_under_guard);
    }

    @Override
    public void onComplete() {
        Logger3.logger.warn("addHub: already used");
        fail(R.string.controller_mac_already_added);
    }

    @Override
    public void onError(Throwable error) {
        Logger3.logger.warn("addHub error %s", error.getMessage());
        fail(R.string.error_adding_controller);
    }

    @Override
    public void onSuccess() {
        Logger3.logger.info("addHub success");
        if (fragment.isAdded()) {
            fragment.navigateNext();
        }
    }

    private void fail(int messageRes) {
        if (addButton != null) {
            addButton.setProgressMode(false);
        }
        if (fragment.isAdded()) {
            Toast.makeText(fragment.requireContext(), messageRes, Toast.LENGTH_SHORT).show();
        }
    }
}
