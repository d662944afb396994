/*
 * Holds a room of a house (id, house id, trimmed title, device and camera id lists, and validation
 * results) and can be passed between components as a Parcel or as a Serializable. For list
 * diffing, two rooms are the same item when their id and house id match. Their contents match when
 * title and house id match, unless the isChanged flag forces one mismatch. Getters replace null
 * fields with empty strings or fresh empty lists.
 */
package org.cyberix.android.iotapi.entity.house;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.IDiffItem;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;

public class Room implements Parcelable, IDiffItem<Room>, Cloneable, Serializable {
    private final String houseId;
    private String id = "";
    private String title;
    private List<String> deviceList;
    private List<String> cameraList;
    private List<ValidationWarning> validationWarnings;
    private List<ValidationWarning> validationErrors;
    /** The room's name for the voice assistant, as the server sends it. */
    private String voiceName;

    public Room(String houseId, String title) {
        this.houseId = houseId;
        // TextUtils.isEmpty is true for null and empty text, so those are stored unchanged and
        // only other titles are trimmed, e.g. " Hall " becomes "Hall".
        this.title = TextUtils.isEmpty(title) ? title : title.trim();
    }

    /**
     * Set by callers to make the next areContentsTheSame call report a difference; that call
     * clears it on both rooms.
     */
    public boolean isChanged;
    /**
     * Not parcelled, so a room rebuilt from a Parcel starts expanded.
     */
    public boolean isExpanded = true;

    //region Parcelable
    public static final Creator<Room> CREATOR = new Creator<>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Room(Parcel); isChanged and isExpanded are
        // not written.
        dest.writeString(id);
        dest.writeString(houseId);
        dest.writeString(title);
        dest.writeStringList(deviceList);
        dest.writeStringList(cameraList);
        // Copying through the getter turns a null list into an empty ArrayList, so a room read
        // back has empty rather than null validation lists.
        dest.writeSerializable(new ArrayList<>(getValidationWarnings()));
        dest.writeSerializable(new ArrayList<>(getValidationErrors()));
        dest.writeString(voiceName);
    }

    public Room(Parcel in) {
        this.id = in.readString();
        this.houseId = in.readString();
        this.title = in.readString();
        this.deviceList = in.createStringArrayList();
        this.cameraList = in.createStringArrayList();
        this.validationWarnings = (List<ValidationWarning>) in.readSerializable();
        this.validationErrors = (List<ValidationWarning>) in.readSerializable();
        this.voiceName = in.readString();
    }
    //endregion

    @Override
    public boolean areItemsTheSame(Room other) {
        // The getters map null to an empty string, so null fields compare equal to empty ones.
        return other.getId().equals(getId()) && other.getHouseId().equals(getHouseId());
    }

    @Override
    public boolean areContentsTheSame(Room other) {
        // A pending isChanged makes only this one call return false, after which comparison falls
        // back to title and house id.
        if (isChanged) {
            other.isChanged = false;
            isChanged = false;
            return false;
        } else
            return other.getTitle().equals(getTitle()) && other.getHouseId().equals(getHouseId());
    }

    public List getDeviceList() {
        return deviceList == null ? new ArrayList<>() : deviceList;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    public String getValidationMessage() {
        // Errors take precedence: the first error's message, then the first warning's, otherwise
        // an empty string.
        if (hasValidationErrors())
            return validationErrors.get(0).getMessage();
        if (validationWarnings != null && !validationWarnings.isEmpty())
            return validationWarnings.get(0).getMessage();
        return "";
    }

    //region Геттеры
    public String getHouseId() {
        return houseId == null ? "" : houseId;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    /** The name the voice assistant knows the room by; "" when the server sends none. */
    public String getVoiceName() {
        return voiceName == null ? "" : voiceName;
    }

    /** The voice name is the room's own title (ignoring case), not one set apart for the assistant. */
    public boolean isVoiceNameDefault() {
        return getVoiceName().equalsIgnoreCase(title == null ? "" : title.trim());
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public List<ValidationWarning> getValidationErrors() {
        return validationErrors == null ? new ArrayList<>() : validationErrors;
    }

    public List<ValidationWarning> getValidationWarnings() {
        return validationWarnings == null ? new ArrayList<>() : validationWarnings;
    }

    public boolean hasValidationErrors() {
        return validationErrors != null && !validationErrors.isEmpty();
    }
    //endregion

    //region Сеттеры
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = TextUtils.isEmpty(title) ? title : title.trim();
    }

    public void setValidationErrors(List validationErrors) {
        this.validationErrors = validationErrors;
    }

    public void setValidationWarnings(List validationWarnings) {
        this.validationWarnings = validationWarnings;
    }

    //endregion

    @Override
    public String toString() {
        return "Room{" +
                "id='" + id + '\'' +
                ", houseId='" + houseId + '\'' +
                ", title='" + title + '\'' +
                ", deviceList=" + deviceList +
                ", isExpanded=" + isExpanded +
                '}';
    }
}
