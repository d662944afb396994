/*
 * Holds a device's settings, with className recording which settings variant applies. The icon
 * constructor sets the IR class name and marks the settings custom, while setAddress switches to
 * the router class name.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.List;

public class DeviceSettings implements Serializable {
    public static final String IR_CLASS_NAME = "IrDeviceSettings";
    private static final String ROUTER_CLASS_NAME = "RouterDeviceSettings";
    public String className;
    public String iconName;
    /**
     * Boxed so that an unset value stays null; isCustom() reports that case as false.
     */
    private Boolean isCustom;
    private Boolean smartStart;
    private String address;

    public String productId;
    public String hwVersion;
    public String manufacturerId;
    public String securityScheme;
    public String productTypeId;
    public String templateId;
    public String transport;
    public List<String> securityCapabilities;

    public DeviceSettings(String iconName) {
        this.className = IR_CLASS_NAME;
        this.iconName = iconName;
        this.isCustom = true;
    }

    public DeviceSettings() {
    }

    public final String getAddress() {
        return address != null ? address : "";
    }

    public final Boolean isCustom() {
        return isCustom != null ? isCustom : false;
    }

    /**
     * Assigning an address always overwrites className with ROUTER_CLASS_NAME, replacing an IR
     * class name set by the icon constructor.
     */
    public final void setAddress(String address) {
        this.className = ROUTER_CLASS_NAME;
        this.address = address;
    }
}
