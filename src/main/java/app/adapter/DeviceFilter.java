/*
 * Provides a set of unrelated yes/no tests over app entities, chosen by an integer fixed at
 * construction. Each case casts its argument to the type that case expects, so a wrong argument
 * type throws a cast error. Any variant without its own case, including negative numbers, falls
 * through to the default controller test. Callers use these instances with removeIf or stream
 * matching. Case 11 builds a case-10 instance to test each element of a list.
 */
package app.adapter;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

import app.dispatch5.WifiNetwork;
import app.model.ActionType2;
import app.model.ConditionType;
import app.model.DeviceModel;
import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase;
import org.cyberix.android.iotapi.entity.camera.CameraPatrolSpot;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.script.Condition;
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

public final class DeviceFilter implements Predicate {
    /**
     * Selects which test runs. It must match the type of object that will be passed to test.
     */
    public final int variant;

    public DeviceFilter(int i) {
        this.variant = i;
    }

    @Override
    public final boolean test(Object obj) {
        switch (variant) {
            case 0:
                // True when the SSID begins with any of the adapter's fixed prefixes. For example,
                // an SSID made of one of those prefixes followed by "-1234" matches. A null SSID
                // is rejected with an exception rather than treated as no match.
                WifiNetwork wifiNetwork = (WifiNetwork) obj;
                Stream stream = WifiSelectorAdapter.WIFI_PREFIXES.stream();
                String str = wifiNetwork.ssid;
                Objects.requireNonNull(str);
                return stream.anyMatch(new TextMatcher(str, 0));
            case 1:
                ((ScriptPhrase) obj).getClass();
                return false;
            case 2:
                return ((Device) obj).isClassType(EDeviceClassType.SMART_SPEAKER);
            case 3:
                return !((DeviceMarketUrls) obj).getMarketsInfo().isEmpty();
            case 4:
                return ((DeviceProperty) obj).getAvailableValues().isEmpty();
            case 5:
                return ((SectionItem.InnerItem) obj).isEntityMissing();
            case 6:
                return ((HouseInfo) obj).isLocalPlatformHouse();
            case 7:
                // True only for devices that have no ON_OFF property and are neither IR, hub IR
                // nor camera devices.
                Device device = (Device) obj;
                return (device.hasPropertyKind("ON_OFF") || device.getDeviceType() == DeviceModel.IR_DEVICE || device.getDeviceType() == DeviceModel.HUB_IR_DEVICE || device.getDeviceType() == DeviceModel.CAMERA) ? false : true;
            case 8:
                // Applies the same exclusions as case 7, and also rejects thermostat-like devices
                // and smart speakers.
                Device device2 = (Device) obj;
                return (device2.hasPropertyKind("ON_OFF") || device2.getDeviceType() == DeviceModel.IR_DEVICE || device2.getDeviceType() == DeviceModel.HUB_IR_DEVICE || device2.getDeviceType() == DeviceModel.CAMERA || device2.isThermostatLike() || device2.isClassType(EDeviceClassType.SMART_SPEAKER)) ? false : true;
            case 9:
                // Scans a list of conditions and returns at the first calendar-time condition or
                // TIME condition that observes TIME_OF_DAY. Null entries are skipped, and an empty
                // list gives false.
                Iterator it = ((List) obj).iterator();
                while (it.hasNext()) {
                    Condition condition = (Condition) it.next();
                    if (condition != null) {
                        ConditionType conditionType = condition.sourceType;
                        if (conditionType == ConditionType.TIME_CALENDAR
                                || (conditionType == ConditionType.TIME && "TIME_OF_DAY".equals(condition.getObservableKind()))) {
                            return true;
                        }
                    }
                }
                return false;
            case 10:
                // Null-tolerant: a null condition gives false instead of throwing.
                Condition condition2 = (Condition) obj;
                return condition2 != null && condition2.sourceType == ConditionType.TIME && "DAY_OF_WEEK".equals(condition2.getObservableKind());
            case 11:
                // Delegates each element to case 10, so null elements are allowed but a null list
                // is not.
                return ((List) obj).stream().anyMatch(new DeviceFilter(10));
            case 12:
                // Matches script-running actions whose variable title is empty.
                ScriptAction scriptAction = (ScriptAction) obj;
                return scriptAction.getType() == ActionType2.EXECUTE_SCRIPT && scriptAction.getVariableTitle().isEmpty();
            case 13:
                return ((CameraPatrolSpot) obj).getId().equals("1");
            case 14:
                return ((CameraPatrolSpot) obj).getId().equals("2");
            case 15:
                // Treats a null list the same as an empty one.
                List list = (List) obj;
                return list == null || list.isEmpty();
            case 16:
                // The exact opposite of case 15: true only for a non-null list with at least one
                // element.
                List list2 = (List) obj;
                return (list2 == null || list2.isEmpty()) ? false : true;
            case 17:
                DeviceProperty deviceProperty = (DeviceProperty) obj;
                return deviceProperty.kind.equals("ON_OFF") || deviceProperty.kind.equals("MQTT_BUTTON_LOGIC") || deviceProperty.kind.equals("MQTT_BUTTON_LOGIC_SHORT") || deviceProperty.kind.equals("BUTTON_MODE");
            case 18:
                // The type string is lowercased before the check, so "Virtual" and "VIRTUAL" both
                // match.
                return ((Controller) obj).getTypeController().toLowerCase().contains("virtual");
            case 19:
                return !((Controller) obj).isIrcOverMqtt();
            case 20:
                return !((Controller) obj).isConnected();
            case 21:
                Controller controller = (Controller) obj;
                return (controller.getTypeController().toLowerCase().contains("irc") || controller.isHubObnoVo()) ? false : true;
            case 22:
                return !((Controller) obj).isHubObnoVo();
            case 23:
                return !((Controller) obj).isConnected();
            // Always rejects types containing "irc". Hub IR controllers pass only while
            // SslSocketFactoryProvider.isSl10Eligible() returns false; once it returns true they
            // are rejected as well.
            default:
                Controller controller2 = (Controller) obj;
                return !controller2.getTypeController().toLowerCase().contains("irc") && (!SslSocketFactoryProvider.isSl10Eligible() || !controller2.isHubObnoVo());
        }
    }
}
