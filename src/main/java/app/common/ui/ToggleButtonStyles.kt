/*
 * Colour helpers for the toggle-style buttons: a colour list that takes the pressed colour while
 * the view is pressed and the plain colour otherwise.
 */
package app.common.ui

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import org.cyberix.android.designapi.CyberixToggleButton

object ToggleButtonStyles {

    @JvmStatic
    fun createColorStateList(context: Context, @ColorRes color: Int, @ColorRes pressedColor: Int): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(context.getColor(pressedColor), context.getColor(color)),
        )

    /** Selected shows the "on" colours of the toggle. */
    @JvmStatic
    fun setButtonSelected(button: CyberixToggleButton, selected: Boolean) {
        button.isSelected = selected
    }

    /** A control button: the icon of what it switches, shown and enabled. */
    @JvmStatic
    fun setActiveIconButton(button: CyberixToggleButton, @DrawableRes iconRes: Int) {
        button.setIconResource(iconRes)
        button.isEnabled = true
    }

    /** A button with nothing to switch: its icon only, never selected. */
    @JvmStatic
    fun setIdleIconButton(button: CyberixToggleButton, @DrawableRes iconRes: Int) {
        button.setIconResource(iconRes)
        button.isSelected = false
    }

    /** Back to the plain look of a fresh button: not selected, not activated, enabled. */
    @JvmStatic
    fun resetToggleButton(button: CyberixToggleButton) {
        button.isSelected = false
        button.isActivated = false
        button.isEnabled = true
    }
}

fun CyberixToggleButton.setButtonSelected(selected: Boolean) {
    ToggleButtonStyles.setButtonSelected(this, selected)
}

fun CyberixToggleButton.setActiveIconButton(@DrawableRes iconRes: Int) {
    ToggleButtonStyles.setActiveIconButton(this, iconRes)
}
