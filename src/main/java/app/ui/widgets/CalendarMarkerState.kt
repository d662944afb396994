/*
 * Carries a calendar's marked dates and marker style through parcelling, plus a fill paint, a
 * calendar instance and mutable drawing offsets kept for drawing.
 */
package app.ui.widgets

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class CalendarMarkerState(
	val dates: Set<Long>,
	val markerColor: Int,
	val dayOfMonthDrawMarkerSize: Float,
	val markerWeightIncreaseFactor: Float,
) : Parcelable {
	val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
	}
	val calendar: Calendar = Calendar.getInstance()
	var offsetX: Float = 0f
	var offsetY: Float = 0f
	override fun describeContents(): Int = 0
	/**
	 * Only the four constructor values are written, in declaration order; paint, calendar and
	 * offsets are not.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLongArray(dates.toLongArray())
		dest.writeInt(markerColor)
		dest.writeFloat(dayOfMonthDrawMarkerSize)
		dest.writeFloat(markerWeightIncreaseFactor)
	}
	companion object {
		@JvmField val CREATOR = DateRangeCreator()
	}
}
