/*
 * Receives Resource results for a ChooseDeviceClassFragment, with type choosing which result is
 * handled. Type 0 handles the outcome of changing a device's class: success logs the new class and
 * calls onDeviceClassUpdated, while failure restores the controls and shows a "not saved" dialog.
 * Any other type handles the list of available classes: success builds the adapter, fills and
 * filters it, and wires up search and the action button, while failure shows the empty state and
 * an error dialog. Both paths write straight into the fragment's public fields.
 */
package app.ui.stage;

import android.content.Context;

import android.view.View;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.stage.DeviceClassSelectionListener;

import java.util.ArrayList;
import java.util.List;


import logging.Logger3;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceTypeAdapter;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.iotapi.entity.device.AvailableDeviceClasses;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceClass;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

import app.resource.Resource;

import app.ui.stage.DeviceClassSearchWatcher;

import app.ui.widgets.TwoButtonDialog;

public final class DeviceClassObserver implements Observer {
    public final int type;
    public final ChooseDeviceClassFragment fragment;

    public DeviceClassObserver(ChooseDeviceClassFragment chooseDeviceClassFragment, int type) {
        this.type = type;
        this.fragment = chooseDeviceClassFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                {
                    Resource resource = (Resource) obj;
                    // Results that are neither success nor error change nothing.
                    boolean success = resource.isSuccess();
                    ChooseDeviceClassFragment fragment = this.fragment;
                    if (success) {
                        ((CyberixButton) fragment.chooseDeviceBinding.pagerView).hideLoading();
                        Object data = resource.data;
                        Device device;
                        // With no payload, the device is taken from the view model's cache by
                        // deviceId.
                        if (data != null) {
                            device = (Device) data;
                        } else {
                            device = fragment.viewModel.getDeviceByUid(fragment.nodeId);
                        }
                        // The logged label falls back to "unknown" when the device has no class.
                        Object[] args = {device.getDeviceClassType() != null ? device.getDeviceClassType().label : "unknown"};
                        Logger3.tree.debug("Device class updated: %s", args);
                        fragment.onDeviceClassUpdated();
                    } else if (resource.isError()) {
                        ((CyberixButton) fragment.chooseDeviceBinding.pagerView).hideLoading();
                        ((CyberixButton) fragment.chooseDeviceBinding.pagerView).setEnabled(fragment.deviceList.getSelectedType() != null);
                        // Before this, the button's progress is hidden and the button is
                        // re-enabled only when a type is selected. The new dialog is
                        // stored in fragment.pendingLoad, replacing any earlier reference.
                        fragment.restoreControls();
                        Context context = fragment.requireContext();
                        String title = fragment.getString(R.string.device_type_not_saved_title);
                        String message = fragment.getString(R.string.device_type_not_saved_description);
                        String button = fragment.getString(R.string.ok_string_2);
                        (fragment.pendingLoad = new TwoButtonDialog(context, title, message, button)).show();
                    }
                    return;
                }
            default:
                {
                    ChooseDeviceClassFragment fragment = this.fragment;
                    Resource resource = (Resource) obj;
                    if (resource.isSuccess()) {
                        ((CyberixSpinner) fragment.chooseDeviceBinding.listView).setVisibility(View.GONE);
                        Object data = resource.data;
                        ArrayList list;
                        // A null payload, or a null or empty class list, yields an empty list.
                        // Otherwise every DeviceClass is mapped through EDeviceClassType.findByLabel
                        // in order, duplicates included.
                        if (data != null) {
                            List classes = ((AvailableDeviceClasses) data).getAvailableClasses();
                            list = new ArrayList<>();
                            if (classes != null && !classes.isEmpty()) {
                                for (DeviceClass deviceClass : (List<DeviceClass>) classes) {
                                    list.add(EDeviceClassType.findByLabel(deviceClass.getDeviceClass()));
                                }
                            }
                        } else {
                            list = new ArrayList<>();
                        }
                        Context context = fragment.requireContext();
                        // Each successful load builds a fresh DeviceTypeAdapter with its own
                        // MultiTargetHandler and attaches it to the list, replacing any earlier
                        // adapter.
                        DeviceClassSelectionListener handler = new DeviceClassSelectionListener(fragment);
                        fragment.deviceList = new DeviceTypeAdapter(context, handler);
                        RecyclerView recyclerView = (RecyclerView) fragment.chooseDeviceBinding.tariffButton;
                        fragment.requireContext();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        ((RecyclerView) fragment.chooseDeviceBinding.tariffButton).setAdapter(fragment.deviceList);
                        DeviceTypeAdapter adapter = fragment.deviceList;
                        // The items are replaced in place, then filter("") shows them all. After
                        // that, any query already in the search bar is applied again, so text
                        // typed during loading still narrows the list.
                        ArrayList items = adapter.getAllTypes();
                        items.clear();
                        items.addAll(list);
                        adapter.filter("");
                        ((CyberixSpinner) fragment.chooseDeviceBinding.listView).setVisibility(View.GONE);
                        String text = ((CyberixSearchBar) fragment.chooseDeviceBinding.tabView).getText();
                        if (text != null && !text.isEmpty()) {
                            fragment.deviceList.filter(text);
                        }
                        // classesLoaded marks that a result arrived, and noClasses records whether
                        // it was empty. Only an empty list ends loading here: onLoadingFinished
                        // runs. A non-empty list does not end loading in this method.
                        fragment.classesLoaded = true;
                        if (fragment.noClasses = list.isEmpty()) {
                            fragment.onLoadingFinished();
                        }
                        // updateNextButton runs after classesLoaded and noClasses are set, so it
                        // sees the current load state.
                        fragment.updateNextButton();
                        // searchWatcherSet keeps repeated successful loads from attaching the
                        // search watcher more than once.
                        if (!fragment.searchWatcherSet) {
                            fragment.searchWatcherSet = true;
                            ((CyberixSearchBar) fragment.chooseDeviceBinding.tabView).setTextWatcher(new DeviceClassSearchWatcher(fragment));
                        }
                        ((CyberixButton) fragment.chooseDeviceBinding.pagerView).setOnClickListener(new ChooseDeviceActionClick(fragment));
                    } else if (resource.isError()) {
                        ((CyberixSpinner) fragment.chooseDeviceBinding.listView).setVisibility(View.GONE);
                        ((CyberixEmptyState) fragment.chooseDeviceBinding.headerView).setVisibility(View.VISIBLE);
                        // On failure the spinner is hidden and the empty state is shown (8 is
                        // View.GONE, 0 is View.VISIBLE). loadFailed is then set and loading ends
                        // the same way as for an empty list, before the error dialog replaces
                        // fragment.pendingLoad.
                        fragment.loadFailed = true;
                        fragment.onLoadingFinished();
                        fragment.restoreControls();
                        Context context = fragment.requireContext();
                        String title = fragment.getString(R.string.error);
                        String message = fragment.getString(R.string.failed_loading_class_types);
                        String button = fragment.getString(R.string.ok_string_2);
                        (fragment.pendingLoad = new TwoButtonDialog(context, title, message, button)).show();
                    }
                    return;
                }
        }
    }
}
