/*
 * A camera entry passed through bundles. It writes id, title and room in a fixed order that
 * CameraPickItemCreator reads back.
 */
package app.scripts.ui

import android.os.Parcel
import android.os.Parcelable

data class CameraPickItem(val id: String, val title: String, val room: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(room)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CameraPickItem> = CameraPickItemCreator()
    }
}
