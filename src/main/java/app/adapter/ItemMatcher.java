/*
 * Provides yes/no tests that compare each candidate with a second object fixed at construction,
 * with the case chosen by an integer. Some cases compare fields or check equality. Many others
 * hand the candidate to a function object and unbox the Boolean it returns, so a null result would
 * throw. Instances are used with removeIf and stream matching. Case 1 reads the adapter's
 * filterEnabled flag at the moment of each test, not when the matcher is created.
 */
package app.adapter;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import app.camera.settings.DisplaySettingsCallback;
import app.camera3.CacheStreamCallback;
import kotlin.jvm.functions.Function1;
import app.dispatch5.WifiNetwork;
import app.eventing.TimeWindowFunction;
import app.router.DeviceStatusListener;
import app.session2.SessionCallbacks;
import app.ssdp2.DiscoveryCallback;

import feature.settings.group.DeviceIdMatcher;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity;
import org.cyberix.android.app.smart_home.ui.activity.scripts.IrScriptHelpers;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.script.ScriptAction;
import org.cyberix.android.iotapi.entity.tariff.Badge;
import org.cyberix.android.iotapi.entity.tariff.BadgeType;
import org.cyberix.android.iotapi.net.messages.DeviceGroupMessage;
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage;

public final class ItemMatcher implements Predicate {
    public final int variant;
    /**
     * The fixed comparison object. Its expected type depends on the variant, and a mismatch throws
     * a cast error inside test.
     */
    public final Object target;

    public ItemMatcher(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.variant;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Uses matches(), so the whole SSID must fit the pattern. For example, with
                // pattern "CAM" the SSID "CAM" is kept but "CAM-01" is not. When used with
                // removeIf, any network that does not match is dropped.
                return !((Pattern) obj2).matcher(((WifiNetwork) obj).ssid).matches();
            case 1:
                WifiSelectorAdapter wifiSelectorAdapter = (WifiSelectorAdapter) obj2;
                WifiNetwork wifiNetwork = (WifiNetwork) obj;
                wifiSelectorAdapter.getClass();
                // Matches secured networks only while the adapter's filter flag is on, so removeIf
                // drops secured networks only in that state.
                return wifiNetwork.isSecured() && wifiSelectorAdapter.filterEnabled;
            case 2:
                // Two networks count as the same when their key fields are equal, whatever their
                // other fields hold.
                return ((WifiNetwork) obj2).key.equals(((WifiNetwork) obj).key);
            case 3:
                return obj2.equals((DeviceStatusListener) obj);
            case 4:
                return ((DiscoveryCallback) obj2).equals((DiscoveryCallback) obj);
            case 5:
                // The delegate's result is cast to Boolean and unboxed, so it must return a
                // non-null Boolean.
                return ((Boolean) ((SessionCallbacks) obj2).invoke(obj)).booleanValue();
            case 6:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 7:
                return ((Boolean) ((TimeWindowFunction) obj2).invoke(obj)).booleanValue();
            case 8:
                return ((Boolean) ((CacheStreamCallback) obj2).invoke(obj)).booleanValue();
            case 9:
                Function1 switchPredicate = (Function1) obj2;
                int unsetIndex = ControllersActivity.UNSET_INDEX;
                return ((Boolean) switchPredicate.invoke(obj)).booleanValue();
            case 10:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 11:
                // A missing device id is compared as an empty string, so it matches only an item
                // whose entity id is also empty.
                DeviceStatusMessage deviceStatusMessage = (DeviceStatusMessage) obj2;
                String entityId = ((SectionItem.InnerItem) obj).getEntityId();
                String str = deviceStatusMessage.deviceId;
                return entityId.equals(str != null ? str : "");
            case 12:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 13:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 14:
                DeviceGroupMessage deviceGroupMessage = (DeviceGroupMessage) obj2;
                Group group = (Group) obj;
                String str2 = deviceGroupMessage.groupId;
                // A missing group id never matches any group.
                return (str2 == null || !str2.equals(group.getId())) ? false : true;
            case 15:
                HomeDevicesViewModel homeDevicesViewModel = (HomeDevicesViewModel) obj2;
                Device device = (Device) obj;
                homeDevicesViewModel.getClass();
                // Picks IR or hub IR devices that either have no action values or are air
                // conditioners without an action key.
                return (device.isIrDevice() || device.isHubIrDevice()) && (device.getActionValues().isEmpty() || (IrScriptHelpers.isAirConditioner(device) && !IrScriptHelpers.hasActionKey(device)));
            case 16:
                // Compares the camera's id with the device's getId2 value, not with getId.
                return ((CameraCommon) obj2).getId().equals(((Device) obj).getId2());
            case 17:
                // The roles are swapped here: the candidate is the camera, and the fixed object is
                // the script action that holds the camera id.
                return ((CameraCommon) obj).getId().equals(((ScriptAction) obj2).getCameraId());
            case 18:
                // Uses equals on the badge type, so it matches only a badge of exactly the fixed
                // type.
                return ((Badge) obj).getBadgeType().equals((BadgeType) obj2);
            case 19:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 20:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 21:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            case 22:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
            default:
                return ((Boolean) ((Function1) obj2).invoke(obj)).booleanValue();
        }
    }
}
