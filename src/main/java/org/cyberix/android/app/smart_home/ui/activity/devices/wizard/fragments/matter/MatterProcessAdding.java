/*
 * Wizard screen that waits for a Matter device to be added and follows its association events
 * until setup can finish or adding fails. The event handlers run on the main thread and share
 * addingFailed, which makes every handler ignore further events once it is set. The flag survives
 * recreation through the saved state bundle. A three-minute timer on timeoutHandler is armed when
 * the view appears and re-armed on PROGRESS and SUCCESS states. It is cleared on stop, on view
 * destruction and in onSettingsReady. Handlers fill currentDevice, deviceClassRequested and the
 * arguments before calling navigateNext, and getNavigationId reads deviceClassRequested to pick
 * the destination.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.matter;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.binding.AddingWizardBinding;
import app.dispatch.DeferredAction;
import app.matter.ui.MatterStepClickListener;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MatterProcessAdding extends WizardStepFragment {
    /**
     * Once true, all three event handlers return at once and the view shows the error layout. It
     * is saved under matter_adding_failed.
     */
    public boolean addingFailed;

    public AddingWizardBinding binding;
    /**
     * When true, getNavigationId goes to chooseType instead of toEndSetup.
     */
    public boolean deviceClassRequested = false;

    /**
     * Last Matter device seen by onDeviceAdd or onDeviceChange. While it is null, every change
     * event is ignored. While it is set, only changes with the same id are taken.
     */
    public Device currentDevice = null;
    /**
     * Bound to the main looper, so delayed actions run on the UI thread. Each clear uses
     * removeCallbacksAndMessages(null), which drops every pending post at once.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    @Override
    public final boolean isProcessAdding() {
        return true;
    }

    @Override
    public final boolean isProcessAddingScreen() {
        return true;
    }

    /**
     * Repeat calls do nothing. The first call reports the error, resets the device manager and
     * switches the UI, and later calls stop at this guard.
     */
    public final void markFailed() {
        if (this.addingFailed) {
            return;
        }
        this.addingFailed = true;
        DeviceAlertHelper.reportAddDeviceError(requireContext());
        getDeviceManager().resetAdding();
        showErrorState();
    }

    /**
     * Swaps the progress layout for the failure layout. The spinner is hidden and gone, and the
     * warning triangle is shown with a disabled tint. The errorText link and the stageIcon button
     * become visible (0 is View.VISIBLE). Hints, the progress container, help and cancel are
     * removed (8 is View.GONE).
     */
    public final void showErrorState() {
        ((CyberixSpinner) this.binding.spinner).hide();
        ((CyberixSpinner) this.binding.spinner).setVisibility(8);
        ((ImageView) this.binding.progressBar).setVisibility(0);
        ((ImageView) this.binding.progressBar).setImageResource(R.drawable.ic_symbol_triangle_exclamation);
        ((ImageView) this.binding.progressBar).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.icon_disabled, null)));
        ((TextView) this.binding.statusDescription).setText(R.string.device_adding_error);
        ((ImageView) this.binding.timerImage).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_accent_disabled, null)));
        ((TextView) this.binding.statusTitleIcon).setVisibility(8);
        ((TextView) this.binding.restartButton).setVisibility(8);
        ((TextView) this.binding.progressContainer).setVisibility(8);
        ((TextView) this.binding.hintText).setVisibility(8);
        this.binding.errorText.setVisibility(0);
        ((CyberixButton) this.binding.stageIcon).setVisibility(0);
        ((CyberixButtonPlain) this.binding.helpButton).setVisibility(8);
        ((CyberixButtonPlain) this.binding.cancelButton).setVisibility(8);
    }

    @Override
    public final int getNavigationId() {
        return this.deviceClassRequested ? R.id.chooseType : R.id.toEndSetup;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = AddingWizardBinding.inflate(inflater);
        return this.binding.scrollView;
    }

    @Override
    public final void onDestroyView() {
        // Pending timeout posts hold a reference to this fragment, so they are dropped before the
        // view goes away.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAdd(DeviceAddedMessage event) {
        if (this.addingFailed) {
            return;
        }
        Device deviceInfo = event.deviceInfo;
        // Non-Matter additions are ignored. A Matter one is kept so later change events can be
        // matched by id, then it is forwarded to the device manager and the wizard advances.
        if (deviceInfo.isMatter()) {
            this.currentDevice = deviceInfo;
            getDeviceManager().onDeviceAdded(event);
            navigateNext();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAssociation(DeviceAssociationMessage event) {
        if (this.addingFailed) {
            return;
        }
        // A class request stores the controller and node ids in the arguments and sets
        // deviceClassRequested before navigateNext, so navigation picks chooseType. There is no
        // return here, so the checks below still run for this state.
        if ("REQUEST_DEVICE_CLASS".equals(event.associationState)) {
            this.getArguments().putString("controllerId", event.getControllerId());
            this.getArguments().putString("nodeId", event.getNodeId());
            this.deviceClassRequested = true;
            navigateNext();
        }
        // Any state other than START cancels the running timeout. START leaves an already armed
        // timer untouched.
        if (!"START".equals(event.associationState)) {
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
        // PROGRESS and SUCCESS update the status title and restart the 180000 ms timer, so each
        // such event gives a fresh three minutes. For example, the timer armed at view creation
        // would expire at 3:00, and a PROGRESS event at 0:30 moves expiry to 3:30.
        if ("PROGRESS".equals(event.associationState)) {
            ((TextView) this.binding.statusTitleIcon).setText(R.string.device_settings_transfer);
            this.timeoutHandler.postDelayed(new DeferredAction(25, this), 180000L);
            return;
        }
        if ("SUCCESS".equals(event.associationState)) {
            ((TextView) this.binding.statusTitleIcon).setText(R.string.device_registration);
            this.timeoutHandler.postDelayed(new DeferredAction(25, this), 180000L);
            return;
        }
        // Every remaining state is tested for the three failure kinds, and any of them calls
        // markFailed. A state matching none of them only had its timer cancelled above.
        if (event.isInterviewNotStarted()) {
            markFailed();
        } else if (event.isInterviewError()) {
            markFailed();
        } else if (event.isError()) {
            markFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(DeviceChangeMessage event) {
        if (this.addingFailed) {
            return;
        }
        Device deviceDto = event.deviceDto;
        Device device = this.currentDevice;
        // Acts only when a device was already added here, the ids match and the update is still
        // Matter. The newer copy replaces currentDevice before the manager is told.
        if (device != null && deviceDto.id.equals(device.id) && deviceDto.isMatter()) {
            this.currentDevice = deviceDto;
            getDeviceManager().onDeviceChanged(event);
            navigateNext();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the failure flag is persisted; deviceClassRequested and currentDevice are not
        // written here.
        outState.putBoolean("matter_adding_failed", this.addingFailed);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The EventBus.getDefault() calls are made only for screenType 13 or 16. onStop uses the same check, so
        // the l and o calls stay paired.
        if (this.screenType == 13 || this.screenType == 16) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.screenType == 13 || this.screenType == 16) {
            // The timer is cleared while stopped, so no timeout fires on a stopped screen.
            this.timeoutHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the failure flag; with no saved state it starts false.
        this.addingFailed = savedInstanceState != null && savedInstanceState.getBoolean("matter_adding_failed");
        ((CyberixButton) this.binding.stageIcon).setOnClickListener(new MatterStepClickListener(this, 0));
        ((CyberixButton) this.binding.cancelButton).setOnClickListener(new MatterStepClickListener(this, 1));
        ((CyberixButtonPlain) this.binding.helpButton).setVisibility(8);
        ((TextView) this.binding.progressContainer).setVisibility(8);
        // Colours the contact-support phrase inside the try-again message as a link. Taps on
        // errorText go to listener variant 2.
        SharedHelpers.highlightText(this.binding.errorText, getString(R.string.try_again_or_contact_support), getString(R.string.contact_support_simple), getResources().getColor(R.color.text_link, null));
        this.binding.errorText.setOnClickListener(new MatterStepClickListener(this, 2));
        // A restored failure shows the error layout with no timer running. Otherwise the spinner
        // runs and the first three-minute timeout is armed.
        if (this.addingFailed) {
            showErrorState();
        } else {
            ((CyberixSpinner) this.binding.spinner).show();
            this.timeoutHandler.postDelayed(new DeferredAction(25, this), 180000L);
        }
    }

    @Override
    public final void onSettingsReady() {
        // Order matters here: the pending timeout is cancelled first, then adding is finished for
        // this hub key, then the manager is reset and the activity closes.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        getDeviceManager().cancelAddDevice(getHubKey());
        getDeviceManager().resetAdding();
        finishActivity();
    }
}
