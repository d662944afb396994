/*
 * Carries the timeline's zoom, auto-scroll, position, duration and live flags through view state
 * saving, written after the superclass state.
 */
package app.camera3

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class TimelineSavedState : View.BaseSavedState {
    var zoomScale = 0f
    var autoScroll = false
    var position = 0L
    var duration = 0L
    var isLive = false

    constructor(parcel: Parcel) : super(parcel)
    constructor(parcelable: Parcelable?) : super(parcelable)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // A reader must take the fields in this exact order: float, byte, long, long, byte; each
        // boolean is one byte, 1 for true.
        out.writeFloat(zoomScale)
        out.writeByte(if (autoScroll) 1.toByte() else 0.toByte())
        out.writeLong(position)
        out.writeLong(duration)
        out.writeByte(if (isLive) 1.toByte() else 0.toByte())
    }

    companion object {
        @JvmField
        val CREATOR = FooterViewHolder()
    }
}
