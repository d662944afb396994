/*
 * Base for parcelable view state that keeps the parent view's state. A constructor given
 * EMPTY_STATE stores null, and reading a null from a parcel gives back EMPTY_STATE, so the
 * placeholder survives a round trip. The no-argument constructor leaves superState null.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.IndexedCreator;

public abstract class ViewSavedState implements Parcelable {
    // Stands in for a missing super state.
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new IndexedCreator(12);
    public final Parcelable superState;

    public ViewSavedState() {
        this.superState = null;
    }

    public final int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
    }

    public ViewSavedState(Parcelable superState) {
        // Null is rejected, so a caller with no parent state must pass EMPTY_STATE explicitly.
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public ViewSavedState(Parcel parcel, ClassLoader classLoader) {
        // A parcel holding null yields EMPTY_STATE, so superState built this way is never null.
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }
}
