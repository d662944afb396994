/*
 * A Wi-Fi network read from a scanned WIFI: QR code (security type, SSID, password, the device MAC
 * given with it, hidden network flag), as the scanner screen parses it before handing on a
 * WifiQrInfo.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public final class WifiQrData {
    public final String securityType;
    public final String ssid;
    public final String password;
    public final String mac;
    public final boolean hidden;

    public WifiQrData(String securityType, String ssid, String password, String mac, boolean hidden) {
        this.securityType = securityType;
        this.ssid = ssid;
        this.password = password;
        this.mac = mac;
        this.hidden = hidden;
    }
}
