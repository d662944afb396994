/*
 * Models a gateway controller of a house, with null-tolerant getters that fall back to empty
 * strings, ordering by title, and type checks that tell IR-capable controllers apart. Model, MAC
 * and software version are read through ControllerAdditionalInfo, and capabilities through the
 * nested ControllerSettings. CONTROLLER_TYPE names the controller kinds that ControllerAddBody
 * carries.
 */
package org.cyberix.android.iotapi.entity.house;

import java.io.Serializable;
import java.util.List;

/**
 * Контроллер. По сути это шлюз, связывающий устройства и IOT.
 */
public class Controller implements Serializable, Comparable {

    public String id = "";
    public String houseId = "";
    private ControllerAdditionalInfo additionalInfo;
    public String title = "";
    private String typeController;
    public String status = "";
    public ControllerSettings settings;
    public String ipAddress;
    public long lastActivity;
    private List<String> nodeIds;
    public boolean virtual;

    public final ControllerAdditionalInfo getAdditionalInfo() {
        return this.additionalInfo;
    }

    public final String getControllerModel() {
        String str;

        ControllerAdditionalInfo controllerAdditionalInfo = this.additionalInfo;
        // Falls back to empty when either the additional info or its controllerModel is null; the
        // assignment inside the condition keeps the value for the return.
        if (controllerAdditionalInfo == null || (str = controllerAdditionalInfo.controllerModel) == null) {
            str = "";
        }

        return str;
    }

    /** The controller type under the name the wizard reads (for example "VirtualMQTT"). */
    public final String getType() {
        return getTypeController();
    }

    public final String getTypeController() {
        // Replaces a null type with empty and stores it, so later calls and isHubObnoVo
        // never get null.
        if (this.typeController == null) {
            this.typeController = "";
        }

        return this.typeController;
    }

    @Override
    public final int compareTo(Object o) {
        String str;
        String str2;

        // Orders by title ignoring case, with a null title treated as empty. For example "Beta"
        // and "alpha" compare as "beta" against "alpha", so "alpha" sorts first. The cast throws
        // ClassCastException for any other type.
        Controller controller = (Controller) o;
        String str3 = this.title;
        String str4 = "";
        if (str3 == null) {
            str = str4;
        } else {
            str = str3;
        }

        String lowerCase = str.toLowerCase();
        String str5 = controller.title;
        if (str5 == null) {
            str2 = str4;
        } else {
            str2 = str5;
        }

        return lowerCase.compareTo(str2.toLowerCase());
    }

    public final String getMac() {
        String mac;

        ControllerAdditionalInfo controllerAdditionalInfo = this.additionalInfo;
        // Without additional info the MAC is empty; otherwise ControllerAdditionalInfo.getMac
        // returns it upper-cased.
        if (controllerAdditionalInfo != null) {
            mac = controllerAdditionalInfo.getMac();
        } else {
            mac = "";
        }

        return mac;
    }

    public final String getSoftwareVersion() {
        String softwareVersion2;

        ControllerAdditionalInfo controllerAdditionalInfo = this.additionalInfo;
        if (controllerAdditionalInfo != null) {
            softwareVersion2 = controllerAdditionalInfo.softwareVersion;
        } else {
            softwareVersion2 = "";
        }

        return softwareVersion2;
    }

    public final boolean isConnected() {
        // This is an exact, case-sensitive match, whereas ControllerModel.isConnected ignores
        // case.
        return "CONNECTED".equals(this.status);
    }

    public final boolean hasNodes() {
        List<String> list = this.nodeIds;
        // False both for a null list and for an empty one.
        return list != null && list.size() != 0;
    }

    public final String getId() {
        String str = this.id;
        if (str == null) {
            str = "";
        }
        return str;
    }

    public final boolean isHubObnoVo() {
        // Substring match ignoring case, so a type such as "HUB_IR_CONTROLLER" matches.
        return getTypeController().toLowerCase().contains("hub_ir_controller");
    }

    public final boolean isIrcOverMqtt() {
        ControllerSettings controllerSettings = this.settings;
        if (controllerSettings != null) {
            List<String> list = controllerSettings.capabilities;
            // True only when settings has a capabilities list containing "IRC" and the type equals
            // "MQTT" in any case.
            if (list != null && list.contains("IRC") && getTypeController().equalsIgnoreCase("MQTT")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // A null title or status prints as "null".
        return this.title + " " + this.status;
    }

    /**
     * Serializable like Controller, so a serialized Controller can carry its settings.
     */
    public static class ControllerSettings implements Serializable {
        private String current_baud_rate;
        private String current_protocol;
        public List<String> capabilities;

        /**
         * Static accessors that take the instance as an argument; a null argument throws
         * NullPointerException.
         */
        public static String getCurrentBaudRate(ControllerSettings controllerSettings) {
            return controllerSettings.current_baud_rate;
        }

        public static String getCurrentProtocol(ControllerSettings controllerSettings) {
            return controllerSettings.current_protocol;
        }
    }

    /**
     * Referenced by ControllerAddBody.typeCtl to state which kind of controller is being added.
     */
    public enum CONTROLLER_TYPE {
        Z_WAY,
        EthernetCom,
        VirtualHTTP,
        ZIGBEE_CONTROLLER,
        IRC_CONTROLLER,
        MQTT,
        VIRTUAL_MQTT,
        MATTER_CONTROLLER,
        HUB_IR_CONTROLLER,
        IRC_HUB
    }
}
