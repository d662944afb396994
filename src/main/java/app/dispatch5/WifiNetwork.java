/*
 * Parcelable description of a Wi-Fi network: its SSID, a security code, a 0–3 signal bucket and
 * credential fields. equals and hashCode compare only the SSID, which lets scan entries merge by
 * name in a map.
 */
package app.dispatch5;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

import java.util.Objects;

public final class WifiNetwork implements Parcelable {

    public static final Parcelable.Creator<WifiNetwork> CREATOR = new ParcelableCreator(5);
    public String eapIdentity;
    public String eapPassword;
    public String key;
    public String password;
    public int security;
    public int signalLevel;
    public String ssid;

    /**
     * Capabilities containing "WPA" or "WEP" give security 1, which isSecured reports as true.
     * Anything else gives 2.
     */
    public WifiNetwork(ScanResult result) {
        this();
        ssid = result.SSID;
        int security;
        if (result.capabilities.contains("WPA") || result.capabilities.contains("WEP")) {
            security = 1;
        } else {
            security = 2;
        }
        this.security = security;
        // Signal buckets: -50 dBm or more gives 3, -65 to -51 gives 2, -80 to -66 gives 1, and
        // below -80 gives 0. For example, -70 maps to 1 and -81 maps to 0.
        signalLevel = result.level >= -50 ? 3 : result.level >= -65 ? 2 : result.level < -80 ? 0 : 1;
    }

    public WifiNetwork() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WifiNetwork)) {
            return false;
        }
        WifiNetwork network = (WifiNetwork) other;
        return Objects.equals(ssid, network.ssid);
    }

    @Override
    public final int hashCode() {
        // A null SSID hashes to 0, matching equals, which treats two null SSIDs as equal.
        String ssid = this.ssid;
        int prime = 31;
        int result = ssid != null? ssid.hashCode(): 0;
        return prime * result;
    }

    public final boolean isSecured() {
        return security == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(password);
        dest.writeString(eapIdentity);
        dest.writeString(eapPassword);
        dest.writeInt(security);
        dest.writeInt(signalLevel);
        dest.writeString(key);
    }

}
