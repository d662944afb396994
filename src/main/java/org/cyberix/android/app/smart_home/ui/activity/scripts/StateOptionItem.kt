/*
 * Holds one selectable option's title, nullable id, optional hint and icon resource, with zero
 * meaning no icon.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

data class StateOptionItem(
    val title: String,
    val id: Int?,
    val hint: String? = null,
    val iconRes: Int = 0
) {
    override fun toString(): String =
        "RadioSelectItem(title=$title, id=$id, hint=$hint, iconRes=$iconRes)"
}
