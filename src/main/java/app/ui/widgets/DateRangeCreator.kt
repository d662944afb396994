/*
 * Reads a CalendarMarkerState back from a parcel in the order writeToParcel wrote it.
 */
package app.ui.widgets

import android.os.Parcel
import android.os.Parcelable

class DateRangeCreator : Parcelable.Creator<CalendarMarkerState> {
	override fun createFromParcel(source: Parcel): CalendarMarkerState = CalendarMarkerState(
		source.createLongArray()!!.toSet(),
		source.readInt(),
		source.readFloat(),
		source.readFloat(),
	)

	override fun newArray(size: Int): Array<CalendarMarkerState?> = arrayOfNulls(size)
}
