/*
 * Parcelable wrapper for one device class name, so it can be passed between Android components.
 * The parcel holds only that one string.
 */
package org.cyberix.android.iotapi.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceClass implements Parcelable {
    @SerializedName("class")
    String deviceClass;

    public DeviceClass() {}

    public DeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    /**
     * A null class is read as an empty string.
     */
    public final String getDeviceClass() {
        return deviceClass != null ? deviceClass : "";
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.deviceClass);
    }

    /**
     * Rebuilds the object through the no-argument constructor and sets the field directly,
     * mirroring writeToParcel. A null that was written comes back as null.
     */
    public static final Creator<DeviceClass> CREATOR = new Creator<DeviceClass>() {
        public final DeviceClass createFromParcel(Parcel parcel) {
            DeviceClass deviceClass = new DeviceClass();
            deviceClass.deviceClass = parcel.readString();
            return deviceClass;
        }

        public final DeviceClass[] newArray(int size) {
            return new DeviceClass[size];
        }
    };
}
