/*
 * Holds one zone record: an optional id and mode, and its vertices as a list of VertexJson.
 */
package app.colorpicker

import com.google.gson.annotations.SerializedName

data class ZoneJson(
    @field:SerializedName("id") val id: Int?,
    @field:SerializedName("mode") val mode: String?,
    @field:SerializedName("vertices") val vertices: List<VertexJson>
)
