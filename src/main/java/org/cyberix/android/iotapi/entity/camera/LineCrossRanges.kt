/*
 * Serializable limits for line-crossing settings; Gson also reads maxLines from max_lines, and
 * four lines are allowed by default.
 */
package org.cyberix.android.iotapi.entity.camera

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LineCrossRanges(
    val sense: SenseValue = SenseValue(4),
    @SerializedName(value = "maxLines", alternate = ["max_lines"]) val maxLines: Int = 4,
    val mode: MutableList<String> = mutableListOf()
) : Serializable
