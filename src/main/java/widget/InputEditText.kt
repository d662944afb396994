/*
 * The plain text field that input views such as the OTP code cells put under their own drawing;
 * the owning view sets its input type, filters and listeners.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class InputEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr)
