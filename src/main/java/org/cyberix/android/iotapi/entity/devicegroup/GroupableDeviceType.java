/*
 * Lists a set of device kinds, each constant wrapping the EDeviceClassType of the same name.
 * Adding a class type here means adding a constant with its matching EDeviceClassType.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public enum GroupableDeviceType {
    LIGHT_STRIP(EDeviceClassType.LIGHT_STRIP),
    LIGHT(EDeviceClassType.LIGHT),
    THERMOSTAT(EDeviceClassType.THERMOSTAT),
    THERMORADIATOR(EDeviceClassType.THERMORADIATOR),
    RELAY(EDeviceClassType.RELAY),
    PLUG(EDeviceClassType.PLUG),
    AC(EDeviceClassType.AC),
    TV(EDeviceClassType.TV),
    FAN(EDeviceClassType.FAN),
    STB(EDeviceClassType.STB),
    SOUNDBAR(EDeviceClassType.SOUNDBAR),
    AUDIO_SYSTEM(EDeviceClassType.AUDIO_SYSTEM),
    CHANDELIER(EDeviceClassType.CHANDELIER)
    ;

    /**
     * Exposes the wrapped type directly. Going from an EDeviceClassType back to a constant means
     * scanning values() and comparing this field.
     */
    public final EDeviceClassType classType;

    GroupableDeviceType(EDeviceClassType classType) {
        this.classType = classType;
    };

}
