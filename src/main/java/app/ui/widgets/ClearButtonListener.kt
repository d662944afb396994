/*
 * Handles taps on an input's trailing button in one of two modes. Mode 0 hands the button, field,
 * icon and context to CyberixEditTextInput.copyText. Any other mode resets the button to the clear
 * icon with a square ripple background and empties the field.
 */
package app.ui.widgets

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import drawables.DrawableUtils

class ClearButtonListener(
    private val inputView: CyberixEditTextInput,
    private val clearButton: ImageButton,
    private val textField: EditText,
    private val clearIcon: Drawable,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                CyberixEditTextInput.copyText(clearButton, textField, clearIcon, inputView.context)
            }

            else -> {
                clearButton.setImageDrawable(clearIcon)
                clearButton.background =
                    DrawableUtils.createRippleDrawable(R.drawable.ripple_square, inputView.context)
                textField.setText("")
            }
        }
    }
}
