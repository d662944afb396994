/*
 * Compound input field inflated from a layout, made of a title and caption, an EditText, an error
 * line, an optional left icon and a password toggle button. Styled attributes, read once in init,
 * set an optional length cap, the icons, title and hint, and the keyboard mode. The mode is chosen
 * in a fixed priority order: integer digits, decimal, email, plain text, password, then multi-line
 * or single-line text. Callers adjust the field afterwards through setters that mostly forward to
 * the EditText. Watchers from setTextChangedListener, setCounterTextWatcher and setMask are added
 * on top of the default watcher attached at the end of init.
 */
package org.cyberix.android.core.ui

import actions.ClickDispatcher
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.model.AffinityCalculationStrategy
import org.cyberix.android.app.smart_home_services.R
import app.ui.InputTextWatcher
import app.ui.NoMaskTransformation
import app.ui.StyleableIds
import widgets.WarningInfoListener

open class CustomTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    companion object {
        const val DEFAULT_FLAGS = 0
        private const val DEFAULT_VALUE = -1
    }

    /**
     * Set true once setError shows a message; the default watcher sets it back on the next edit.
     */
    private var errorShown = false
    @JvmField
    internal val editText: EditText
    private val errorText: TextView
    /**
     * Holds DEFAULT_VALUE (-1) when no length cap came from the attributes; setMaxLength
     * overwrites it.
     */
    internal var maxLength: Int
    private var autoValidate: Boolean = false
    private val titleText: TextView
    internal val passwordButton: ImageButton
    /** True while the password is shown as plain text; the toggle click flips it. */
    internal var passwordVisible = false
    private val captionLayout: View
    private var editable: Boolean
    /**
     * Read from attribute 7, but it only takes effect when none of the integer, decimal, email or
     * plain-text flags is set.
     */
    private val passwordMode: Boolean

    init {
        val attr =
            context.theme.obtainStyledAttributes(attrs, StyleableIds.shadowLayoutAttrs, 0, 0)
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.core_ui_text_input,
            this
        )

        editable = attr.getBoolean(0, true)
        editText = findViewById(R.id.core_ui_edit_text)
        editText.isEnabled = editable
        errorText = findViewById(R.id.core_ui_error_text)
        // Gives each instance's EditText its own id in place of the fixed id from the shared
        // layout, so several of these fields on one screen do not keep saved view state under the
        // same id.
        editText.id = editText.hashCode()
        maxLength = attr.getInt(11, DEFAULT_VALUE)
        // A length filter is installed only for a non-default value: a value of 20 caps input at
        // 20 characters, and this replaces any filters the EditText already had.
        if (maxLength != DEFAULT_VALUE) {
            val filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            editText.filters = filters
        }

        titleText = findViewById(R.id.core_ui_title_text)
        captionLayout = findViewById(R.id.core_ui_edit_caption_layout)
        // setTitle uses titleText and captionLayout, so both must be found before this call; a
        // missing or empty title hides them.
        setTitle(attr.getString(12))
        passwordButton = findViewById(R.id.core_ui_button_password)
        // Hidden by default; only the password branch below makes it visible.
        passwordButton.visibility = View.GONE

        val startIcon = attr.getDrawable(9)
        val leftIcon: ImageView = findViewById(R.id.core_ui_left_icon)
        // The left icon is tinted with the primary text color and shown only when the attribute
        // supplies a drawable.
        startIcon?.let {
            leftIcon.setImageDrawable(it)
            leftIcon.setColorFilter(context.getColor(R.color.colorTextPrimary))
            leftIcon.visibility = View.VISIBLE
        }

        attr.getDrawable(3)?.let {
            editText.setCompoundDrawables(it, null, null, null)
        }

        passwordMode = attr.getBoolean(7, false)
        // The branches exclude each other and are checked in this order, so if attributes 5 and 7
        // are both true, the field gets integer input and no password toggle.
        if (attr.getBoolean(5, false)) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_SIGNED or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            // The key listener accepts digits only, even though the input type carries sign and
            // decimal flags; NoMaskTransformation is installed as the display transformation.
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
            editText.transformationMethod = NoMaskTransformation()
        } else if (attr.getBoolean(6, false)) {
            // Decimal mode uses the same numeric input type, but its key listener also accepts the
            // dot, so text like 12.5 can be typed.
            val digitsInputFilter = DigitsKeyListener.getInstance("0123456789.")
            editText.inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_SIGNED or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.keyListener = digitsInputFilter
        } else if (attr.getBoolean(4, false)) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else if (attr.getBoolean(8, false)) {
            editText.inputType = InputType.TYPE_CLASS_TEXT
        } else if (passwordMode) {
            passwordButton.visibility = View.VISIBLE
            // bringToFront and z = 1 keep the toggle drawn above its siblings.
            passwordButton.bringToFront()
            passwordButton.z = 1f

            // The typeface is captured before the password input type is applied and set again
            // afterwards, because a password input type can switch the EditText to a monospace
            // font. The same typeface is passed to the click handler.
            val typeFace = editText.typeface
            passwordButton.setOnClickListener(
                ClickDispatcher(
                    this,
                    22,
                    typeFace
                )
            )
            passwordButton.setImageResource(R.drawable.ic_user_eye_slash)
            editText.inputType = (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            editText.setTypeface(typeFace)
        } else {
            // Attribute 10 gives a line count, and any positive value switches the field to
            // multi-line mode.
            val lines = attr.getInt(10, 0)
            if (lines > 0) {
                editText.inputType =
                    (InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT)

                // setLines sets both the minimum and the maximum, and the maximum is then raised
                // to 5. With lines = 3, the field starts 3 lines tall and can grow to 5 lines
                // before the vertical scrollbar is needed.
                editText.minLines = lines.coerceAtLeast(1).also { editText.setLines(it) }
                editText.maxLines = 5
                editText.gravity = Gravity.TOP or Gravity.START
                editText.isVerticalScrollBarEnabled = true
            } else {
                editText.inputType = (
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                or InputType.TYPE_CLASS_TEXT
                        )
            }
        }

        val hint = attr.getString(2)
        attr.recycle()
        // A missing or empty hint attribute leaves the hint from the inflated layout in place.
        if (!hint.isNullOrEmpty()) {
            editText.hint = hint
        }
        // The default watcher is attached last, after the input type and filters are set. Later
        // watchers are added alongside it and never replace it.
        val defaultTextWatcher = defaultTextWatcher
        editText.addTextChangedListener(defaultTextWatcher)
    }

    /**
     * Each read builds a new MultiTextWatcher; init reads it once, so exactly one default watcher
     * is attached.
     */
    private val defaultTextWatcher: TextWatcher
        get() {
            return ErrorHidingWatcher(this)
        }

    fun getCounter(): TextView {
        // Looked up in the inflated layout on every call rather than cached.
        return findViewById(R.id.core_ui_counter)
    }

    fun getEditText(): EditText {
        return editText
    }

    fun getHint(): String {
        return editText.hint.toString()
    }

    fun getMaxLength(): Int {
        return maxLength
    }

    fun getTextFromEdit(): String {
        // Returns an empty string rather than null, so callers can use the result directly.
        return if (editText.text == null) "" else editText.text.toString()
    }

    fun getVoiceHint(): ValidationMessageView {
        return findViewById(R.id.core_ui_voice_hint)
    }

    fun setCounterTextWatcher(counterEnabled: Boolean?) {
        // Adds to the existing watchers, so calling this twice attaches two counter watchers.
        setTextChangedListener(InputTextWatcher(this, counterEnabled))
    }

    /**
     * Stores the flag and routes through setEnabled, which also enables or disables the EditText
     * and switches its text color.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        this.isEnabled = editable
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled

        val textColorRes = if (enabled) R.color.gray900 else R.color.tint_inactive
        val textColor = context.getColor(textColorRes)
        editText.setTextColor(textColor)
    }

    /**
     * A null message leaves any error already shown as it is, but focus moves to the EditText in
     * both cases.
     */
    fun setError(s: String?) {
        if (s != null) {
            errorText.text = s
            // The error background replaces the EditText's current background.
            editText.setBackgroundResource(R.drawable.bg_error_custom_textinput)
            errorText.visibility = View.VISIBLE
            errorShown = true
        }

        editText.requestFocus()
    }

    fun setHint(s: String?) {
        editText.hint = s
    }

    fun setMask(mask: String) {
        val strategy = AffinityCalculationStrategy.WHOLE_STRING
        // The mask listener is registered both as a text watcher and as the focus listener. A
        // second setMask call therefore adds another watcher while replacing the focus listener.
        val watcher = MaskedTextChangedListener(
            primaryFormat = mask,
            affinityCalculationStrategy = strategy,
            field = editText
        )
        editText.addTextChangedListener(watcher)
        editText.onFocusChangeListener = watcher
    }

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        // Replaces every input filter with a single length cap, so the AllCaps filter from
        // setupSerialInput is dropped.
        val filterArray = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.filters = filterArray
    }

    fun setOnEditorAction(editorActionListener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(editorActionListener)
    }

    fun setText(s: String?) {
        editText.setText(s)
    }

    fun setTextChangedListener(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    fun setTextToEdit(s: String?) {
        // Behaves the same as setText.
        editText.setText(s)
    }

    fun setTitle(s: String?) {
        val value = s ?: ""
        titleText.text = value

        // A null or empty title hides the title and caption. A later non-empty title sets the text
        // but does not make them visible again.
        if (TextUtils.isEmpty(s)) {
            titleText.visibility = View.GONE
            captionLayout.visibility = View.GONE
        }
    }

    fun setWarningInfoListener(listener: WarningInfoListener?) {

    }

    fun setupSerialInput(serialLength: Int) {
        // Sets the input type and the filters but leaves the maxLength field unchanged, so
        // getMaxLength still returns the earlier value.
        editText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // With serialLength 12, at most 12 characters are accepted and typed letters are converted
        // to capitals.
        editText.filters = arrayOf(
            InputFilter.LengthFilter(serialLength),
            InputFilter.AllCaps()
        )
    }

    /**
     * The default watcher: typing clears a shown error once - the field gets back its editable
     * state and normal background, the error line is hidden and errorShown is reset.
     */
    private class ErrorHidingWatcher(private val layout: CustomTextInputLayout) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (layout.errorShown) {
                layout.editText.isEnabled = layout.editable
                layout.editText.setBackgroundResource(R.drawable.edit_text_background)
                layout.errorText.visibility = View.GONE
                layout.errorShown = false
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

}
