/*
 * Forwards a CompoundButton's checked state to an optional callback, with the type code choosing
 * the branch.
 */
package app.ui.widgets

import android.widget.CompoundButton

class CheckedChangeListener(
    val callback: ((Boolean) -> Unit?)?,
    val type: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                callback?.invoke(isChecked)
            }

            1 -> {
                // Type 1 requires a non-null callback; a null one throws NullPointerException
                // here, while every other type just skips the call.
                callback!!.invoke(isChecked)
            }

            2 -> {
                callback?.invoke(isChecked)
            }

            else -> callback?.invoke(isChecked)
        }
    }
}
