/*
 * Carries raw scanned QR data together with a device type that the constructor fixes, so callers
 * supply only the scanned text.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

/**
 * Тело запроса для добавления Z-Way устройства
 * сканированием QR код
 */
public class QrCodeBody implements Serializable{

    /**
     * Тип устройства ({@code Z_WAY_DEVICE})
     */
    public final String deviceType;

    /**
     * Данные, считанные с помощью камеры
     */
    public final String qrCode;

    public QrCodeBody(String qrCode) {
        deviceType = "Z_WAY_DEVICE";
        this.qrCode = qrCode;
    }
}
