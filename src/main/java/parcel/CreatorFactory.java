/*
 * Parcelable creator for TutorialItem: reads image, title and description back in the order
 * TutorialItem.writeToParcel wrote them. kind is the number the TutorialItem companion passes.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import tutorial.TutorialItem;

public final class CreatorFactory implements Parcelable.Creator<TutorialItem> {

    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public TutorialItem createFromParcel(Parcel source) {
        int image = source.readInt();
        String title = source.readString();
        String description = source.readString();
        return new TutorialItem(image, title, description);
    }

    @Override
    public TutorialItem[] newArray(int size) {
        return new TutorialItem[size];
    }
}
