/*
 * Immutable holder for a device MAC and a Wi-Fi name and password, all set once by the constructor
 * without checks.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

/**
 * Информация о WIFI сети, необходимая для
 * добавления WIFI QR кода
 *
 */
public class WifiQrInfo implements Serializable {

    /**
     * MAC-адрес устройства
     */
    public final String mac;

    /**
     * Имя сети WIFI
     */
    public final String ssid;

    /**
     * Пароль от сети WIFI
     */
    public final String password;

    public WifiQrInfo(String mac, String ssid, String password) {
        this.mac = mac;
        this.ssid = ssid;
        this.password = password;
    }
}
