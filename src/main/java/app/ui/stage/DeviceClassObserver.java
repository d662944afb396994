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

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.LoadingTracker;

import app.handler.adapter.MultiTargetHandler;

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

import watchers.TextChangeHandler;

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
                        ((CyberixButton) fragment.chooseDeviceBinding.actionButton).hideProgress();
                        Object data = resource.data;
                        Device device;
                        // With no payload, the device is taken from the view model's cache by
                        // deviceId.
                        if (data != null) {
                            device = (Device) data;
                        } else {
                            device = fragment.viewModel.getCachedDevice(fragment.deviceId);
                        }
                        // The logged label falls back to "unknown" when the device has no class.
                        Object[] args = {device.getDeviceClass() != null ? device.getDeviceClass().label : "unknown"};
                        Logger3.tree.debug("Device class updated: %s", args);
                        fragment.onDeviceClassUpdated();
                    } else if (resource.isError()) {
                        ((CyberixButton) fragment.chooseDeviceBinding.actionButton).hideProgress();
                        ((CyberixButton) fragment.chooseDeviceBinding.actionButton).setEnabled(fragment.adapter.selectedItem != null);
                        // Before this, the button's progress is hidden and the button is
                        // re-enabled only when adapter.selectedItem is set. The new dialog is
                        // stored in fragment.dialog, replacing any earlier reference.
                        fragment.restoreControls();
                        Context context = fragment.requireContext();
                        String title = fragment.getString(R.string.device_type_not_saved_title);
                        String message = fragment.getString(R.string.device_type_not_saved_description);
                        String button = fragment.getString(R.string.ok_string_2);
                        (fragment.dialog = new TwoButtonDialog(context, title, message, button)).show();
                    }
                    return;
                }
            default:
                {
                    ChooseDeviceClassFragment fragment = this.fragment;
                    LoadingTracker loadingTracker = fragment.loadingTracker;
                    Resource resource = (Resource) obj;
                    if (resource.isSuccess()) {
                        ((CyberixSpinner) fragment.chooseDeviceBinding.extraView).setVisibility(8);
                        Object data = resource.data;
                        ArrayList list;
                        // A null payload, or a null or empty class list, yields an empty list.
                        // Otherwise every DeviceClass is mapped through EDeviceClassType.fromValue
                        // in order, duplicates included.
                        if (data != null) {
                            List classes = ((AvailableDeviceClasses) data).getClasses();
                            list = new ArrayList<>();
                            if (classes != null && !classes.isEmpty()) {
                                for (DeviceClass deviceClass : (List<DeviceClass>) classes) {
                                    list.add(EDeviceClassType.fromValue(deviceClass.getType()));
                                }
                            }
                        } else {
                            list = new ArrayList<>();
                        }
                        Context context = fragment.requireContext();
                        // Each successful load builds a fresh DeviceTypeAdapter with its own
                        // MultiTargetHandler and attaches it to the list, replacing any earlier
                        // adapter.
                        MultiTargetHandler handler = new MultiTargetHandler(13, fragment);
                        fragment.adapter = new DeviceTypeAdapter(context, handler);
                        RecyclerView recyclerView = (RecyclerView) fragment.chooseDeviceBinding.listView;
                        fragment.requireContext();
                        recyclerView.setLayoutManager(new LinearLayoutManager(1));
                        ((RecyclerView) fragment.chooseDeviceBinding.listView).setAdapter(fragment.adapter);
                        DeviceTypeAdapter adapter = fragment.adapter;
                        // The items are replaced in place, then filter("") shows them all. After
                        // that, any query already in the search bar is applied again, so text
                        // typed during loading still narrows the list.
                        ArrayList items = adapter.items;
                        items.clear();
                        items.addAll(list);
                        adapter.filter("");
                        ((CyberixSpinner) fragment.chooseDeviceBinding.extraView).setVisibility(8);
                        String text = ((CyberixSearchBar) fragment.chooseDeviceBinding.searchBar).getText();
                        if (text != null && !text.isEmpty()) {
                            fragment.adapter.filter(text);
                        }
                        // classesLoaded marks that a result arrived, and noClasses records whether
                        // it was empty. Only an empty list ends loading here: the tracker
                        // finishes, the activity hides its loading state and onLoadingFinished
                        // runs. A non-empty list does not end loading in this method.
                        fragment.classesLoaded = true;
                        if (fragment.noClasses = list.isEmpty()) {
                            loadingTracker.finish();
                            WizardActivity activity = fragment.getWizardActivity();
                            if (activity != null) {
                                activity.hideLoading();
                            }
                            fragment.onLoadingFinished();
                        }
                        // updateNextButton runs after classesLoaded and noClasses are set, so it
                        // sees the current load state.
                        fragment.updateNextButton();
                        // searchWatcherSet keeps repeated successful loads from attaching the
                        // TextChangeHandler more than once.
                        if (!fragment.searchWatcherSet) {
                            fragment.searchWatcherSet = true;
                            ((CyberixSearchBar) fragment.chooseDeviceBinding.searchBar).setTextWatcher(new TextChangeHandler(2, fragment));
                        }
                        ((CyberixButton) fragment.chooseDeviceBinding.actionButton).setOnClickListener(new ChooseDeviceActionClick(fragment));
                    } else if (resource.isError()) {
                        ((CyberixSpinner) fragment.chooseDeviceBinding.extraView).setVisibility(8);
                        ((CyberixEmptyState) fragment.chooseDeviceBinding.emptyView).setVisibility(0);
                        // On failure the spinner is hidden and the empty state is shown (8 is
                        // View.GONE, 0 is View.VISIBLE). loadFailed is then set and loading ends
                        // the same way as for an empty list, before the error dialog replaces
                        // fragment.dialog.
                        fragment.loadFailed = true;
                        loadingTracker.finish();
                        WizardActivity activity = fragment.getWizardActivity();
                        if (activity != null) {
                            activity.hideLoading();
                        }
                        fragment.onLoadingFinished();
                        fragment.restoreControls();
                        Context context = fragment.requireContext();
                        String title = fragment.getString(R.string.error);
                        String message = fragment.getString(R.string.failed_loading_class_types);
                        String button = fragment.getString(R.string.ok_string_2);
                        (fragment.dialog = new TwoButtonDialog(context, title, message, button)).show();
                    }
                    return;
                }
        }
    }
}
