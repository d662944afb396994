/*
 * Immutable value of a title, target value, hint and icon, compared by value.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

data class CameraAbilityOption(
    val targetValue: String,
    val title: Int,
    val hint: Int,
    val icon: Int
)
