/*
 * Parcelable creator chosen by kind: kind 5 reads a WifiNetwork back in the order its
 * writeToParcel wrote it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.dispatch5.WifiNetwork;

/**
 * Rebuilds a WifiNetwork from a Parcel, but only for kind 5. The reads must follow the writer's
 * exact order, four strings, two ints and one string; any mismatch shifts every later field.
 */
public final class ParcelableCreator implements Parcelable.Creator {

    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Every kind other than 5 throws on the first read instead of returning null.
        if (kind != 5) {
            throw new IllegalStateException("Unknown parcelable kind " + kind);
        }
        WifiNetwork network = new WifiNetwork();
        network.ssid = source.readString();
        network.password = source.readString();
        network.eapIdentity = source.readString();
        network.eapPassword = source.readString();
        network.security = source.readInt();
        network.signalLevel = source.readInt();
        network.key = source.readString();
        return network;
    }

    /**
     * Always gives a WifiNetwork array, whatever the kind.
     */
    @Override
    public Object[] newArray(int size) {
        return new WifiNetwork[size];
    }
}
