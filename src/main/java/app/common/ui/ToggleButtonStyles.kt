/*
 * Colour helpers for the toggle-style buttons: a colour list that takes the pressed colour while
 * the view is pressed and the plain colour otherwise.
 */
package app.common.ui

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes

object ToggleButtonStyles {

    @JvmStatic
    fun createColorStateList(context: Context, @ColorRes color: Int, @ColorRes pressedColor: Int): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(context.getColor(pressedColor), context.getColor(color)),
        )
}
