/*
 * Serializable named polygon of vertices with an optional id and mode, plus the four mode string
 * constants that PerimeterRanges also uses.
 */
package org.cyberix.android.iotapi.entity.camera

import java.io.Serializable

data class PerimeterPolys(
    val id: Int? = null,
    val name: String = "",
    val mode: String? = null,
    val vertices: List<PerimeterPolysVertex> = emptyList()
) : Serializable {
    companion object {
        const val MODE_INSIDE = "inside"
        const val MODE_OUTSIDE = "outside"
        const val MODE_2WAY = "2way"
        const val MODE_CONTACT = "contact"
    }
}
