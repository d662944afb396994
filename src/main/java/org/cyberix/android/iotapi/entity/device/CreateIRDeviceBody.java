/*
 * Request body for creating a device, with three constructors. One is tied to an IR template id,
 * one carries neither a template nor settings, and one carries a DeviceSettings built from an
 * address.
 */
package org.cyberix.android.iotapi.entity.device;

import android.text.TextUtils;

import app.model.DeviceType;

public class CreateIRDeviceBody {

    private String irTemplateId;
    private String title;
    private String classType;
    private DeviceSettings settings;
    private String deviceType;
    public CreateIRDeviceBody(String irTemplateId, String title, DeviceType classType, String deviceType) {
        // The DeviceType is stored by its enum name; a null type leaves classType null.
        if (classType != null) {
            this.classType = classType.name();
        }
        this.irTemplateId = irTemplateId;
        this.deviceType = deviceType;

        // An empty or null title leaves the field null instead of storing an empty string.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    public CreateIRDeviceBody(String title, DeviceType classType, String deviceType) {
        if (classType != null) {
            this.classType = classType.name();
        }

        this.deviceType = deviceType;

        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    public CreateIRDeviceBody(String title, DeviceType classType, String deviceType, String address) {
        if (classType != null) {
            this.classType = classType.name();
        }

        this.deviceType = deviceType;
        this.settings = new DeviceSettings(address);
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }
}
