/*
 * Holds the display state for one controller row in a list. A row has a title given either as a
 * string resource or as a plain string, plus connection and enabled flags. fromController picks
 * between the two title forms based on the controller type. All constructors chain to the last
 * one, which sets the final fields.
 */
package app.adapter;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.house.Controller;

public final class ControllerItem {

    public final String id;
    public boolean enabled;
    public final boolean active;
    public final boolean local;
    public int titleResId;
    public String title;
    public final int statusResId;

    /**
     * Sets a resource title and leaves title null, with the unavailable status text and local set
     * to false.
     */
    public ControllerItem(String str, int i, boolean z, boolean z2) {
        this(str, z, R.string.unavailable, false);
        this.enabled = z2;
        this.titleResId = i;
    }

    /**
     * Sets a plain-string title and leaves titleResId at 0, so consumers must check which of the
     * two title forms is set.
     */
    public ControllerItem(String str, String str2, boolean z, int i, boolean z2, boolean z3) {
        this(str, z, i, z2);
        this.enabled = z3;
        this.title = str2;
    }

    public static ControllerItem fromController(Controller controller) {
        // The type check ignores case, so "virtualmqtt" also gets the resource title. In both
        // branches, active comes from isConnected and enabled from isIrcOverMqtt.
        if (controller.getTypeController().equalsIgnoreCase("VirtualMQTT")) {
            return new ControllerItem(controller.getId(), R.string.virtual_mqtt_hub_title, controller.isConnected(), controller.isIrcOverMqtt());
        }
        String str = controller.title;
        // A null controller title becomes an empty string, so title is never null on this path.
        if (str == null) {
            str = "";
        }
        return new ControllerItem(controller.getId(), str, controller.isConnected(), R.string.unavailable, false, controller.isIrcOverMqtt());
    }

    public ControllerItem(String str, boolean z, int i, boolean z2) {
        this.id = str;
        this.statusResId = i;
        this.active = z;
        this.local = z2;
    }
}
