/*
 * Holds a polygon's vertices in a mutable list, with colours, optional elisId and mode, a zoneId
 * and a mutable isUserModified flag.
 */
package app.colorpicker

import android.graphics.PointF

data class PolygonItem(
    val id: Int,
    val elisId: Int?,
    val color: Int,
    val innerColor: Int,
    val vertices: ArrayList<PointF>,

    var isUserModified: Boolean,

    val mode: String?,
    val zoneId: Int

)
