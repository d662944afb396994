/*
 * Builds the list of device properties a user picks from in one step of the script editor, using
 * the "device", "type" and "devicePurpose" arguments. setupViews chooses one of four branches by
 * the kind of device: multi-channel or relay, button, smart speaker in an action step, or any
 * other device. Each branch creates a ConditionTypeAdapter, sets its mode and device, replaces its
 * items and sets the toolbar subtitle. The adapter is then attached to the RecyclerView.
 * onCreateView assigns binding and setupViews reads it, so the view must be inflated before the
 * views are set up.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback;
import app.scripts.ui.SpeakerPropertyListener;

import app.ui.binding.ScreenBinding;
import app.ui.binding.ViewStateHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.ClickDispatcher;

import app.adapter.DeviceFilter;

import app.util2.SharedHelpers;

import app.scripts.ui.ListStepPropertyListener;
import app.scripts.ui.PropertyIndexMapper;
import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.helpers.AppHelper;

import app.network2.SslSocketFactoryProvider;

import settings.AppSettings;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionTypeAdapter;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

/**
 * Этап выбора свойства устройства.
 */
public class ListStepFragment extends ScriptStepFragment {

    /**
     * Inflated step-list views: footerView is the RecyclerView, toolbarView holds the subtitle,
     * pagerView is the choice button and bodyView is the root returned from onCreateView.
     */
    public ScreenBinding binding;
    public ConditionTypeAdapter adapter;
    /**
     * Read from "type". The code treats 0 as choosing a condition and 1 as choosing an action, as
     * the subtitles condition_selection and action_selection show.
     */
    public int stepType;
    /**
     * Empty when the argument is absent. A non-empty value sets the adapter's boolean flag, shows
     * the choice button and suppresses the colour, brightness and animation entries.
     */
    public String devicePurpose;
    /**
     * Cleared in onDestroyView; no shown code sets it to true.
     */
    public boolean viewReady;
    /**
     * Click target for the adapters built in the relay and button branches; the speaker and
     * generic branches use other listeners.
     */
    public final ListStepPropertyListener stepListener = new ListStepPropertyListener(this);


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view, so the flag is false whenever no view
        // exists.
        viewReady = false;
    }

    @Override
    public final void setupViews() {
        stepType = requireArguments().getInt("type");
        devicePurpose = requireArguments().getString("devicePurpose", "");
        ((RecyclerView) binding.footerView).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.footerView).setItemAnimator(null);
        // The device is dereferenced without a null check, so a missing "device" argument throws
        // on the next line.
        var dev = (Device) requireArguments().getSerializable("device");

        var stepListener = this.stepListener;
        // Branch order decides overlaps: a relay that is also a button lands here. A smart speaker
        // in a condition step (type 0) skips the speaker branch and falls through to the generic
        // list.
        if (dev.hasMultipleOnOff() || dev.isClassType(EDeviceClassType.RELAY)) {
            var adapter = this.adapter = new ConditionTypeAdapter(stepListener, requireContext(), !devicePurpose.isEmpty());
            var properties = getPropertiesByKind(dev, "ON_OFF");
            adapter.viewType = 1;
            adapter.device = dev;
            // Clearing before adding replaces any earlier contents, and notifyDataSetChanged
            // redraws the whole list.
            adapter.items.clear();
            adapter.items.addAll(properties);
            adapter.notifyDataSetChanged();
            ((TextView) ((ViewStateHolder) binding.toolbarView).secondary).setText(R.string.channel_selection);
        } else if (dev.isButton()) {
            var adapter = this.adapter = new ConditionTypeAdapter(stepListener, requireContext(), !devicePurpose.isEmpty());
            Collection<DeviceProperty> filteredProps;
            // Only one kind is listed: ACTION when the device has it, otherwise WIRELESS_BUTTON.
            if (dev.hasPropertyKind("ACTION")) {
                filteredProps = this.getPropertiesByKind(dev, "ACTION");
            } else {
                filteredProps = this.getPropertiesByKind(dev, "WIRELESS_BUTTON");
            }
            // getPropertiesByKind returns a fresh ArrayList, so removeIf only prunes this local
            // list and leaves the device's properties untouched.
            filteredProps.removeIf(new DeviceFilter(4));
            adapter.viewType = 1;
            adapter.device = dev;
            adapter.items.clear();
            adapter.items.addAll(filteredProps);
            adapter.notifyDataSetChanged();
            ((TextView) ((ViewStateHolder) binding.toolbarView).secondary).setText(R.string.smart_button_settings);
        } else if (stepType == 1 && dev.isClassType(EDeviceClassType.SMART_SPEAKER)) {
            // When true, the speaker list is the second level: just SPK_ONFF and SPK_VOLUME,
            // whichever the device has, under the script_speaker_dynamic subtitle.
            final boolean menu = requireArguments().getBoolean("KEY_SPEAKER_MENU", false);
            var adapter = this.adapter =
                new ConditionTypeAdapter(new SpeakerPropertyListener(this, dev), requireContext(), !devicePurpose.isEmpty());
            List<DeviceProperty> properties;
            if (menu) {
                properties = new ArrayList<>();

                var spzOnOff = dev.findPropertyByKind("SPK_ONFF");
                if (spzOnOff != null) {
                    properties.add(spzOnOff);
                }
                var spkVolume = dev.findPropertyByKind("SPK_VOLUME");
                if (spkVolume != null) {
                    properties.add(spkVolume);
                }

            }else{
                properties = new ArrayList<>();

                // The phrase and sound entries are built here rather than read from the device;
                // only their id and kind are set.
                var sayPhrase = new DeviceProperty();
                sayPhrase.setId("SPEAKER_SAY_PHRASE");
                sayPhrase.kind = "SPEAKER_SAY_PHRASE";
                properties.add(sayPhrase);

                var playSound = new DeviceProperty();
                playSound.setId("SPEAKER_PLAY_SOUND");
                playSound.kind = "SPEAKER_PLAY_SOUND";
                properties.add(playSound);

                // A "localScript" flag or an existing "action" argument hides the microphone and
                // SPEAKER_MENU entries, leaving only phrase and sound.
                boolean hasIsOpenClose = requireArguments().getBoolean("localScript");
                boolean hasIsActionLocalScript = requireArguments().getSerializable("action") != null;
                if (!hasIsOpenClose && !hasIsActionLocalScript) {
                    var micOnOff = dev.findPropertyByKind("MIC_ONFF");
                    if (micOnOff != null) {
                        properties.add(micOnOff);
                    }

                    // Only the emptiness of this list is used. SPEAKER_MENU appears when the
                    // device has SPK_ONFF or SPK_VOLUME, the same two properties the menu branch
                    // lists.
                    var spkOnOffList = new ArrayList<>();
                    var spkOnOff = dev.findPropertyByKind("SPK_ONFF");
                    if (spkOnOff != null) {
                        spkOnOffList.add(spkOnOff);
                    }
                    var spkVolume = dev.findPropertyByKind("SPK_VOLUME");
                    if (spkVolume != null) {
                        spkOnOffList.add(spkVolume);
                    }
                    if (!spkOnOffList.isEmpty()) {
                       var dynamic = new DeviceProperty();
                        dynamic.setId("SPEAKER_MENU");
                        dynamic.kind = "SPEAKER_MENU";
                        properties.add(dynamic);
                    }
                }
            }
            adapter.viewType = 0;
            adapter.device = dev;
            adapter.items.clear();
            adapter.items.addAll(properties);
            adapter.notifyDataSetChanged();
            ((TextView) ((ViewStateHolder) binding.toolbarView).secondary).setText(menu ? R.string.script_speaker_dynamic : R.string.speaker_action);
        } else {
            DevicePropertyCallback callback = stepListener;

            var propAdapter = this.adapter = new ConditionTypeAdapter(callback, requireContext(), !devicePurpose.isEmpty());
            List<DeviceProperty> properties;
            // Condition step: keep only whitelisted kinds, then order them by the index that
            // PropertyIndexMapper(0) assigns.
            if (stepType == 0) {
                properties = new ArrayList<>();
                for (DeviceProperty prop : dev.getProperties()) {
                    if (Arrays.asList("OPEN_CLOSE", "TAMPER", "BATTERY", "MOTION", "LUMINOSITY",
                            "TEMPERATURE", "SMOKE", "FIRE", "LEAK", "ON_OFF", "CONSUME_ENERGY", "POWER", "AMPERAGE",
                            "VOLTAGE", "HUMIDITY", "GAS", "ACTION", "WIRELESS_BUTTON").contains(prop.kind)) {
                        properties.add(prop);
                    }
                }
                properties.sort(Comparator.comparingInt(new PropertyIndexMapper(0)));
            } else {
                properties = new ArrayList<>();
                for (DeviceProperty prop : dev.getProperties()) {
                    // Action step: ON_OFF is always kept, and video-capable devices keep
                    // everything. Other properties of a camera are kept only when the
                    // "videoserver" preference differs from "CYBERIX". With the default preference,
                    // a camera lists only its ON_OFF properties.
                    if (!"ON_OFF".equals(prop.kind) && !dev.isVideoCapable()
                            && (!dev.isCamera() || !SslSocketFactoryProvider.deviceSettings.authPrefs.getString(
                            "videoserver", "CYBERIX").equals("CYBERIX"))) {
                        continue;
                    }
                    properties.add(prop);
                }
            }

            // colour and brightness entries depend on the connection mode and the controller version
            boolean isOnLocalMode = SslSocketFactoryProvider.deviceSettings.isSlApi();
            boolean onErelaySh130or131 = isOnLocalMode
                    && (SslSocketFactoryProvider.isSh130Pro() || SslSocketFactoryProvider.isSh131Pro());

            // The variable is reused to hold the gate for extra entries. It becomes true when the
            // app is not in local mode, or in local mode on an SH130/SH131 Pro below 1.4.0.
            // Example: local mode on any other controller gives false, so an action step offers no
            // colour or brightness.
            if (!isOnLocalMode || onErelaySh130or131 && !AppSettings.isVersionAtLeast("1.4.0")) {
                onErelaySh130or131 = true;
            } else {
                onErelaySh130or131 = false;
            }

            var colorProp = AppHelper.getColorProperty(dev);
            // Colour is offered only in action steps without a devicePurpose, and only when the
            // gate is open.
            if (colorProp != null && stepType == 1 && devicePurpose.isEmpty() && onErelaySh130or131) {
                properties.add(colorProp);
            }

            DeviceProperty lightValue;
            if (AppHelper.isDimmableLight(dev)) {
                lightValue = dev.findPropertyByKind("SWITCH_MULTI_LEVEL");
            }else{
                lightValue = null;
            }
            // Brightness of a dimmable light is always offered in condition steps, but in action
            // steps only when the gate is open.
            if (lightValue != null && devicePurpose.isEmpty() && (stepType == 0 || onErelaySh130or131)) {
                properties.add(lightValue);
            }

            var animation = AppHelper.getAnimationModeProperty(dev);
            // Animation mode is added in both step types whenever devicePurpose is empty.
            if (animation != null && devicePurpose.isEmpty()) {
                properties.add(animation);
            }
            propAdapter.viewType = 0;
            propAdapter.device = dev;
            propAdapter.items.clear();
            propAdapter.items.addAll(properties);
            propAdapter.notifyDataSetChanged();
            ((TextView) ((ViewStateHolder) binding.toolbarView).secondary).setText(stepType == 0 ? R.string.condition_selection : R.string.action_selection);
        }
        ((RecyclerView) binding.footerView).setAdapter(adapter);

        // The choice button starts disabled; enabling it is left to the click handling, and
        // pressing it dispatches through ClickDispatcher with the device.
        if (!devicePurpose.isEmpty()) {
            ((CyberixButton) binding.pagerView).setVisibility(View.VISIBLE);
            ((CyberixButton) binding.pagerView).setEnabled(false);
            ((CyberixButton) binding.pagerView).setText(R.string.string_choice);
            ((CyberixButton) binding.pagerView).setOnClickListener(new ClickDispatcher(this, 10, dev));
        }
    }


    /**
     * Collects properties whose kind equals the argument exactly, sorted by DeviceProperty's
     * natural ordering. The result is empty when nothing matches, and a property with a null kind
     * makes equals throw. The list is a new, mutable one, which the button branch relies on.
     */
    public static ArrayList<DeviceProperty> getPropertiesByKind(@NonNull Device device, String kind) {
        var list = new ArrayList<DeviceProperty>();
        for (DeviceProperty property : device.getProperties()) {
            if (property.kind.equals(kind)) {
                list.add(property);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * True only in a condition step (type 0), for an ON_OFF property of a multi-channel or relay
     * device that has an action pair. ListStepFragmentRelaySelect uses it to route to
     * LIST_CONDITION_TYPE instead of LIST_FINAL.
     */
    public static boolean isRelayCondition(final Device device, final DeviceProperty property, final int stepType) {
        return stepType == 0 &&
            property.kind.equals("ON_OFF") &&
            (device.hasMultipleOnOff() || device.isClassType(EDeviceClassType.RELAY)) &&
            device.findActionPair(property) != null;
    }

    @Override
    public final void setupListeners() {
        // Observes script-model updates only while the view lifecycle is alive, so the observer is
        // removed with the view.
        viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(11));
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the shared step-list layout and keeps the binding that setupViews later reads.
        binding = ScreenBinding.inflateStepList(inflater);
        return (LinearLayout) binding.bodyView;
    }

}
