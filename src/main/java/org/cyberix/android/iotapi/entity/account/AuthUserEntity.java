/*
 * Parcelable holder for a user's access and refresh tokens, username and password, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must write and read
 * the same four strings in the same order. CREATOR rebuilds instances through that constructor.
 */
package org.cyberix.android.iotapi.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthUserEntity implements Parcelable {
    public static final Parcelable.Creator<AuthUserEntity> CREATOR = new Parcelable.Creator<AuthUserEntity>() {
        @Override
        public final AuthUserEntity createFromParcel(Parcel source) {
            return new AuthUserEntity(source);
        }

        @Override
        public final AuthUserEntity[] newArray(int size) {
            return new AuthUserEntity[size];
        }
    };
    private String access_token;
    private String password;
    private String refresh_token;
    private String username;

    public AuthUserEntity() {
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no special content flags are set.
        return 0;
    }

    public final String getAccessToken() {
        return this.access_token;
    }

    public final String getRefreshToken() {
        return this.refresh_token;
    }

    public final String getUsername() {
        // A missing username reads as user, so this getter never returns null.
        String str = this.username;
        return str == null ? "user" : str;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.username);
        dest.writeString(this.password);
    }

    public AuthUserEntity(Parcel source) {
        this.access_token = source.readString();
        this.refresh_token = source.readString();
        this.username = source.readString();
        this.password = source.readString();
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
