/*
 * Provides yes/no tests that compare a candidate with a string fixed at construction, with the
 * case chosen by an integer. Most cases check whether an id field of the candidate equals that
 * string. Any variant without its own case is treated as a patrol spot id check.
 */
package app.adapter;

import java.util.function.Predicate;

import org.cyberix.android.app.smart_home.ui.activity.devices.EColorTemperature;
import org.cyberix.android.iotapi.entity.account.HouseAccess;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.camera.CameraPatrolSpot;
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary;

public final class TextMatcher implements Predicate {
    public final String text;
    public final int variant;

    public TextMatcher(String str, int i) {
        this.variant = i;
        this.text = str;
    }

    @Override
    public final boolean test(Object obj) {
        switch (variant) {
            case 0:
                String str = (String) obj;
                // The direction is reversed here: the candidate is the prefix and the stored text
                // is the full string. For example, stored text "ABC-9" matches the candidate
                // "ABC". DeviceFilter uses this case to test one SSID against each entry of the
                // adapter's prefix list.
                return this.text.startsWith(str);
            case 1:
                return ((HouseAccess) obj).getHouseId().equals(this.text);
            case 2:
                CameraCommon cameraCommon = (CameraCommon) obj;
                return cameraCommon.getDeviceId().equals(this.text);
            case 3:
                return EColorTemperature.matchesHex(this.text, (EColorTemperature) obj);
            case 4:
                return this.text.equals(((LocalScriptHubSummary.LocalScriptHub) obj).getHubNodeId());
            default:
                return ((CameraPatrolSpot) obj).getId().equals(this.text);
        }
    }
}
