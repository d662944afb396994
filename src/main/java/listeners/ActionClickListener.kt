/*
 * Runs the default action of an input's trailing button: VISIBILITY shows or hides the password
 * and swaps the open and crossed eye, COPY copies the text, CLEAR empties the field. kind tells
 * the listeners apart, as in the other click listeners.
 */
package listeners

import android.graphics.drawable.Drawable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import app.ui.widgets.InputTrailingAction
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput

class ActionClickListener(
    private val icon: Drawable?,
    private val action: InputTrailingAction?,
    private val inputView: CyberixEditTextInput,
    private val button: ImageButton,
    private val input: EditText,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            InputTrailingAction.VISIBILITY -> {
                val hidden = input.transformationMethod is PasswordTransformationMethod
                input.transformationMethod = if (hidden) null else PasswordTransformationMethod.getInstance()
                input.setSelection(input.text?.length ?: 0)
                button.setImageDrawable(
                    DrawableUtils.getDrawable(if (hidden) R.drawable.ic_user_eye else R.drawable.ic_user_eye_slash, inputView.context)
                )
            }
            InputTrailingAction.COPY -> CyberixEditTextInput.copyText(button, input, icon, inputView.context)
            InputTrailingAction.CLEAR -> input.setText("")
            else -> Unit
        }
    }
}
