/*
 * Holds one zone record: an optional id and mode, and its vertices as a list of VertexJson.
 */
package app.colorpicker

import tc.b_2

data class ZoneJson(
    @field:b_2("id") val id: Int?,
    @field:b_2("mode") val mode: String?,
    @field:b_2("vertices") val vertices: List<VertexJson>
)
