/*
 * Parcelable creator for ModeOption: reads value, label and description back in the order
 * ModeOption.writeToParcel wrote them. kind is the number the ModeOption companion passes.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.camera.settings.ModeOption;

public final class ModeOptionCreator implements Parcelable.Creator<ModeOption> {

    public final int kind;

    public ModeOptionCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ModeOption createFromParcel(Parcel source) {
        String value = source.readString();
        String label = source.readString();
        String description = source.readString();
        return new ModeOption(value, label, description);
    }

    @Override
    public ModeOption[] newArray(int size) {
        return new ModeOption[size];
    }
}
