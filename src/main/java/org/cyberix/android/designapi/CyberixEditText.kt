/*
 * Builds a labelled text input from a header, an input field, an optional icon, a description or
 * error line and a character-limit counter, all inflated into this LinearLayout. The constructor
 * reads styled attributes by index to fill those parts and to set the minimum line count, then
 * installs input filters and focus handling. The shared state is textDescription, maxSignCount,
 * valid and focused. setError and the focus listener change valid or focused and then call
 * refreshState, which sets the description colour and visibility and swaps the field background.
 * Every text edit calls setError(null), so a shown error lasts only until the user types.
 * applyFilters must run again whenever maxSignCount changes so the length cap matches the counter.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixEdittextBinding as FragmentCamerasBinding
import app.ui.widgets.CustomMinLines
import app.ui.widgets.LargeSize
import widgets.CyberixEditTextListener
import app.ui.widgets.ScrollTouchListener
import app.ui.widgets.Sizeable
import app.ui.widgets.SmallSize
import app.ui.widgets.StyleAttrs
import app.ui.widgets.TextInputFilter
import org.cyberix.android.app.smart_home_services.R
import drawables.DrawableUtils

public class CyberixEditText : LinearLayout {
    /**
     * Inflating with attachToParent true makes the inflated views children of this layout. As a
     * property initializer, this runs before the constructor body, so the body can already use
     * binding.
     */
    internal val binding = FragmentCamerasBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private var textDescription: String? = null
    private var hintIcon: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        // After every edit this watcher clears the error state. The local name hides the
        // errorListener property inside the constructor.
        val errorListener = object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                setError(null)
                binding.currentNumberSign.text = (s?.length ?: 0).toString()
            }
        }

        // Kotlin runs property initializers, including valid = false, before a secondary
        // constructor body, so this line is what starts the widget in the non-error state.
        valid = true

        // The indexes read below are positions in StyleAttrs.tabAttrs: 0 custom line count, 1
        // size, 2 header, 3 hint, 4 icon, 5 mandatory flag, 6 maximum count, 7 description.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleAttrs.tabAttrs,
            0,
            0
        )

        // The finally block recycles the TypedArray even if one of the reads or setters throws.
        try {
            binding.inputView.addTextChangedListener(errorListener)
            val header = typedArray.getString(2)
            if(header != null) {
                binding.headerTextView.text = header
                binding.headerTextView.visibility = View.VISIBLE
            }
            // The default 0 means no limit: the counter row stays hidden and applyFilters adds no
            // LengthFilter.
            maxSignCount = typedArray.getInt(6, 0)
            textDescription = typedArray.getString(7)
            if(maxSignCount != 0) {
                binding.layoutSign.visibility = View.VISIBLE
                binding.maxNumberSign.text = maxSignCount.toString()
            }
            if(textDescription != null) {
                binding.textDescriptionError.visibility = View.VISIBLE
                binding.textDescriptionError.text = textDescription
            }
            // The whole description row is removed from layout only when there is no limit, no
            // description and no hint icon.
            if (maxSignCount==0 && textDescription == null && hintIcon == null) {
                binding.layoutDescription.visibility = View.GONE
            }
            val iconEdit = typedArray.getDrawable(4)
            if (iconEdit != null) {
                binding.iconEditText.setImageDrawable(iconEdit)
                binding.iconEditText.visibility = View.VISIBLE
            }
            val hint = typedArray.getString(3)
            if(hint != null) {
                setHint(hint)
            }
            setIsMandatory(typedArray.getBoolean(5, false))
            // Both defaults are 1, so a view with no size attribute falls into the else branch and
            // gets LargeSize.
            val size = typedArray.getInt(1, 1)
            val customLines = typedArray.getInt(0, 1)
            // 0 — маленькое поле, 2 — своё число строк, иначе — большое поле
            setSize(
                when(size) {
                    0 -> SmallSize.INSTANCE
                    2 -> CustomMinLines(customLines)
                    else -> LargeSize.INSTANCE
                }
            )
            // This must follow the read of maxSignCount so that the LengthFilter uses the
            // attribute value.
            applyFilters()
            // Focus changes only switch between the normal and the focused background.
            // refreshState keeps the critical background while valid is false.
            binding.inputView.setOnFocusChangeListener { _, hasFocus ->
                focused = hasFocus
                refreshState()
            }

            // The scrolling movement method lets text taller than the field scroll inside it.
            binding.inputView.movementMethod = ScrollingMovementMethod.getInstance()
            binding.inputView.setOnTouchListener(ScrollTouchListener(0))
        } finally {
            // After recycle, the TypedArray must not be read again.
            typedArray.recycle()
        }

    }

    internal var maxSignCount: Int = 0

    internal var focused = false

    /**
     * The result depends on three flags. If valid and there is no description, the line becomes
     * INVISIBLE, so it keeps its space. If invalid, the background and text colour become critical
     * and the error text set by setError stays. If valid, the colour becomes secondary and the
     * background follows focus. For example, after setError("x") and then setError(null) with
     * description "d", the line shows "d" again in the secondary colour.
     */
    internal fun refreshState() {
        binding.textDescriptionError.visibility = if (textDescription == null && valid)
            View.INVISIBLE
        else
            View.VISIBLE

        if (valid) {
            binding.textDescriptionError.setTextColor(context.getColor(R.color.text_secondary))
            // Restoring the description here is what replaces an old error text once the field
            // becomes valid again.
            if (textDescription != null)
                binding.textDescriptionError.text = textDescription

            if (focused) {
                binding.linearLayoutEditText.setBackgroundResource(R.drawable.cyberix_edit_text_background_focusable)
            } else {
                binding.linearLayoutEditText.background =
                    DrawableUtils.getDrawable(R.drawable.cyberix_edit_text_background, context)
            }
        } else {
            binding.linearLayoutEditText.setBackgroundResource(R.drawable.cyberix_edit_text_background_critical)
            binding.textDescriptionError.setTextColor(context.getColor(R.color.text_critical))
        }
    }

    fun setTextResource(text: Int) {
        setText(resources.getString(text))
    }

    fun setHintResource(text: Int) {
        setHint(resources.getString(text))
    }

    fun setTextDescriptionResource(textDescription: Int) {
        setTextDescription(resources.getString(textDescription))
    }

    /**
     * The counter row is shown for any value, 0 included. Passing 0 makes applyFilters drop the
     * LengthFilter.
     */
    fun setMaxSignCount(maxSignCount: Int) {
        this.maxSignCount = maxSignCount
        binding.maxNumberSign.visibility = View.VISIBLE
        binding.layoutSign.visibility = View.VISIBLE
        binding.layoutDescription.visibility = View.VISIBLE
        binding.maxNumberSign.text = maxSignCount.toString()
        applyFilters()
    }

    fun setIsMandatory(isWaitHide: Boolean) {
        // Resource id 0 clears the end drawable, so false removes the mandatory mark. The padding
        // is set in both cases.
        val icon = if (isWaitHide) R.drawable.mandatory_image else 0;
        binding.headerTextView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.spacing_1x)
        binding.headerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }

    fun getText(): String {
        return binding.inputView.text.toString()
    }

    fun setTitleEditText(text: Int) {
        setTitleEditText(resources.getString(text))
    }

    fun setTitleEditText(text: String?) {
        binding.headerTextView.text = text
    }


    /**
     * The description is stored so that refreshState can put it back after an error is cleared.
     */
    fun setTextDescription(description: String) {
        this.textDescription = description
        binding.textDescriptionError.visibility = View.VISIBLE
        binding.layoutDescription.visibility = View.VISIBLE
        binding.textDescriptionError.text = this.textDescription
        applyFilters()
    }

    /**
     * Each call builds a new array that replaces all earlier filters. TextView applies filters in
     * array order, so with maxSignCount 10 the input is first cut to 10 characters and then passed
     * to TextInputFilter.
     */
    private fun applyFilters() {
        val codeInputFilter = TextInputFilter(0)
        val InputFilters =
            if (maxSignCount == 0) {
                arrayOf<InputFilter>(
                    codeInputFilter
                )
            } else {
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(maxSignCount),
                    codeInputFilter
                )
            }
        binding.inputView.filters = InputFilters
    }

    /**
     * Only the minimum line count changes. The field can still grow past it when its height is
     * wrap-content.
     */
    fun setSize(size: Sizeable) {
        binding.inputView.minLines = size.size
    }

    fun setIconEditText(drawable: Drawable?) {
        binding.iconEditText.setImageDrawable(drawable)
        binding.iconEditText.visibility = View.VISIBLE
    }

    fun setIconEditTextResource(icon: Int) {
        setIconEditText(DrawableUtils.getDrawable(icon, context))
    }

    fun setHint(hintText: String) {
        binding.inputView.hint = hintText
    }

    public fun setText(text: String) {
        binding.inputView.setText(text)
    }

    fun setHintIcon(drawable: Drawable?) {
        hintIcon = drawable

        binding.descriptionIcon.setImageDrawable(drawable)
        // GONE rather than INVISIBLE, so a null icon takes no space in the description row.
        binding.descriptionIcon.visibility = if (drawable != null) View.VISIBLE else View.GONE
    }

    /**
     * Both null and non-null values show the description row. A non-null text sets valid to false,
     * is written to the line and is passed to errorListener. refreshState then applies the colours
     * and background.
     */
    fun setError(errorText: String?) {
        binding.layoutDescription.visibility = View.VISIBLE
        valid = errorText == null
        errorText?.let {
            binding.textDescriptionError.text = it
            errorListener?.info(it)
        }
        refreshState()
    }

    @JvmField
    var errorListener: CyberixEditTextListener? = null

    /** A caller's watcher of the typed text; setting another one replaces it. */
    var textChangedListener: TextWatcher? = null
        set(value) {
            field?.let { binding.inputView.removeTextChangedListener(it) }
            field = value
            value?.let { binding.inputView.addTextChangedListener(it) }
        }

    internal var valid = false

    /**
     * A null id clears the error in the same way as setError(null).
     */
    fun setErrorResource(errorTextId: Int?) {
        if (errorTextId == null) {
            setError(null)
        } else {
            setError(resources.getString(errorTextId))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An EXACTLY height spec switches the layout into fill mode. Any other mode, such as
        // AT_MOST or UNSPECIFIED, keeps both children wrapping their content.
        val parentExactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY

        // Обновляем внешний контейнер (parent)
        val containerParams = binding.linearLayoutEditText.layoutParams
        // The type check gives access to weight, which only LinearLayout.LayoutParams has. In fill
        // mode, height 0 with weight 1 makes the container take all the remaining height.
        if (containerParams is LayoutParams) {
            val newHeight = if (parentExactHeight) 0 else LayoutParams.WRAP_CONTENT
            val newWeight = if (parentExactHeight) 1f else 0f

            // Обновляем только если значения изменились
            if (containerParams.height != newHeight || containerParams.weight != newWeight) {
                containerParams.height = newHeight
                containerParams.weight = newWeight
                binding.linearLayoutEditText.layoutParams = containerParams
            }
        }

        // Обновляем поле ввода
        val inputParams = binding.inputView.layoutParams
        if (inputParams is LayoutParams) {
            // MATCH_PARENT lets the input fill the container that the weight stretched in fill
            // mode.
            val newHeight = if (parentExactHeight) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT

            // Обновляем только если значения изменились
            if (inputParams.height != newHeight) {
                inputParams.height = newHeight
                binding.inputView.layoutParams = inputParams
            }
        }

        // Вызываем super.onMeasure после изменения layout_parameters
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * View.setEnabled does not cascade to children, so each child view that changes look or takes
     * touches is updated here by hand.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.inputView.isClickable = enabled
        binding.iconEditText.isClickable = enabled
        binding.inputView.isEnabled = enabled
        binding.linearLayoutEditText.isEnabled = enabled
        binding.maxNumberSign.isEnabled = enabled
        binding.textViewSlash.isEnabled = enabled
        binding.currentNumberSign.isEnabled = enabled
        binding.headerTextView.isEnabled = enabled
        binding.iconEditText.isEnabled = enabled
    }
}
