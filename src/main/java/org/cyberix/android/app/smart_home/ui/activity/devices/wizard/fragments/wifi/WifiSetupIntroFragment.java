/*
 * Intro step that tells the user to power on the device before Wi-Fi setup, choosing the title,
 * picture and hint by wizard type. onCreateView inflates the layout and binds five required views
 * into a ToolbarBinding; onViewCreated fills those views and wires the help and indicator buttons.
 * The view model is started in every onStart, and device discovery for the hub is stopped in every
 * onPause. When deviceSettings is enabled and the screen type is 17, the house's device list is
 * also tracked and is loaded if it is empty. The next step is always the Wi-Fi list.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

import app.ui.stage.WizardStepFragment;

import state.events.LazyUtils;

import app.network2.SslSocketFactoryProvider;

import binding.ToolbarBinding;

import androidx.viewbinding.ViewBindings;

public class WifiSetupIntroFragment extends WizardStepFragment {
    public ToolbarBinding viewHolder;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Each lookup updates id before it searches. If a view is missing, id names the first
        // absent one in the order help, hintText, image, indicatorBlink, title.
        View view = inflater.inflate(R.layout.fragment_wifi_setup_intro, null, false);
        int id = R.id.help;
        CyberixButton help = (CyberixButton) ViewBindings.findChildViewById(view, R.id.help);
        if (help != null) {
            id = R.id.hintText;
            TextView hint = (TextView) ViewBindings.findChildViewById(view, R.id.hintText);
            if (hint != null) {
                id = R.id.image;
                ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id.image);
                if (image != null) {
                    id = R.id.indicatorBlink;
                    CyberixButton indicatorBlink = (CyberixButton) ViewBindings.findChildViewById(view, R.id.indicatorBlink);
                    if (indicatorBlink != null) {
                        id = R.id.title;
                        TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                        if (title != null) {
                            // The inflated root is cast to LinearLayout, so the layout's top
                            // element must be one.
                            LinearLayout root = (LinearLayout) view;
                            viewHolder = new ToolbarBinding(
                                    root, help, hint, image, indicatorBlink, title, 17);
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of that
        // missing id.
        String message = "Missing required view with ID: ";
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException(message.concat(missingId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen background and both system bar colors are all set to bg. The bars are
        // recolored only while an activity is attached.
        view.setBackgroundColor(getResources().getColor(R.color.bg, null));
        if (getActivity() != null) {
            LazyUtils.setBarColors(requireActivity().getWindow(), R.color.bg, R.color.bg, true);
        }
        // Wizard types 0, 1, 3 and 17 get their own texts and image. Type 3 keeps the layout's
        // title, type 17 also relabels the indicator button, and any other type leaves every
        // layout default in place.
        switch (getWizardActivity().getWizardType()) {
            case 0:
                ((TextView) viewHolder.title).setText(R.string.turn_on_socket);
                ((ImageView) viewHolder.image).setImageResource(R.drawable.img_new_socket);
                ((TextView) viewHolder.hintText).setText(R.string.wifi_adding_socket_hint);
                break;
            case 1:
                ((TextView) viewHolder.title).setText(R.string.turn_on_relay);
                ((ImageView) viewHolder.image).setImageResource(R.drawable.img_rele);
                ((TextView) viewHolder.hintText).setText(R.string.wifi_adding_relay_hint);
                break;
            case 3:
                ((ImageView) viewHolder.image).setImageResource(R.drawable.img_ir_tutor);
                ((TextView) viewHolder.hintText).setText(R.string.wifi_adding_irc_hint);
                break;
            case 17:
                ((TextView) viewHolder.title).setText(R.string.turn_on_music_column);
                ((CyberixButton) viewHolder.indicatorBlink).setText(R.string.i_heard_sound);
                ((ImageView) viewHolder.image).setImageResource(R.drawable.img_music_column_stroke);
                ((TextView) viewHolder.hintText).setText(R.string.wifi_adding_music_column_hint);
                break;
        }
        ImageView imageView = (ImageView) viewHolder.image;
        // This tint choice depends on screenType, not on the wizard type used in the switch above.
        // Screen type 0 shows the image untinted, and every other type tints it with
        // icon_secondary.
        if (screenType == 0) {
            imageView.setImageTintList(null);
        } else {
            imageView.setImageTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.icon_secondary, null)));
        }
        ((CyberixButton) viewHolder.help).setOnClickListener(new WifiSetupClickListener(this, 0));
        getViewModel().configSubject.observe(getViewLifecycleOwner(), new WifiSetupObserver(this, 0));
        // Both the deviceSettings flag and screen type 17 are required. loadDevices is called only
        // when the current house's device list is empty, so a list that is already loaded is not
        // requested again.
        if (SslSocketFactoryProvider.deviceSettings.isEnabled() && screenType == 17) {
            getDeviceManager().devicesLiveData.observe(getViewLifecycleOwner(), new WifiSetupObserver(this, 1));
            if (getDeviceManager().devices.isEmpty()) {
                getDeviceManager().loadDevices(false);
            }
        }
        ((CyberixButton) viewHolder.indicatorBlink).setOnClickListener(new WifiSetupClickListener(this, 1));
    }


    @Override
    public void onPause() {
        // Stops discovery for this hub key on every pause, before the base pause runs.
        getDeviceManager().cancelAddDevice(getHubKey());
        super.onPause();
    }

    @Override
    public final Bundle getArgs() {
        return getArguments();
    }

    @Override
    public final int getNavigationId() {
        int res = R.id.toWifiList;
        return res;
    }

    /** Moves on to this step's destination with the given arguments instead of getArgs(). */
    public final void navigateWithArgs(Bundle args) {
        getWizardActivityRunIfActive(activity -> activity.getNavController().navigate(getNavigationId(), args));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the step becomes visible the config result is cleared, so one left from an earlier visit does not move it on again.
        getViewModel().clearState();
    }
}
