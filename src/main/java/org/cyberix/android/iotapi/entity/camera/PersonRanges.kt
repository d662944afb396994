/*
 * Serializable person-detection limits whose line, region and vertex counts stay null when absent;
 * Gson reads each field under its camelCase name or the snake_case alternate.
 */
package org.cyberix.android.iotapi.entity.camera

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PersonRanges(
    val sense: SenseValue = SenseValue(5),
    @SerializedName(value = "maxLines", alternate = ["max_lines"]) val maxLines: Int? = null,
    @SerializedName(value = "maxRegions", alternate = ["max_regions"]) val maxRegions: Int? = null,
    @SerializedName(value = "maxVertices", alternate = ["max_vertices"]) val maxVertices: Int? = null,
    @SerializedName(value = "lineMode", alternate = ["line_mode"]) val lineMode: List<String> = mutableListOf(),
    @SerializedName(value = "polyMode", alternate = ["poly_mode"]) val polyMode: List<String> = mutableListOf()
) : Serializable {
    private companion object {
        /**
         * A fixed serialVersionUID means Java serialization does not derive one from the class
         * structure.
         */
        private const val serialVersionUID = 1L
    }
}
