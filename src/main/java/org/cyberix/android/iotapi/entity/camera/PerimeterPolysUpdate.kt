/*
 * Serializable polygon update carrying an optional id, a mode and a vertex list, but no name.
 */
package org.cyberix.android.iotapi.entity.camera

import java.io.Serializable

data class PerimeterPolysUpdate(
    val id: Int? = null,
    val mode: String? = null,
    val vertices: List<PerimeterPolysVertex> = emptyList()
) : Serializable
