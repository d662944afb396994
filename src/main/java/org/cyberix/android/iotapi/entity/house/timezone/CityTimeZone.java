/*
 * Holds one city's time zone entry (continent, city key, label and offset text), can be passed as
 * a Parcel, and sorts by whole offset hours. getOffsetHours parses the hour part out of the offset
 * text. compareTo uses only that number, so minutes and the label play no part in ordering.
 */
package org.cyberix.android.iotapi.entity.house.timezone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Модель для представления тайм зоны и города
 */
public class CityTimeZone implements Parcelable, Comparable {
    private final String continent;
    private final String cityKey;
    private final String label;
    private final String offset;

    public CityTimeZone(String continent, String cityKey, String label, String offset) {
        this.continent = continent;
        this.cityKey = cityKey;
        this.label = label;
        this.offset = offset;
    }

    //region Геттеры
    public String getCityKey() {
        return cityKey;
    }

    public String getContinent() {
        return continent;
    }

    public String getUtcLabel() {
        // For offset "+03:00" and label "Tokyo" this gives "UTC +03:00 Tokyo".
        return "UTC " + offset + " " + label;
    }

    public int getOffsetHours() {
        try {
            // For "+05:30", splitting on the sign gives "" and "05:30", and "05" then parses to 5;
            // a '-' sign makes the result negative. An offset without a sign has no second
            // element, and this or any other parse failure returns 0.
            String[] splitSign = offset.split("[+-]");
            String[] splitHours = splitSign[1].split(":");
            int hours = Integer.parseInt(splitHours[0]);
            return offset.contains("-") ? -hours : hours;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getOffset() {
        return offset;
    }
    //endregion

    //region Parcelable
    public static final Creator<CityTimeZone> CREATOR = new Creator<>() {
        @Override
        public CityTimeZone createFromParcel(Parcel in) {
            return new CityTimeZone(in);
        }

        @Override
        public CityTimeZone[] newArray(int size) {
            return new CityTimeZone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CityTimeZone(Parcel).
        dest.writeString(continent);
        dest.writeString(cityKey);
        dest.writeString(label);
        dest.writeString(offset);
    }

    public CityTimeZone(Parcel in) {
        continent = in.readString();
        cityKey = in.readString();
        label = in.readString();
        offset = in.readString();
    }
    //endregion

    @Override
    public int compareTo(Object o) {
        // Zones with the same whole hour compare as equal; for example +05:00 and +05:30 both give
        // 5.
        CityTimeZone that = (CityTimeZone) o;
        int result = 0;
        if (this.getOffsetHours() > that.getOffsetHours())
            result = 1;
        else if (this.getOffsetHours() < that.getOffsetHours())
            result = -1;
        return result;
    }
}
