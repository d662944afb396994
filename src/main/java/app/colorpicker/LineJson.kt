/*
 * Holds one line record with start (x0, y0) and end (x1, y1) integer coordinates and a name; id
 * and mode may be null.
 */
package app.colorpicker

import tc.b_2

data class LineJson(
    @field:b_2("id") val id: Int?,
    @field:b_2("mode") val mode: String?,
    @field:b_2("x0") val x0: Int,
    @field:b_2("y0") val y0: Int,
    @field:b_2("x1") val x1: Int,
    @field:b_2("y1") val y1: Int,
    @field:b_2("name") val name: String
)
