/*
 * Immutable value for one LED animation choice: its value id, display title and drawable icon.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.annotation.DrawableRes

data class ScriptLedAnimationOption(
    val valueId: String,
    val title: String,
    @param:DrawableRes val icon: Int,
)
