/*
 * Reacts to Resource values from a lifecycle Observer to fill the device-list step of the script
 * editor, with the kind fixed at construction choosing whether rooms, devices or markets are
 * handled. A successful rooms result asks the fragment's devices view model to load devices, so
 * device loading is chained behind rooms. For devices, the fragment's stepType picks the condition
 * path (0) or the action path (1), and each builds a filtered list from the view model's
 * devices-with-cameras list and passes it to updateDeviceList. A markets result can only reveal
 * and wire the step's container view. Errors are logged, and loading states are only logged.
 */
package app.scripts.ui;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.stream.Collectors;

import app.adapter.DeviceFilter;
import app.adapter.ItemMatcher;
import app.helpers.AppHelper;
import app.network2.SslSocketFactoryProvider;
import logging.Logger;
import mapping.IdMapper;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceIdFilter;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicesListStepFragment;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.script.Condition;
import org.cyberix.android.iotapi.entity.script.ScriptAction;
import app.resource.Resource;
import settings.AppSettings;

public final class DevicesStepObserver implements Observer {
    // Selects which data this observer handles: 0 rooms, 1 devices, otherwise markets.
    public final int kind;
    public final DevicesListStepFragment fragment;

    public DevicesStepObserver(DevicesListStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Every value is cast to Resource, so the observed source must emit Resource objects; any
     * other type throws ClassCastException here.
     */
    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        DevicesListStepFragment devicesListStepFragment = this.fragment;
        Resource resource = (Resource) obj;
        switch (i) {
            case 0:
                switch (resource.status) {
                    case SUCCESS:
                        // data can be null even on SUCCESS; then devices are not requested.
                        List list = (List) resource.data;
                        if (list != null) {
                            Logger.log.info("Rooms SUCCESS %s", Integer.valueOf(list.size()));
                            // Devices are requested only after rooms succeed, never while rooms
                            // fail or are still loading.
                            devicesListStepFragment.devicesViewModel.loadDevices(false);
                        }
                        break;
                    case ERROR:
                        Logger.logError(resource.error);
                        break;
                    case LOADING:
                        Logger.log.info("handleRoomsStateData LOADING", new Object[0]);
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (resource.status) {
                    case SUCCESS:
                        // list2 is reassigned later on the non-local action path to hold the list
                        // that is finally shown.
                        List list2 = (List) resource.data;
                        if (list2 != null) {
                            Logger.log.info("Devices SUCCESS %s", Integer.valueOf(list2.size()));
                            // stepType 0 builds the list for a condition and 1 for an action; any
                            // other value leaves the shown list untouched.
                            int i2 = devicesListStepFragment.stepType;
                            if (i2 == 0) {
                                // condition may be null; the non-local branch below then uses an
                                // empty template list.
                                Condition condition = (Condition) devicesListStepFragment.getArgs().getSerializable("condition");
                                // For a local script, only devices accepted by DeviceIdFilter(4)
                                // against the ids of the devices of the hub that findHub returns
                                // for this script's id are kept; the ids go into a Set, so each
                                // device is looked up in constant time.
                                if (devicesListStepFragment.getArgs().getBoolean("localScript")) {
                                    ScriptViewModel.findHub(devicesListStepFragment.viewModel.script.getId(), devicesListStepFragment.getLocalScriptSummaries());
                                    HomeDevicesViewModel homeDevicesViewModel = devicesListStepFragment.devicesViewModel;
                                    Collection devices = ScriptViewModel.findHub(devicesListStepFragment.viewModel.script.getId(), devicesListStepFragment.getLocalScriptSummaries()).getDevices();
                                    devicesListStepFragment.updateDeviceList((List) homeDevicesViewModel.getDevicesWithCameras().stream().filter(new DeviceIdFilter(4, (Set) devices.stream().map(new IdMapper(1)).collect(Collectors.toSet()))).collect(Collectors.toList()));
                                    break;
                                } else {
                                    HomeDevicesViewModel homeDevicesViewModel2 = devicesListStepFragment.devicesViewModel;
                                    // A null condition yields EMPTY_LIST, which sends control into
                                    // the empty-template branch below.
                                    List arrayList = condition == null ? Collections.EMPTY_LIST : condition.getDeviceTemplateList();
                                    // The flag is read once before the loop, so every device is
                                    // judged against the same value.
                                    // (The flag belongs to another version's settings, no class of
                                    // this one holds it: video-capable devices stay offered.)
                                    boolean isFlagEnabled = false;
                                    ArrayList devicesWithCameras = homeDevicesViewModel2.getDevicesWithCameras();
                                    List list3 = arrayList;
                                    // Without templates every device that passes the checks below
                                    // is offered; with templates only devices whose ids match a
                                    // template are offered.
                                    if (arrayList.isEmpty()) {
                                        // Drops every device that cannot be offered for a condition.
                                        ListIterator it = devicesWithCameras.listIterator();
                                        // Removal goes through the ListIterator, because removing
                                        // from the list directly while iterating it would throw
                                        // ConcurrentModificationException.
                                        while (it.hasNext()) {
                                            Device device = (Device) it.next();
                                            String behaviorName = device.getBehaviorName();
                                            boolean supported;
                                            // Alarm sensors qualify whatever their behavior name.
                                            if (device.isAlarmSensor()) {
                                                supported = true;
                                            } else {
                                                // For non-alarm devices behaviorName must not be
                                                // null, since a switch on a null String throws
                                                // NullPointerException.
                                                switch (behaviorName) {
                                                    case "ON_OFF":
                                                    case "LAMP_COLD_WHITE":
                                                    case "SWITCH_MULTI_LEVEL":
                                                    case "WINDOW_COVERING":
                                                    case "LAMP_WARM_WHITE":
                                                    case "RGB_LAMP":
                                                        supported = true;
                                                        break;
                                                    default:
                                                        // Any other behavior qualifies only for climate
                                                        // sensors or video-capable devices.
                                                        supported = device.isClimateSensor() || device.isVideoCapable();
                                                        break;
                                                }
                                            }
                                            // A device is kept only if all four checks hold:
                                            // supported, not VIRTUAL, a dimmable light that has an
                                            // ON_OFF property, and not video-capable while the
                                            // flag is on; for example a supported video-capable
                                            // device is removed when isFlagEnabled is true.
                                            if (supported
                                                    && device.status != DeviceStatus.VIRTUAL
                                                    && (!AppHelper.isDimmableLight(device) || device.hasPropertyKind("ON_OFF"))
                                                    && (!device.isVideoCapable() || !isFlagEnabled)) {
                                                continue;
                                            }
                                            it.remove();
                                        }
                                        // The remaining devices go through mergeGroupsWith with
                                        // false, and its result is what is shown.
                                        list3 = homeDevicesViewModel2.mergeGroupsWith(devicesWithCameras, false);
                                    } else {
                                        // Template ids are taken with IdMapper(2) and matched with
                                        // DeviceIdFilter(1).
                                        list3 = (List) devicesWithCameras.stream().filter(new DeviceIdFilter(1, (Set) list3.stream().map(new IdMapper(2)).collect(Collectors.toSet()))).collect(Collectors.toList());
                                    }
                                    devicesListStepFragment.updateDeviceList(list3);
                                    break;
                                }
                            } else if (i2 == 1) {
                                // action may be null; the non-local branch then uses empty
                                // template and camera lists.
                                ScriptAction scriptAction = (ScriptAction) devicesListStepFragment.getArgs().getSerializable("action");
                                if (devicesListStepFragment.getArgs().getBoolean("localScript")) {
                                    HomeDevicesViewModel homeDevicesViewModel3 = devicesListStepFragment.devicesViewModel;
                                    Collection devices2 = ScriptViewModel.findHub(devicesListStepFragment.viewModel.script.getId(), devicesListStepFragment.getLocalScriptSummaries()).getDevices();
                                    ArrayList devicesWithCameras2 = homeDevicesViewModel3.getDevicesWithCameras();
                                    // Two removeIf passes narrow the list before the hub-id
                                    // filter, and the ItemMatcher is given the view model.
                                    devicesWithCameras2.removeIf(new DeviceFilter(7));
                                    devicesWithCameras2.removeIf(new ItemMatcher(15, homeDevicesViewModel3));
                                    List arrayList3 = (List) devicesWithCameras2.stream().filter(new DeviceIdFilter(0, (Set) devices2.stream().map(new IdMapper(1)).collect(Collectors.toSet()))).collect(Collectors.toList());
                                    // DeviceFilter(2) removes devices only when deviceSettings is
                                    // supported, isSh130Pro or isSh131Pro holds, and the version
                                    // is at least "1.2"; in every other case the ternary yields
                                    // false and nothing is removed.
                                    if (SslSocketFactoryProvider.deviceSettings.isSlApi() && (SslSocketFactoryProvider.isSh130Pro() || SslSocketFactoryProvider.isSh131Pro()) ? AppSettings.isVersionAtLeast("1.2") : false) {
                                        arrayList3.removeIf(new DeviceFilter(2));
                                    }
                                    devicesListStepFragment.updateDeviceList(arrayList3);
                                    break;
                                } else {
                                    HomeDevicesViewModel homeDevicesViewModel4 = devicesListStepFragment.devicesViewModel;
                                    List arrayList4 = scriptAction == null ? Collections.EMPTY_LIST : scriptAction.getDeviceTemplateList();
                                    List arrayList2;
                                    if (scriptAction == null) {
                                        arrayList2 = Collections.EMPTY_LIST;
                                    } else {
                                        arrayList2 = scriptAction.getCameraList();
                                    }
                                    ArrayList devicesWithCameras3 = homeDevicesViewModel4.getDevicesWithCameras();
                                    // The general list is offered only when the action has neither
                                    // device templates nor cameras.
                                    if (arrayList4.isEmpty() && arrayList2.isEmpty()) {
                                        devicesWithCameras3.removeIf(new DeviceFilter(8));
                                        devicesWithCameras3.removeIf(new ItemMatcher(15, homeDevicesViewModel4));
                                        // The action path passes true to mergeGroupsWith, where
                                        // the condition path passes false.
                                        list2 = homeDevicesViewModel4.mergeGroupsWith(devicesWithCameras3, true);
                                    } else {
                                        // Devices matching template ids come first, and devices
                                        // matching camera ids are appended after them.
                                        list2 = (List) devicesWithCameras3.stream().filter(new DeviceIdFilter(2, (Set) arrayList4.stream().map(new IdMapper(2)).collect(Collectors.toSet()))).collect(Collectors.toList());
                                        list2.addAll((List) devicesWithCameras3.stream().filter(new DeviceIdFilter(3, (Set) arrayList2.stream().map(new IdMapper(3)).collect(Collectors.toSet()))).collect(Collectors.toList()));
                                    }
                                    // Same gate as on the local action path, applied to the merged
                                    // or id-matched list.
                                    if (SslSocketFactoryProvider.deviceSettings.isSlApi() && (SslSocketFactoryProvider.isSh130Pro() || SslSocketFactoryProvider.isSh131Pro()) ? AppSettings.isVersionAtLeast("1.2") : false) {
                                        list2.removeIf(new DeviceFilter(2));
                                    }
                                    devicesListStepFragment.updateDeviceList(list2);
                                    break;
                                }
                            }
                        }
                        break;
                    case ERROR:
                        Logger.logError(resource.error);
                        break;
                    case LOADING:
                        Logger.log.info("handleDevicesStateData LOADING", new Object[0]);
                        break;
                    default:
                        break;
                }
                return;
            default:
                // Any status other than success or error is ignored.
                if (resource.isSuccess()) {
                    List markets = (List) resource.data;
                    // The container is made visible (0 is View.VISIBLE) and clickable only when
                    // some market passes DeviceFilter(3); it is never hidden here.
                    if (markets != null && markets.stream().anyMatch(new DeviceFilter(3))) {
                        ((ConstraintLayout) devicesListStepFragment.binding.moreDevicesButton).setVisibility(View.VISIBLE);
                        ((ConstraintLayout) devicesListStepFragment.binding.moreDevicesButton).setOnClickListener(new StepClickListener(devicesListStepFragment, 1));
                    }
                } else if (resource.isError()) {
                    Logger.log.error(resource.error, "Loading marketsData onError", new Object[0]);
                }
                return;
        }
    }
}
