/*
 * Shows or hides the characters of a password field on each tap of its trailing button, keeping
 * the cursor at the end; the button keeps the caller's icon.
 */
package listeners

import android.graphics.drawable.Drawable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import org.cyberix.android.designapi.CyberixEditTextInput

class VisibilityToggleListener(
    private val inputView: CyberixEditTextInput,
    private val button: ImageButton,
    private val input: EditText,
    private val icon: Drawable,
) : View.OnClickListener {

    override fun onClick(view: View) {
        input.transformationMethod =
            if (input.transformationMethod is PasswordTransformationMethod) null else PasswordTransformationMethod.getInstance()
        input.setSelection(input.text?.length ?: 0)
        button.setImageDrawable(icon)
    }
}
