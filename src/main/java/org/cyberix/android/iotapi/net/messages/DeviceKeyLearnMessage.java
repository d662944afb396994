/*
 * Socket message with a device id, key and title that can also be passed through an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * rebuilds instances through that constructor. Fields inherited from BaseSocketMessage are not
 * written, so they come back empty after a round trip.
 */
package org.cyberix.android.iotapi.net.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceKeyLearnMessage extends BaseSocketMessage implements Parcelable {
    private String deviceId;
    private String key;
    private String title;

    /**
     * No-arg constructor for building the message without a Parcel.
     */
    public DeviceKeyLearnMessage() {
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        String value = this.deviceId;
        dest.writeString(value);
        value = this.key;
        dest.writeString(value);
        value = this.title;
        dest.writeString(value);
    }

    /**
     * Reads deviceId, key and title in the order writeToParcel wrote them; changing only one side
     * shifts values into the wrong fields.
     */
    public DeviceKeyLearnMessage(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.key = parcel.readString();
        this.title = parcel.readString();
    }

    public static final Parcelable.Creator<DeviceKeyLearnMessage> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new DeviceKeyLearnMessage(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DeviceKeyLearnMessage[size];
        }
    };
}
