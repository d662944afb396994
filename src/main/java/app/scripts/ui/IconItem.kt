/*
 * Pairs a drawable resource id with a short name for an icon.
 */
package app.scripts.ui

import androidx.annotation.DrawableRes

data class IconItem(@DrawableRes val resId: Int, val shortName: String)
