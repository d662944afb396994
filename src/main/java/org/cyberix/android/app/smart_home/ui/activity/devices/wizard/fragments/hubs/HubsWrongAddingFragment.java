/*
 * Shows the wizard screen for a hub whose adding went wrong, with a cancel button, an "add this
 * device" button, and a hub picture and title chosen from the hub type. onCreateView inflates the
 * layout, checks that six required child views exist and builds the binding. onViewCreated then
 * reads the "hubType" and "hubHelloMac" arguments, wires both buttons to
 * HubsWrongAddingClickListener (mode 1 for the TextView button, mode 0 for the progress button)
 * and fills the title and icon. Between onStart and onStop the fragment is registered on the
 * default EventBus, so onControllerAdd receives ControllerAddMessage events only while the screen
 * is started.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.StepCameraAbilityBinding;
import drawables.DrawableUtils;
import logging.Logger3;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixProgressButton;
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Фрагмент показывает экран некорректной настройки устройства
 */
public class HubsWrongAddingFragment extends WizardStepFragment {
    /**
     * Assigned only in onCreateView, so onViewCreated depends on that method having returned
     * normally rather than throwing.
     */
    public StepCameraAbilityBinding binding;
    /**
     * Returned as is by getNavigationId; because the field is public and mutable, any value
     * assigned before navigation changes the next wizard destination.
     */
    public int nextDestinationId = R.id.toHubsAddSuccessFragment;
    /**
     * Starts as "" so the equals chain in onViewCreated never runs on null, even when the fragment
     * has no arguments.
     */
    public String hubType = "";
    public String hubHelloMac = "";
    /**
     * Read only once, in onViewCreated: when true, the add button is left without a click
     * listener, and setting it later has no effect on an already created view.
     */
    public boolean addClickDisabled = false;

    @Override
    public final int getNavigationId() {
        return nextDestinationId;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment machinery attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_wrong_adding_hubs, null, false);
        // id always holds the view being looked up, so when the nested chain falls through the
        // exception names the first missing view; for example, if cancel and complete exist but
        // currentDevice does not, id equals currentDevice at that point.
        int id = R.id.cancel;
        TextView btnNo = SharedHelpers.findChildViewById(view, R.id.cancel);
        if (btnNo != null) {
            id = R.id.complete;
            CyberixProgressButton btnYes = SharedHelpers.findChildViewById(view, R.id.complete);
            if (btnYes != null) {
                id = R.id.currentDevice;
                TextView currentDevice = SharedHelpers.findChildViewById(view, R.id.currentDevice);
                if (currentDevice != null) {
                    id = R.id.hubIcon;
                    ImageView hubIcon = SharedHelpers.findChildViewById(view, R.id.hubIcon);
                    if (hubIcon != null) {
                        id = R.id.hubTitle;
                        TextView hubText = SharedHelpers.findChildViewById(view, R.id.hubTitle);
                        if (hubText != null) {
                            id = R.id.title;
                            TextView title = SharedHelpers.findChildViewById(view, R.id.title);
                            if (title != null) {
                                // currentDevice and title are only required to exist; the binding
                                // keeps the root, both buttons, the icon and the hub title, plus
                                // the constant 14.
                                binding = new StepCameraAbilityBinding(
                                        (LinearLayout) view,
                                        btnNo,
                                        btnYes,
                                        (Object) hubIcon,
                                        hubText,
                                        14
                                );
                                return view;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default returns "" both for a missing key and for a key mapped to
            // null, so both fields stay non-null.
            hubType = bundle.getString("hubType", "");
            hubHelloMac = bundle.getString("hubHelloMac", "");
        }
        Logger3.logger.debug("bundle hubType %s %s", hubType, hubHelloMac);

        ((TextView) binding.factoryProducer).setOnClickListener(
                new HubsWrongAddingClickListener(this, 1));
        ((CyberixProgressButton) binding.storeProducer).setText(R.string.add_this_device);
        // The progress button's listener is attached only here; the cancel listener above is
        // always attached.
        if (!addClickDisabled) {
            ((CyberixProgressButton) binding.storeProducer).setOnClickListener(
                    new HubsWrongAddingClickListener(this, 0)
            );
        }

        // hubType is compared with the type strings of HubsProcessAddingFragment.HubTypes in this
        // order; RG shows its own type string as the title, SH_131 reuses the SH-130 photo, and
        // any other value, including "", falls through to the SH-20 text and photo.
        if (hubType.equals(HubsProcessAddingFragment.HubTypes.RG.getType())) {
            ((TextView) binding.viewModel).setText(HubsProcessAddingFragment.HubTypes.RG.getType());
            ((ImageView) binding.extrasProducer)
                    .setImageDrawable(
                            DrawableUtils.getDrawable(R.drawable.device_photo_router,
                                    requireContext()));
        } else if (hubType.equals(HubsProcessAddingFragment.HubTypes.SH_130.getType())) {
            ((TextView) binding.viewModel).setText(R.string.sh_130_hub);
            ((ImageView) binding.extrasProducer)
                    .setImageDrawable(
                            DrawableUtils.getDrawable(R.drawable.device_photo_sh_130_pro,
                                    requireContext()));
        } else if (hubType.equals(HubsProcessAddingFragment.HubTypes.SH_131.getType())) {
            ((TextView) binding.viewModel).setText(R.string.sh_131_hub);
            ((ImageView) binding.extrasProducer)
                    .setImageDrawable(
                            DrawableUtils.getDrawable(R.drawable.device_photo_sh_130_pro,
                                    requireContext()));
        } else {
            ((TextView) binding.viewModel).setText(R.string.sh_20_wbz_hub);
            ((ImageView) binding.extrasProducer)
                    .setImageDrawable(
                            DrawableUtils.getDrawable(R.drawable.device_photo_sh_10_20,
                                    requireContext()));
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN; it only logs the controller info
     * and does not change the screen or navigate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControllerAdd(ControllerAddMessage message) {
        Logger3.logger.info("onControllerAdd %s", message.controllerInfo);
    }
}
