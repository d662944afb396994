/*
 * Carries a user-entered DSK code together with a device type that the constructor fixes, so
 * callers pass only the code.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

/**
 * Тело запроса для добавления Z-Way устройство
 * по коду DSK
 *
 */
public class DskBody implements Serializable {

    /**
     * Тип устройства ({@code Z_WAY_DEVICE})
     */
    public final String deviceType;

    /**
     * Код DSK
     */
    public final String dskPart;

    public DskBody(String dskPart) {
        deviceType = "Z_WAY_DEVICE";
        this.dskPart = dskPart;
    }
}
