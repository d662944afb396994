/*
 * Holds one line record with start (x0, y0) and end (x1, y1) integer coordinates and a name; id
 * and mode may be null.
 */
package app.colorpicker

import com.google.gson.annotations.SerializedName

data class LineJson(
    @field:SerializedName("id") val id: Int?,
    @field:SerializedName("mode") val mode: String?,
    @field:SerializedName("x0") val x0: Int,
    @field:SerializedName("y0") val y0: Int,
    @field:SerializedName("x1") val x1: Int,
    @field:SerializedName("y1") val y1: Int,
    @field:SerializedName("name") val name: String
)
