/*
 * Colours of a list item's leading icon: icon tint, the background behind it and the hint text
 * colour, as colour resources.
 */
package app.ui.widgets

import androidx.annotation.ColorRes

class LeadingIconStyle(
    @ColorRes val iconColor: Int,
    @ColorRes val backgroundColor: Int,
    @ColorRes val hintColor: Int,
)
