/*
 * Rebuilds a CameraPickItem from a parcel by reading id, title and room in the same order
 * writeToParcel writes them. A null string read back throws.
 */
package app.scripts.ui

import android.os.Parcel
import android.os.Parcelable

class CameraPickItemCreator : Parcelable.Creator<CameraPickItem> {
    override fun createFromParcel(parcel: Parcel): CameraPickItem {
        return CameraPickItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
    }

    override fun newArray(size: Int): Array<CameraPickItem?> {
        return arrayOfNulls(size)
    }
}
