/*
 * Draws a six-cell code field on this view's own canvas, while the typed text lives in one
 * EditText whose text, highlight and cursor are all hidden, stacked above an error label. The
 * EditText holds the digits and takes keyboard input. Each frame, onDraw reads getCode() and
 * paints one rounded cell per position with its digit centred, plus a caret in the next empty cell
 * while focused. onMeasure and onDraw share cellSize, so the EditText's height matches the painted
 * cells. setError, reset, setCode and setInputEnabled change state and then invalidate so the
 * cells repaint.
 */
package org.cyberix.android.feature.auth.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch6.PinLongClickListener
import app.ui.widgets.TextInputFilter
import app.controllers.wizard.FocusChangeHandler
import kotlin.math.ceil
import kotlin.math.min
import org.cyberix.android.app.smart_home_services.R
import app.auth.password.DigitsOnlyFilter
import app.auth.password.OtpBackspaceListener
import app.auth.password.OtpValueListener
import app.resources.ResourceIds
import app.chat.TouchHandler
import widget.InputEditText

/**
 * Поле ввода OTP-кода из шести ячеек.
 */
class OtpPinInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    @JvmField
    internal var errorShown = false
    private var settingCode = false

    @JvmField
    internal var pendingCode: String? = null

    private var codeCompleteListener: OtpValueListener? = null
    /**
     * Last six-digit code handed to the listener; cleared when the code is shorter than six or an
     * error is set, so the same code can be reported again afterwards.
     */
    private var lastCode: String? = null

    /**
     * One paint reused for every cell fill, border and the caret; style and colour are set again
     * before each draw call.
     */
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint for the digits; its typeface and size are copied from the EditText once the text
     * appearance has been applied in init.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Mirrors setInputEnabled; it gates cell colours, the caret, showKeyboard and listener
     * notification.
     */
    internal var inputEnabled = true

    /**
     * Each colour comes from resources, falling back to the given ARGB literal if the lookup
     * throws (see getColorCompat).
     */
    private val borderColor = context.getColorCompat(R.color.border_secondary, 0xFFE8EAED.toInt())
    private val textColor = context.getColorCompat(R.color.text, 0xFF292D35.toInt())
    private val errorColor = context.getColorCompat(R.color.text_critical, 0xFF922A3F.toInt())

    private val tertiaryTextColor = context.getColorCompat(R.color.text_tertiary, 0xB3748297.toInt())
    private val disabledColor = context.getColorCompat(R.color.bg_surface_disabled, 0x1A748297.toInt())

    @JvmField
    internal val codeInput: InputEditText
    private val errorView: TextView

    init {
        orientation = VERTICAL
        // Adds 2dp above and below, on top of any padding set from XML.
        val pad2 = dp(2)
        setPadding(paddingLeft, paddingTop + pad2, paddingRight, paddingBottom + pad2)
        // A LinearLayout skips onDraw by default; clearing this flag is what lets the cells be
        // painted.
        setWillNotDraw(false)
        // Styled attributes must be recycled, hence the try/finally; index 0 is read as the font
        // style and defaults to Title2Style.
        val array = context.theme.obtainStyledAttributes(attrs, ResourceIds.otpPinInputAttrs, 0, 0)
        try {
            val fontStyleRes = array.getResourceId(0, R.style.Title2Style)
            codeInput = InputEditText(context, null, 0).apply {
                // Starting height of 50dp; onMeasure replaces it with the computed cell size.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50))
                background = null
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                // Filters run in array order; the LengthFilter caps the text at OTP_CELLS_COUNT
                // characters, so there are never more digits than cells.
                filters = arrayOf(
                    DigitsOnlyFilter(this@OtpPinInputView),
                    inputFilter,
                    InputFilter.LengthFilter(OTP_CELLS_COUNT),
                )
                isSingleLine = true
                setPadding(0, 0, 0, 0)
                // The real text is invisible and only onDraw shows the digits; the hidden
                // highlight and cursor keep selection from showing either.
                setTextColor(Color.TRANSPARENT)
                highlightColor = Color.TRANSPARENT
                isCursorVisible = false
                // Falls back to a fixed Russian label if the string resource cannot be loaded.
                contentDescription = try {
                    context.getString(R.string.enter_code)
                } catch (e: Exception) {
                    "Код подтверждения"
                }
            }
            try {
                codeInput.setTextAppearance(fontStyleRes)
            } catch (e: Exception) {
                codeInput.setTextAppearance(R.style.Title2Style)
            }

            // setTextAppearance can set a text colour, so transparency is applied again after it.
            codeInput.setTextColor(Color.TRANSPARENT)

            textPaint.typeface = codeInput.typeface
            textPaint.textSize = codeInput.textSize

            errorView = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = dp(12)
                }
                gravity = Gravity.CENTER_HORIZONTAL
                // Hidden until setError supplies a message.
                visibility = View.GONE
            }
            try {
                errorView.setTextAppearance(R.style.font_body_s)
            } catch (e: Exception) {
                errorView.setTextAppearance(R.style.Title2Style)
            }

            errorView.setTextColor(errorColor)

            // Child order puts the error label below the input.
            addView(codeInput)
            addView(errorView)

            setupListeners()
        } finally {
            array.recycle()
        }
    }

    /**
     * A null or empty message clears the error. Otherwise the keyboard is hidden, and focus is
     * dropped, which also removes the caret in onDraw. lastCode is cleared and the label is shown.
     * onDraw then colours the digits with errorColor, because it checks the label's visibility.
     */
    fun setError(message: String?) {
        if (message.isNullOrEmpty()) {
            hideError()
        } else {
            hideKeyboard()
            codeInput.clearFocus()
            lastCode = null
            errorShown = true
            errorView.text = message
            errorView.visibility = View.VISIBLE
            invalidate()
        }
    }

    /**
     * Clears the text and any error, then brings the keyboard back; showKeyboard does nothing
     * while input is disabled.
     */
    fun reset() {
        errorShown = false
        pendingCode = null
        codeInput.setText("")
        hideError()
        showKeyboard()
    }

    /**
     * Cells are centred horizontally inside the padding. For example, at width 400px, no padding
     * and density 1, the gap is 8 and the cell is min(50, (400-40)/6 = 60) = 50. The row is 6*50 +
     * 5*8 = 340px, so the first cell starts at 30px.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val cellSizePx = cellSize(width)
        // A non-positive size means the view is too narrow for the cells, so nothing is drawn.
        if (cellSizePx <= 0f) return

        val gapPx = dp(GAP_DP).toFloat()
        val radiusPx = dp(RADIUS_DP).toFloat()

        val startX = paddingLeft.toFloat()
        val totalWidthPx = OTP_CELLS_COUNT * cellSizePx + (OTP_CELLS_COUNT - 1) * gapPx
        val freeWidth = (width - paddingLeft - paddingRight - totalWidthPx)
        val centerOffset = freeWidth / 2f
        val cellsStartX = startX + centerOffset

        val top = paddingTop.toFloat()

        val code = getCode()

        val paint = boxPaint

        // Error state is taken from the label's visibility, not from errorShown.
        val hasError = errorView.visibility == View.VISIBLE
        val enabled = inputEnabled

        for (i in 0 until OTP_CELLS_COUNT) {
            val left = cellsStartX + i * (cellSizePx + gapPx)
            val right = left + cellSizePx
            val bottom = top + cellSizePx

            // Cells are square, with their top at the top padding.
            val cellRect = RectF(left, top, right, bottom)

            paint.style = Paint.Style.FILL
            // Fill first, then a 1dp border drawn over the same rect.
            paint.color = if (enabled) Color.WHITE else disabledColor
            canvas.drawRoundRect(cellRect, radiusPx, radiusPx, paint)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1).toFloat()
            paint.color = borderColor
            canvas.drawRoundRect(cellRect, radiusPx, radiusPx, paint)

            // Only positions that already hold a character get a digit; the rest stay empty boxes.
            if (i < code.length) {
                val digit = code[i].toString()

                // Disabled takes priority over error, and error over the normal colour.
                textPaint.color = when {
                    !enabled -> tertiaryTextColor
                    hasError -> errorColor
                    else -> textColor
                }
                textPaint.textAlign = Paint.Align.CENTER

                val centerX = cellRect.centerX()
                // Moves the baseline by half of ascent plus descent, so the glyph is vertically
                // centred in the cell.
                val baseline = cellRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2

                canvas.drawText(digit, centerX, baseline, textPaint)
            }
        }

        // The caret is drawn only when enabled, focused and not full. It sits at the centre of the
        // first empty cell and spans 30% to 70% of the cell's height. With two digits in the
        // example above, x = 30 + 2*58 + 25 = 171.
        if (inputEnabled && codeInput.hasFocus() && code.length < OTP_CELLS_COUNT) {
            val focusLeft = cellsStartX + code.length * (cellSizePx + gapPx) + cellSizePx / 2f

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp(1).toFloat()
            paint.color = resources.getColor(R.color.text_brand, null)

            canvas.drawLine(
                focusLeft,
                top + cellSizePx * 0.3f,
                focusLeft,
                top + cellSizePx * 0.7f,
                paint,
            )
        }
    }

    /**
     * Sets the EditText's height to the rounded-up cell size before the children are measured, so
     * the field covers the painted cells; a 50.4px cell gives a height of 51.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cellSizePx = cellSize(width)
        val viewHeight = ceil(cellSizePx).toInt()

        // A non-positive size keeps the previous height.
        if (viewHeight > 0) {
            val inputLp = codeInput.layoutParams
            if (inputLp.height != viewHeight) {
                inputLp.height = viewHeight
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Splits the width left after padding and five gaps evenly over six cells, capped at
     * MAX_CELL_SIZE_DP. The result is negative on very narrow widths.
     */
    private fun cellSize(width: Int): Float {
        val gapPx = dp(GAP_DP).toFloat()
        val freeWidth = width - paddingLeft - paddingRight - gapPx * (OTP_CELLS_COUNT - 1)
        val maxCellSizePx = freeWidth / OTP_CELLS_COUNT
        return min(dp(MAX_CELL_SIZE_DP).toFloat(), maxCellSizePx)
    }

    /**
     * The EditText is the only store of the code; returns an empty string when it has no text.
     */
    fun getCode(): String = codeInput.text?.toString() ?: ""

    internal fun getEditTextForTest(): EditText = codeInput

    /**
     * Replaces the text, moves the selection to the end and clears any error, then runs
     * onCodeChanged, so a full six-digit code notifies the listener. settingCode is true only
     * around setText and setSelection.
     */
    fun setCode(code: String) {
        settingCode = true
        errorShown = false
        pendingCode = null
        codeInput.setText(code)
        codeInput.setSelection(codeInput.length())
        settingCode = false
        hideError()
        onCodeChanged(code)
    }

    /**
     * Focusability follows the enabled flag, so a disabled field cannot take focus. Enabling shows
     * the keyboard only if the window has focus. The redraw switches between the disabled and
     * normal colours.
     */
    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
        codeInput.isEnabled = enabled
        codeInput.isFocusable = enabled
        codeInput.isFocusableInTouchMode = enabled

        if (!enabled) {
            hideKeyboard()
        } else if (hasWindowFocus()) {
            showKeyboard()
        }

        invalidate()
    }

    fun setOnCodeCompleteListener(otpValueListener: OtpValueListener?) {
        this.codeCompleteListener = otpValueListener
    }

    /**
     * Text, focus, touch, long-click and key events of the EditText go to helper objects, most of
     * them given this view.
     */
    private fun setupListeners() {
        codeInput.addTextChangedListener(CodeTextWatcher(this))
        codeInput.setOnFocusChangeListener(FocusChangeHandler(7, this))
        codeInput.setOnTouchListener(TouchHandler(10, this))
        codeInput.setOnLongClickListener(PinLongClickListener(2))
        codeInput.setOnKeyListener(OtpBackspaceListener(this))
    }

    /**
     * Reports only complete codes, once per distinct value; the same six-digit code is ignored
     * until a shorter code or setError clears lastCode. While input is disabled nothing is
     * reported, and lastCode stays unchanged.
     */
    private fun onCodeChanged(code: String) {
        if (code.length != OTP_CELLS_COUNT) {
            lastCode = null
        } else {
            if (inputEnabled && code != lastCode) {
                lastCode = code
                codeCompleteListener?.onValueChanged(code)
            }
        }
        invalidate()
    }

    /**
     * Does nothing when disabled. Otherwise it focuses the field and puts the selection at the
     * end, so new digits append.
     */
    internal fun showKeyboard() {
        if (!inputEnabled) return
        codeInput.requestFocus()
        codeInput.setSelection(codeInput.length())
        context.getSystemService(Context.INPUT_METHOD_SERVICE)
            ?.let { it as? InputMethodManager }
            ?.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        context.getSystemService(Context.INPUT_METHOD_SERVICE)
            ?.let { it as? InputMethodManager }
            ?.hideSoftInputFromWindow(windowToken, 0)
    }

    internal fun hideError() {
        errorView.visibility = View.GONE
        errorView.text = ""
        invalidate()
    }

    /**
     * Truncates toward zero; at density 2.75, dp(1) gives 2.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    /**
     * Any exception from the lookup, such as a missing resource, returns the fallback.
     */
    private fun Context.getColorCompat(id: Int, fallback: Int): Int =
        try {
            getColor(id)
        } catch (e: Exception) {
            fallback
        }

    companion object {
        /**
         * Number of cells; it is also the length limit and the length that counts as complete.
         */
        private const val OTP_CELLS_COUNT = 6

        private const val GAP_DP = 8
        private const val RADIUS_DP = 12
        private const val MAX_CELL_SIZE_DP = 50

        /**
         * A single filter instance shared by every instance of this view.
         */
        @JvmField
        val inputFilter = TextInputFilter(3)
    }

    /**
     * Keeps the code in step with the typed text: digits held back while an error was shown are
     * applied first, otherwise the field's text becomes the code (which also hides the error).
     * The edits setCode makes itself are skipped: setCode's setText fired this watcher again,
     * which called setCode again without end.
     */
    private class CodeTextWatcher(private val view: OtpPinInputView) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (view.settingCode) return
            val pending = view.pendingCode
            view.setCode(pending ?: s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable?) {}
    }

}
