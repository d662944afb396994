/*
 * Holds controller details such as versions, vendor and model, with MAC and serial normalized when
 * read.
 */
package org.cyberix.android.iotapi.entity.house;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Доп. информация о контроллере
 */
public class ControllerAdditionalInfo implements Serializable {

    public String softwareVersion;
    public String sdkSubVersion = "";
    public String zWaveSubModule = "";
    private String mac;
    private String serial;
    public String vendor;
    public String model;
    public String controllerModel;

    public final String getMac() {
        // TextUtils.isEmpty covers both null and "", which give ""; otherwise "aa:bb" becomes
        // "AA:BB". getSerial follows the same rule.
        return !TextUtils.isEmpty(this.mac) ? this.mac.toUpperCase() : "";
    }

    public final String getSerial() {
        return !TextUtils.isEmpty(this.serial) ? this.serial.toUpperCase() : "";
    }
}
