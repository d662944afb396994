/*
 * Parcelable holder of three public strings: version, API and currentTime.
 */
package org.cyberix.android.iotapi.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatformVersion implements Parcelable {
    public static final Parcelable.Creator<PlatformVersion> CREATOR = new Parcelable.Creator<PlatformVersion>() {
        @Override
        public final PlatformVersion createFromParcel(Parcel in) {
            // Builds through the int constructor, then fills the public fields in the order
            // writeToParcel wrote them: version, API, currentTime.
            PlatformVersion version = new PlatformVersion(0);
            version.version = in.readString();
            version.API = in.readString();
            version.currentTime = in.readString();
            return version;
        }

        @Override
        public final PlatformVersion[] newArray(int size) {
            return new PlatformVersion[size];
        }
    };
    public String API;
    public String currentTime;
    public String version;

    public PlatformVersion() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel above; all three values are strings, so a
        // mismatch would swap them without any error.
        dest.writeString(this.version);
        dest.writeString(this.API);
        dest.writeString(this.currentTime);
    }

    /**
     * The int argument is ignored, and all fields stay null, as with the no-argument constructor.
     */
    public PlatformVersion(int i) {
    }
}
