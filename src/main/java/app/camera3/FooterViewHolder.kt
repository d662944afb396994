/*
 * Parcelable creator that rebuilds a TimelineSavedState from a Parcel, reading the remaining
 * fields after the constructor has run.
 */
package app.camera3

import android.os.Parcel
import android.os.Parcelable

class FooterViewHolder : Parcelable.Creator<TimelineSavedState> {

    override fun createFromParcel(inStream: Parcel): TimelineSavedState =
        with(TimelineSavedState(inStream)) {
            isLive = true
            // Reads must follow the write order exactly: a float zoom, a byte auto-scroll flag,
            // two longs, then the byte live flag.
            zoomScale = inStream.readFloat()
            autoScroll = inStream.readByte() != 0.toByte()
            position = inStream.readLong()
            duration = inStream.readLong()
            isLive = inStream.readByte() != 0.toByte()
            this
        }

    override fun newArray(size: Int): Array<TimelineSavedState?> = arrayOfNulls(size)
}
