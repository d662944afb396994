/*
 * Parcelable update status for a local center. Its getters turn null or empty text into empty
 * strings.
 */
package org.cyberix.android.iotapi.entity.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LocalCenterUpdateData implements Parcelable {
    public static final Parcelable.Creator<LocalCenterUpdateData> CREATOR = new Parcelable.Creator<LocalCenterUpdateData>() {
        @Override
        public final LocalCenterUpdateData createFromParcel(Parcel source) {
            return new LocalCenterUpdateData(source);
        }

        @Override
        public final LocalCenterUpdateData[] newArray(int size) {
            return new LocalCenterUpdateData[size];
        }
    };
    private int HaveUpdate;
    private String UpdateUrl;
    private String message;
    private String status;

    public LocalCenterUpdateData() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getMessage() {
        // TextUtils.isEmpty treats null and empty alike, so the result is never null.
        return TextUtils.isEmpty(this.message) ? "" : this.message;
    }

    public final String getUpdateUrl() {
        return TextUtils.isEmpty(this.UpdateUrl) ? "" : this.UpdateUrl;
    }

    /** The center answered the command with status ERR (a refused or failed update command). */
    public final boolean hasError() {
        return "ERR".equals(this.status);
    }

    public final boolean isUpdateAvailable() {
        // Both 1 and 2 mean an update exists. 0, the value when the field is unset, means none, as
        // does any other value.
        int i = this.HaveUpdate;
        return i == 2 || i == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.status);
        dest.writeInt(this.HaveUpdate);
        dest.writeString(this.UpdateUrl);
    }

    public LocalCenterUpdateData(Parcel source) {
        this.message = source.readString();
        this.status = source.readString();
        this.HaveUpdate = source.readInt();
        this.UpdateUrl = source.readString();
    }
}
