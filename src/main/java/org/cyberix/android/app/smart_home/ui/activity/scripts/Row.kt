/*
 * Immutable value of a title, optional type and heater flag, compared by value.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

internal data class Row(
    val title: String,
    val type: String?,
    val isHeater: Boolean
)
