/*
 * Second list step for a relay device: given the device and the property chosen earlier, it offers
 * at most one ON_OFF, AMPERAGE and VOLTAGE entry each, preferring the chosen property's channel.
 * Clicks reach onRelayConditionClicked, which writes the chosen channel and property into the
 * fragment's arguments and moves to the condition-type or final step. onResume records the
 * adapter's selection and onPause hands it back, so adapter must already exist from setupViews.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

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

import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;

import logging.Logger3;

import app.router.RouterDiscoveryHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionTypeAdapter;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public class ListStepFragmentRelaySelect extends ScriptStepFragment {

    public ConditionTypeAdapter adapter;
    /**
     * Snapshot of adapter.selected taken in onResume.
     */
    public DeviceProperty selectedProperty;
    public ScreenBinding binding;


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScreenBinding.inflateStepList(inflater);
        return (LinearLayout) binding.bodyView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dereferences adapter, which is assigned in setupViews, so a pause before the views are
        // set up would throw.
        adapter.setSelected(selectedProperty);
    }

    @Override
    public final void onResume() {
        super.onResume();
        selectedProperty = adapter.selected;
    }

    @Override
    public final void setupViews() {
        ((RecyclerView) binding.footerView).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.footerView).setItemAnimator(null);

        var dev = (Device) requireArguments().getSerializable("device");
        var property = (DeviceProperty) requireArguments().getSerializable("deviceProperty");
        // The boolean flag is false here, unlike ListStepFragment where it follows devicePurpose.
        this.adapter = new ConditionTypeAdapter(new RouterDiscoveryHandler(19, this, dev, false), requireContext(), false);

        var channelNumber = property.getChannelNumberText();
        // Built from getPropertyList, a different accessor from the getProperties loop below. A
        // candidate whose channel appears here cannot claim an empty kind slot.
        var usedChannels = new HashSet<String>();
        for (var property1 : dev.getProperties()) {
            usedChannels.add(property1.getChannelNumberText());
        }

        var properties = new LinkedHashMap<String,DeviceProperty>();
        for (var property1 : dev.getProperties()) {
            if (!Arrays.asList("ON_OFF", "AMPERAGE", "VOLTAGE").contains(property1.kind)) {
                continue;
            }
            boolean sameChannel = property1.getChannelNumberText().equals(channelNumber);
            var existingProperty = properties.get(property1.kind);
            var existingPropertySameChannel = existingProperty != null && existingProperty.getChannelNumberText().equals(channelNumber);
            // Per kind, the first property on the chosen channel always replaces whatever is
            // stored and is then never replaced. Another channel fills the slot only when it is
            // empty and that channel is unused. Example: chosen channel "2", then ON_OFF on "1"
            // followed by ON_OFF on "2" leaves the channel "2" property.
            if (sameChannel && !existingPropertySameChannel){
                properties.put(property1.kind, property1); // перезаписываем свойство на новый канал
            } else if (existingProperty == null && !usedChannels.contains(property1.getChannelNumberText())) {
                properties.put(property1.kind, property1); // заполняем канал, если он ещё не задействован
            }
        }
        var propertyList = new ArrayList<>(properties.values());
        // Map order is discarded; the final order comes from DeviceProperty's natural ordering.
        Collections.sort(propertyList);

        adapter.viewType = 3;
        adapter.device = dev;
        adapter.items.clear();
        adapter.items.addAll(propertyList);
        adapter.notifyDataSetChanged();
        ((TextView) ((ViewStateHolder) binding.toolbarView).secondary).setText(R.string.condition_selection);
        ((RecyclerView) binding.footerView).setAdapter(adapter);
    }

    /**
     * The fragment's own argument bundle is updated and passed on, so the next step receives the
     * original arguments plus "channelNumber" and the replaced "deviceProperty".
     */
    public static void onRelayConditionClicked(ListStepFragmentRelaySelect that, Device dev, DeviceProperty property) {
        Logger3.logger.log("relay condition clicked %s, channel %s",
                new Object[]{property.kind, property.getChannelNumberText()});
        Bundle args = that.requireArguments();
        args.putString("channelNumber", property.getChannelNumberText());
        args.putSerializable("deviceProperty", property);

        int type = that.requireArguments().getInt("type");
        final boolean isRelayCondition = ListStepFragment.isRelayCondition(dev, property, type);
        if (isRelayCondition) {
            that.navigateToStep(ScriptStepScreen.LIST_CONDITION_TYPE, args);
        } else {
            that.navigateToStep(ScriptStepScreen.LIST_FINAL, args);
        }
    }

    @Override
    public final void setupListeners() {
        viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(13));
    }
}
