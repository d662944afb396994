/*
 * Serializable perimeter limits: by default four regions of up to six vertices, with all four
 * PerimeterPolys modes allowed.
 */
package org.cyberix.android.iotapi.entity.camera

import java.io.Serializable

data class PerimeterRanges(
    val sense: SenseValue = SenseValue(4),
    val maxRegions: Int = 4,
    val maxVertices: Int = 6,
    val mode: List<String> = arrayListOf(
        PerimeterPolys.MODE_INSIDE,
        PerimeterPolys.MODE_OUTSIDE,
        PerimeterPolys.MODE_2WAY,
        PerimeterPolys.MODE_CONTACT,
    )
) : Serializable
