/*
 * Describes one onboarding page with a type, title, body text and image reference, and can be
 * passed as a Parcel. The only constructor reads a Parcel. The text getters turn missing strings
 * into empty ones, and type has no getter.
 */
package org.cyberix.android.iotapi.entity.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Модель типга на одной странице с информацией по подключению устройства
 */
public class OnboardingPage implements Parcelable {
    private String type;
    private String title;
    private String body;
    private String image;

    public OnboardingPage(Parcel in) {
        // The read order must match writeToParcel: type, title, body, image.
        type = in.readString();
        title = in.readString();
        body = in.readString();
        image = in.readString();
    }

    //region Геттеры
    public String getBody() {
        if (body != null)
            return body;
        return "";
    }

    public String getImage() {
        if (image != null)
            return image;
        return "";
    }

    public String getTitle() {
        if (title != null)
            return title;
        return "";
    }
    //endregion

    //region Parcelable
    public static final Creator<OnboardingPage> CREATOR = new Creator<OnboardingPage>() {
        @Override
        public OnboardingPage createFromParcel(Parcel in) {
            return new OnboardingPage(in);
        }

        @Override
        public OnboardingPage[] newArray(int size) {
            return new OnboardingPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads, so a change to one side must be
        // made on the other.
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(image);
    }
    //endregion
}
