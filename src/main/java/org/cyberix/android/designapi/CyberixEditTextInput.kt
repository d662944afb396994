/*
 * Builds a composite text-input view that lays out a header, a framed text field with optional
 * left and trailing icons, a prefix or addon area, and a strip below the field for a description,
 * error text and a character counter. Two alternative layouts are inflated, and the constructor
 * keeps only one of them, chosen by a boolean styled attribute. Every public setter then goes
 * through the binding that was kept, using type checks. State read from attributes or set by
 * callers (errorText, descriptionText, hintIcon, maxNumberOfSigns) decides whether the strip below
 * the field is shown, and setupInputType swaps formatting watchers in and out of the text field.
 * The companion object wires the trailing icon to the action that matches its mode.
 */
package org.cyberix.android.designapi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import databinding.LayoutEltexEdittextInputBinding
import databinding.LayoutEltexEdittextInputWithAddonBinding
import app.controllers.wizard.EditorActionListener
import listeners.ActionClickListener
import listeners.VisibilityToggleListener
import org.cyberix.android.app.smart_home_services.R
import drawables.DrawableUtils
import app.ui.widgets.CharCounterWatcher
import app.ui.widgets.ClearButtonListener
import app.gateway.ClickActionListener
import app.ui.widgets.ComponentStateMarker
import app.ui.widgets.InputFocusListener
import app.ui.widgets.InputTrailingAction
import app.ui.widgets.MacAddressWatcher
import app.ui.widgets.PhoneNumberWatcher
import app.ui.widgets.StyleAttrs
import app.ui.widgets.TextInputFilter
import app.ui.widgets.TextInputListener
import app.ui.widgets.ViewStateMarker

class CyberixEditTextInput @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, 0) {

    /**
     * This field and the ones below it, up to prefixText, hold the values read from the styled
     * attributes in init. Several of them are later updated by setters and read again by
     * updateViewsUnderInput.
     */
    private var leftIconDrawable: Drawable? = null
    private var customIconDrawable: Drawable? = null
    /**
     * Not read from attributes: it starts null and changes only through setHintIcon, so the call
     * near the end of init hides the description icon.
     */
    private var hintIcon: Drawable? = null
    private var headerText: String = ""
    private var descriptionText: String = ""
    /**
     * Null or blank means no error is shown. updateViewsUnderInput treats only non-blank text as
     * an error.
     */
    private var errorText: String? = null
    /**
     * Zero means no counter was requested. Any other value makes the counter row visible and keeps
     * the strip below the field shown.
     */
    @JvmField
    internal var maxNumberOfSigns: Int = 0
    private var useAddon: Boolean = false
    private var addonText: String = ""
    /**
     * Holds an input-type code from 0 to 6, which setupInputType maps to an Android input type,
     * watcher and hint.
     */
    private var inputType: Int = 0
    private var hintText: String = ""
    /**
     * Zero selects the custom drawable. Any other value is compared against InputTrailingAction
     * values in init.
     */
    private var iconMode: Int = 0
    private var mandatory: Boolean = false
    private var prefixText: String = ""

    /**
     * Each watcher is created once and reused, so the instance added in setupInputType is the same
     * object that is removed later.
     */
    private val phoneWatcher = PhoneNumberWatcher()
    private val macWatcher = MacAddressWatcher()

    private var addonRightIconDrawable: Drawable? = null

    /**
     * The formatting watcher currently attached by setupInputType, kept so it can be removed
     * before another is added and on detach.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * The counter watcher added by setTextWatcher, kept so a second call replaces it rather than
     * adding another.
     */
    private var currentTextWatcher: CharCounterWatcher? = null
    @JvmField
    internal var cyberixEditTextWatcher: TextInputListener? = null
    /**
     * False at start, which means the text is hidden. togglePasswordVisibility flips it after
     * every call.
     */
    private var passwordVisible = false

    /**
     * A var because init may repoint it to addonBinding. The layout is inflated with attachToRoot
     * false and then added by hand, so both layouts are children until init removes one.
     */
    private var binding: ViewBinding =
        LayoutEltexEdittextInputBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_cyberix_edittext_input, this, false)
                .also { addView(it) }
        )
    /**
     * Always inflated, even when the plain layout is used, so setAddonText can write into it
     * whatever layout is active.
     */
    private val addonBinding: LayoutEltexEdittextInputWithAddonBinding =
        LayoutEltexEdittextInputWithAddonBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_cyberix_edittext_input_with_addon, this, false)
                .also { addView(it) }
        )

    init {
        // No default style attribute or resource is passed, so only the XML attributes and the
        // theme supply values.
        context.theme.obtainStyledAttributes(
            attributeSet,
            StyleAttrs.textFieldAttrs,
            0,
            0
        ).apply {
            try {
                // Each index is a position in StyleAttrs.textFieldAttrs, so these numbers must
                // stay in step with that array. Missing attributes fall back to null, an empty
                // string, false or 0.
                leftIconDrawable = getDrawable(9)
                customIconDrawable = getDrawable(12)
                headerText = getString(5) ?: ""
                descriptionText = getString(3) ?: ""
                useAddon = getBoolean(4, false)
                maxNumberOfSigns = getInt(10, 0)
                inputType = getInt(7, 0)
                addonText = getString(1) ?: ""
                hintText = getString(6) ?: ""
                iconMode = getInt(2, 0)
                mandatory = getBoolean(8, false)
                prefixText = getString(11) ?: ""
                addonRightIconDrawable = getDrawable(0)
            } finally {
                // recycle sits in finally so the TypedArray is returned even if one of the getters
                // throws.
                recycle()
            }
        }

        // Both layouts are hidden first, and the branch below shows only the one that is kept.
        addonBinding.root.isVisible = false
        binding.root.isVisible = false

        if (useAddon) {
            // The parent checks make the swap safe to repeat, because addView throws if a child
            // already has a parent.
            if (binding.root.parent != null) {
                removeView(binding.root)
            }
            if (addonBinding.root.parent == null) {
                addView(addonBinding.root)
            }
            addonBinding.root.isVisible = true
            // From here on, getCurrentBinding returns the addon binding, so every setter below
            // acts on the addon layout.
            binding = addonBinding
        } else {
            if (addonBinding.root.parent != null) {
                removeView(addonBinding.root)
            }
            if (binding.root.parent == null) {
                addView(binding.root)
            }
            binding.root.isVisible = true
        }

        // The left icon is touched only when an attribute drawable exists. Otherwise it keeps
        // whatever visibility the layout gives it.
        leftIconDrawable?.let { setLeftIcon(it) }
        // For example, an iconMode equal to InputTrailingAction.COPY.value loads the copy icon and
        // wires the COPY action. A non-zero value that matches none of the three branches sets no
        // trailing icon.
        if (iconMode != 0) {
            when (iconMode) {
                InputTrailingAction.VISIBILITY.value -> {
                    DrawableUtils.getDrawable(R.drawable.ic_user_eye_slash, context)?.let {
                        applyIconAction(this, it, InputTrailingAction.VISIBILITY)
                    }
                }
                InputTrailingAction.COPY.value -> {
                    DrawableUtils.getDrawable(R.drawable.ic_copy_layers_duplicate, context)?.let {
                        applyIconAction(this, it, InputTrailingAction.COPY)
                    }
                }
                InputTrailingAction.CLEAR.value -> {
                    DrawableUtils.getDrawable(R.drawable.ic_symbol_xmark, context)?.let {
                        applyIconAction(this, it, InputTrailingAction.CLEAR)
                    }
                }
            }
        } else {
            // With iconMode 0 the custom drawable is shown with the CUSTOM action. applyIconAction
            // sets the image but adds no click listener for that action.
            customIconDrawable?.let { applyIconAction(this, it,
                InputTrailingAction.CUSTOM
            ) }
        }
        addonRightIconDrawable?.let { setAddonRightIcon(it) }
        // setupInputType runs before setHint, so a hint set by the input type (types 1 to 4) stays
        // only when the hint attribute is blank, because setHint ignores blank text. Type 4 also
        // replaces the trailing icon chosen above with the visibility toggle.
        setupInputType(inputType)
        setHint(hintText)
        // The addon layout has no prefix view, so this call does nothing there.
        setPrefixText(prefixText)
        if (!headerText.isBlank()) {
            setHeader(headerText)
        }
        // Called even when mandatory is false, so the header always gets its end drawable and
        // padding set one way or the other.
        setIsMandatory(mandatory)
        if (!addonText.isBlank()) {
            setAddonText(addonText)
        }
        if (!descriptionText.isBlank()) {
            setTextDescription(descriptionText)
        }
        // hintIcon is still null here, so this hides the description icon until a caller sets one.
        this.setHintIcon(this.hintIcon)

        // Both branches do the same work on their own binding type, because the two generated
        // binding classes share no common type for these views.
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                if (maxNumberOfSigns != 0) {
                    binding.layoutSign.isVisible = true
                    setMaxNumberOfSigns(maxNumberOfSigns)
                }
                if (!descriptionText.isBlank()) {
                    binding.description.isVisible = true
                }
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                if (maxNumberOfSigns != 0) {
                    binding.layoutSign.isVisible = true
                    setMaxNumberOfSigns(maxNumberOfSigns)
                }
                if (!descriptionText.isBlank()) {
                    binding.description.isVisible = true
                }
            }
        }

        // Run after all the setters above, so the strip below reflects the final description,
        // counter and hint-icon state.
        updateViewsUnderInput()
        // Pairs the text field with the frame around it. The else branch can't be reached, because
        // `binding` only ever holds one of the two types.
        val editTextWithLayout = when (val binding = binding) {
            is LayoutEltexEdittextInputBinding -> binding.let {
                it.editTextArea to it.linearLayoutEditText
            }
            is LayoutEltexEdittextInputWithAddonBinding -> binding.let {
                it.editTextArea to it.linearLayoutEditText
            }
            else -> null
        }
        if (editTextWithLayout != null) {
            val (editText, layout) = editTextWithLayout
            // The frame takes clicks but never takes focus, so focus stays with the text field.
            layout.isClickable = true
            layout.isFocusable = false
            layout.isFocusableInTouchMode = false
            // Removes the text field's own background so only the frame's background shows.
            // setError swaps that frame background between its normal and error drawables.
            editText.setBackground(null)

            editText.setOnFocusChangeListener(
                InputFocusListener(
                editText,
                editText,
                layout
            )
            )
            // The action code 2 and this view are handed to EditorActionListener, which handles
            // the keyboard's editor actions.
            editText.setOnEditorActionListener(EditorActionListener(2, this))
        }
    }

    /**
     * Narrows `binding` to one of the two known layout bindings. It throws if `binding` ever held
     * some other type.
     */
    private fun getCurrentBinding(): ViewBinding {
        return when (val binding = binding) {
            is LayoutEltexEdittextInputBinding -> binding
            is LayoutEltexEdittextInputWithAddonBinding -> binding
            else -> throw IllegalStateException("Unknown binding type")
        }
    }

    /**
     * Returns the text field of the active layout. The watcher and input-type methods all act on
     * this field.
     */
    private fun getEditText(): EditText {
        return when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.editTextArea
            is LayoutEltexEdittextInputWithAddonBinding -> binding.editTextArea
            else -> throw IllegalStateException("Unknown binding type")
        }
    }

    /**
     * Trace: on the first call passwordVisible is false, so the slashed-eye icon is shown with
     * visible-password input and the flag becomes true. The next call shows the eye icon, hides
     * the text again and sets the flag back to false.
     */
    fun togglePasswordVisibility(imageView: ImageView, editText: EditText) {
        // The typeface and cursor are captured first because assigning inputType can replace the
        // typeface and reset the selection. Both are restored at the end.
        val typeface = editText.typeface
        val selection = editText.selectionStart
        if (passwordVisible) {
            imageView.setImageDrawable(
                DrawableUtils.getDrawable(
                    R.drawable.ic_user_eye, context
                )
            )
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            imageView.setImageDrawable(
                DrawableUtils.getDrawable(R.drawable.ic_user_eye_slash, context)
            )
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        // The ripple background is set again on every toggle, so the icon keeps its press feedback
        // after its image changes.
        imageView.background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
        // The selection is restored only if it is valid, meaning not -1 and not past the current
        // length.
        if (selection != -1 && selection <= editText.length()) {
            editText.setSelection(selection)
        }
        passwordVisible = !passwordVisible
        editText.typeface = typeface
    }

    /**
     * Works on the active layout's text field. The keyboard is hidden using that field's window
     * token.
     */
    fun clearFocusAndHideKeyboard() {
        val editText = when (val binding = binding) {
            is LayoutEltexEdittextInputBinding -> binding.editTextArea
            is LayoutEltexEdittextInputWithAddonBinding -> binding.editTextArea
            else -> return
        }
        editText.clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Example: blank description, no hint icon, maxNumberOfSigns 0 and null errorText hide the
     * strip. Calling setError("Required") afterwards makes hasError true and shows it.
     */
    fun updateViewsUnderInput() {
        val hasHint = hintIcon != null
        val hasError = !errorText.isNullOrBlank()
        // hasHint and a non-zero counter also count as description, so the strip is shown if any
        // one of the four conditions holds.
        val hasDescription = !descriptionText.isBlank() || hasHint || maxNumberOfSigns != 0

        val showViewsUnderInput = hasHint || hasError || hasDescription
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.viewsUnderInput.isVisible = showViewsUnderInput
            is LayoutEltexEdittextInputWithAddonBinding -> binding.viewsUnderInput.isVisible = showViewsUnderInput
        }
    }

    /**
     * Reads the live text from the active layout's field, so any formatting done by a watcher is
     * already included.
     */
    fun getText(): String {
        return when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.editTextArea.text.toString()
            is LayoutEltexEdittextInputWithAddonBinding -> binding.editTextArea.text.toString()
            else -> ""
        }
    }

    /** The same live text as getText(), for the callers that read it as a property. */
    val text: String
        @JvmName("text") get() = getText()

    /**
     * Only the formatting watcher is removed here. The counter watcher in currentTextWatcher stays
     * attached.
     */
    override fun onDetachedFromWindow() {
        textWatcher?.let { getEditText().removeTextChangedListener(it) }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textWatcher?.let {
            getEditText().removeTextChangedListener(it)
            getEditText().addTextChangedListener(it)
        }
    }

    /**
     * Does nothing on the plain layout. On the addon layout, null hides the icon and a drawable
     * shows it.
     */
    fun setAddonRightIcon(drawable: Drawable?) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> return
            is LayoutEltexEdittextInputWithAddonBinding ->
                if (drawable != null) {
                    binding.addonRightIcon.apply {
                        setImageDrawable(drawable)
                        isVisible = true
                    }
                } else {
                    binding.addonRightIcon.apply {
                        isVisible = false
                    }
                }
        }
    }

    /**
     * A null resource id hides the addon icon. Otherwise the drawable is loaded from the id and
     * passed on.
     */
    fun setAddonRightIconRes(iconRes: Int?) {
        if (iconRes == null) {
            setAddonRightIcon(null)
        } else {
            setAddonRightIcon(DrawableUtils.getDrawable(iconRes, context))
        }
    }

    /**
     * Always writes to addonBinding, even when the plain layout is active. Blank text is ignored,
     * so this method cannot clear the addon label.
     */
    fun setAddonText(addonText: String) {
        if (!addonText.isBlank()) {
            addonBinding.addonText.text = addonText
        }
    }

    fun setAddonTextResource(textId: Int) {
        setAddonText(resources.getString(textId))
    }

    /**
     * Sets the enabled state of each child view on its own. The addon layout also toggles its
     * addon container and addon label.
     */
    override fun setEnabled(enabled: Boolean) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.editTextArea.apply {
                    isClickable = enabled
                    isEnabled = enabled
                }
                binding.linearLayoutEditText.isEnabled = enabled
                binding.maxNumberSign.isEnabled = enabled
                binding.headerTextView.isEnabled = enabled
                binding.leftIconView.isEnabled = enabled
                binding.rightIconView.isEnabled = enabled
                binding.slash.isEnabled = enabled
                binding.currentNumberSign.isEnabled = enabled
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                binding.editTextArea.apply {
                    isClickable = enabled
                    isEnabled = enabled
                }
                binding.linearLayoutEditText.isEnabled = enabled
                binding.maxNumberSign.isEnabled = enabled
                binding.headerTextView.isEnabled = enabled
                binding.linearLayoutAddon.isEnabled = enabled
                binding.addonText.isEnabled = enabled
                binding.leftIconView.isEnabled = enabled
                binding.rightIconView.isEnabled = enabled
                binding.slash.isEnabled = enabled
                binding.currentNumberSign.isEnabled = enabled
            }
        }
    }

    /** The error under the field as screens assign it (`input.error = text`); null clears it. */
    var error: String?
        get() = errorText
        @JvmName("assignError") set(value) = setError(value)

    /**
     * Stores the error first, because updateViewsUnderInput reads errorText at the end.
     */
    fun setError(errorText: String?) {
        this.errorText = errorText
        // Clearing the error puts descriptionText back into the same view that showed the error.
        // That view is made visible even when descriptionText is empty.
        if (errorText == null) {
            // Error removed: show the description text again with the default background
            when (val binding = getCurrentBinding()) {
                is LayoutEltexEdittextInputBinding -> {
                    binding.description.apply {
                        isVisible = true
                        text = descriptionText
                        setTextColor(context.getColor(R.color.text_secondary))
                    }
                    binding.linearLayoutEditText.setBackgroundResource(R.drawable.bg_cyberix_edittext_input)
                }
                is LayoutEltexEdittextInputWithAddonBinding -> {
                    binding.description.apply {
                        isVisible = true
                        text = descriptionText
                        setTextColor(context.getColor(R.color.text_secondary))
                    }
                    binding.linearLayoutEditText.setBackgroundResource(R.drawable.bg_cyberix_edittext_input_with_addon)
                }
            }
        } else {
            // Get the proper error views and set the error message text and color
            when (val binding = getCurrentBinding()) {
                is LayoutEltexEdittextInputBinding -> {
                    val errorLayout = binding.linearLayoutEditText
                    val errorView = binding.description
                    // An error that is non-null but blank still sets the error background without
                    // replacing the description. updateViewsUnderInput treats such an error as no
                    // error.
                    if (!errorText.isNullOrBlank()) {
                        errorView.apply {
                            isVisible = true
                            text = errorText
                            setTextColor(context.getColor(R.color.text_critical))
                        }
                    }
                    if (maxNumberOfSigns != 0) binding.layoutSign.isVisible = true
                    // The error background replaces the normal frame drawable until setError(null)
                    // restores it.
                    errorLayout.setBackgroundResource(R.drawable.bg_cyberix_edittext_input_error)
                    // Copies the text field's enabled state onto the frame, so the frame matches a
                    // field that setEnabled has disabled.
                    errorLayout.isEnabled = binding.editTextArea.isEnabled
                }
                is LayoutEltexEdittextInputWithAddonBinding -> {
                    val errorView = binding.linearLayoutEditText
                    val errorText2 = binding.description
                    if (!errorText.isNullOrBlank()) {
                        errorText2.apply {
                            isVisible = true
                            text = errorText
                            setTextColor(context.getColor(R.color.text_critical))
                        }
                    }
                    if (maxNumberOfSigns != 0) {
                        binding.layoutSign.isVisible = true
                    }
                    errorView.setBackgroundResource(R.drawable.bg_cyberix_edittext_input_with_addon_error)
                    errorView.isEnabled = binding.editTextArea.isEnabled
                }
            }
        }

        updateViewsUnderInput()
    }

    /**
     * A null id clears the error. Otherwise the string is resolved and shown as the error.
     */
    fun setErrorResource(textId: Int?) {
        if (textId == null) {
            setError(null)
        } else {
            setError(resources.getString(textId))
        }
    }

    /**
     * Only updates the view. headerText is not stored, so the text passed here is kept only in the
     * header view.
     */
    fun setHeader(text: String) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                with(binding.headerTextView) {
                    this.text = text
                    visibility = View.VISIBLE
                }
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                with(binding.headerTextView) {
                    this.text = text
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Blank hints are ignored, so this method cannot clear a hint set earlier, including the ones
     * set by setupInputType.
     */
    fun setHint(hint: String) {
        if (hint.isBlank()) {
            return
        }

        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.editTextArea.hint = hint
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                binding.editTextArea.hint = hint
            }
        }
    }

    /**
     * Stored so updateViewsUnderInput counts the icon. This method does not call
     * updateViewsUnderInput itself, so the strip's visibility changes on the next call that does.
     */
    fun setHintIcon(hintIcon: Drawable?) {
        this.hintIcon = hintIcon
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.descriptionIcon.apply {
                    setImageDrawable(hintIcon)
                    visibility = if (hintIcon != null) View.VISIBLE else View.GONE
                }
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                binding.descriptionIcon.apply {
                    setImageDrawable(hintIcon)
                    visibility = if (hintIcon != null) View.VISIBLE else View.GONE
                }
            }
        }
    }

    fun setHintResource(textId: Int) {
        setHint(resources.getString(textId))
    }

    /**
     * A drawable id of 0 removes the end drawable from the header, so passing false clears the
     * mandatory mark.
     */
    fun setIsMandatory(value: Boolean) {
        val headerView = when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.headerTextView
            is LayoutEltexEdittextInputWithAddonBinding -> binding.headerTextView
            else -> return
        }

        // The padding is set on every call, whatever value is passed.
        val drawableId = if (value) R.drawable.mandatory_image else 0
        headerView.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.spacing_1x)
        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0)
    }

    /**
     * Null hides the left icon. A drawable sets the image and shows the view.
     */
    fun setLeftIcon(leftIconDrawable: Drawable?) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                if (leftIconDrawable != null) {
                    binding.leftIconView.apply {
                        setImageDrawable(leftIconDrawable)
                        isVisible = true
                    }
                } else {
                    binding.leftIconView.isVisible = false
                }
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                if (leftIconDrawable != null) {
                    binding.leftIconView.apply {
                        setImageDrawable(leftIconDrawable)
                        isVisible = true
                    }
                } else {
                    binding.leftIconView.isVisible = false
                }
            }
        }
    }

    /**
     * Takes a nullable id, where null hides the icon. setLeftIconResource below takes a non-null
     * id.
     */
    fun setLeftIconRes(iconRes: Int?) {
        setLeftIcon(
            if (iconRes == null) null
            else DrawableUtils.getDrawable(iconRes, context)
        )
    }

    fun setLeftIconResource(iconResId: Int) {
        setLeftIcon(DrawableUtils.getDrawable(iconResId, context))
    }

    /**
     * The value is only displayed as the maximum next to the live count. No length filter is added
     * here, and a value of 0 still makes the counter row visible.
     */
    fun setMaxNumberOfSigns(maxNumber: Int) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.layoutSign.isVisible = true
                binding.maxNumberSign.text = maxNumber.toString()
                maxNumberOfSigns = maxNumber
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                binding.layoutSign.isVisible = true
                binding.maxNumberSign.text = maxNumber.toString()
                maxNumberOfSigns = maxNumber
            }
        }
        updateViewsUnderInput()
    }

    /**
     * Does nothing on the plain layout. On the addon layout, the addon icon gets a ripple
     * background and a ClickActionListener with a fixed code.
     */
    fun setOnAddonRightIconClickListener(listener: () -> Unit) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> return
            is LayoutEltexEdittextInputWithAddonBinding ->
                binding.addonRightIcon.apply {
                    background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
                    setOnClickListener(ClickActionListener(6, listener))
                }
        }
    }

    /**
     * Each layout passes its own fixed code to ClickActionListener, so one click handler can tell
     * which view was pressed.
     */
    fun setOnLeftIconClickListener(listener: () -> Unit) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding ->
                binding.leftIconView.apply {
                    background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
                    setOnClickListener(ClickActionListener(2, listener))
                }
            is LayoutEltexEdittextInputWithAddonBinding ->
                binding.leftIconView.apply {
                    background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
                    setOnClickListener(ClickActionListener(3, listener))
                }
        }
    }

    /**
     * Like the left-icon method, this sets a ripple background and passes a code to
     * ClickActionListener that differs between the two layouts.
     */
    fun setOnRightIconClickListener(listener: () -> Unit) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding ->
                binding.rightIconView.apply {
                    background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
                    setOnClickListener(ClickActionListener(4, listener))
                }
            is LayoutEltexEdittextInputWithAddonBinding ->
                binding.rightIconView.apply {
                    background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)
                    setOnClickListener(ClickActionListener(5, listener))
                }
        }
    }

    /**
     * A null id becomes null text, which setPrefixText turns into a hidden prefix.
     */
    fun setPrefixResource(resId: Int?) {
        val text = if (resId == null) null else resources.getString(resId)
        setPrefixText(text)
    }

    /**
     * Only the plain layout has a prefix view. Null or empty hides it, and any other string shows it.
     */
    fun setPrefixText(text: String?) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.prefixText.apply {
                    isVisible = !text.isNullOrEmpty()
                    setText(text ?: "")
                }
            }
            is LayoutEltexEdittextInputWithAddonBinding -> return
        }
    }

    /**
     * Sets the indicator color of the right-side spinner in whichever layout is active.
     */
    fun setSpinnerColor(color: Int) {
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.rightSpinner.setIndicatorColor(color)
            is LayoutEltexEdittextInputWithAddonBinding -> binding.rightSpinner.setIndicatorColor(color)
        }
    }

    /**
     * The color is resolved without a theme, so theme-dependent color attributes are not applied.
     */
    fun setSpinnerColorResource(colorResId: Int) {
        setSpinnerColor(resources.getColor(colorResId, null))
    }

    /**
     * Null is ignored, so it leaves the text unchanged. For example, setText("abc") moves the
     * cursor to position 3 and writes "3" into the counter, even when no counter watcher is
     * attached.
     */
    fun setText(text: String?) {
        if (text == null) return

        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> {
                binding.editTextArea.apply {
                    setText(text)
                    setSelection(text.length)
                }
                // Counts the string that was passed in. If a formatting watcher then rewrites the
                // field, the number shown here may differ from the final length.
                binding.currentNumberSign.text = text.length.toString()
            }
            is LayoutEltexEdittextInputWithAddonBinding -> {
                binding.editTextArea.apply {
                    setText(text)
                    setSelection(text.length)
                }
                binding.currentNumberSign.text = text.length.toString()
            }
        }
    }

    /**
     * Stored so that setError(null) can bring this text back and updateViewsUnderInput can count
     * it.
     */
    fun setTextDescription(text: String) {
        descriptionText = text
        when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding ->
                binding.description.apply {
                    isVisible = true
                    setText(text)
                }
            is LayoutEltexEdittextInputWithAddonBinding ->
                binding.description.apply {
                    isVisible = true
                    setText(text)
                }
        }
        updateViewsUnderInput()
    }

    /**
     * Resolves the string resource and forwards it, so this behaves like setTextDescription.
     */
    fun setTextDescriptionResource(textId: Int) {
        setTextDescription(resources.getString(textId))
    }

    fun setTextResource(textId: Int) {
        setText(resources.getString(textId))
    }

    /**
     * At most one counter watcher is attached at a time: the previous one is removed before a new
     * CharCounterWatcher, bound to the counter label and this view, is added.
     */
    fun setTextWatcher(cyberixEditTextWatcher: TextInputListener) {
        this.cyberixEditTextWatcher = cyberixEditTextWatcher

        val (editText, counterTxt) = when (val binding = getCurrentBinding()) {
            is LayoutEltexEdittextInputBinding -> binding.editTextArea to binding.currentNumberSign
            is LayoutEltexEdittextInputWithAddonBinding -> binding.editTextArea to binding.currentNumberSign
            else -> return
        }
        currentTextWatcher?.let { getEditText().removeTextChangedListener(it) }
        val charWatcher = CharCounterWatcher(counterTxt, editText, this)
        getEditText().addTextChangedListener(charWatcher)
        currentTextWatcher = charWatcher
    }

    /**
     * For callers that only follow the text: each change is passed on, reaching the limit does
     * nothing more.
     */
    fun setTextWatcher(onTextChanged: (String) -> Unit) {
        setTextWatcher(object : TextInputListener {
            override fun onTextChanged(kommon: String) = onTextChanged(kommon)
            override fun onLimitReached() {}
        })
    }

    /** For callers that bring their own platform TextWatcher; it is added beside the others. */
    fun setTextWatcher(watcher: android.text.TextWatcher) {
        getEditText().addTextChangedListener(watcher)
    }

    /**
     * The previous formatting watcher is removed first, so switching types never leaves two
     * watchers on the field. An unknown code leaves the input type as it was.
     */
    fun setupInputType(inputTypeFlag: Int) {
        textWatcher?.let { getEditText().removeTextChangedListener(it) }
        textWatcher = null
        when (inputTypeFlag) {
            // Plain text
            0 -> {
                getEditText().inputType = InputType.TYPE_CLASS_TEXT
            }
            // Phone number
            1 -> {
                // Recorded in textWatcher so the next call to this method, or
                // onDetachedFromWindow, can remove it again.
                textWatcher = phoneWatcher
                getEditText().apply {
                    inputType = InputType.TYPE_CLASS_PHONE
                    addTextChangedListener(phoneWatcher)
                    hint = context.getString(R.string.phone_input_hint)
                }
            }
            // MAC address
            2 -> {
                textWatcher = macWatcher
                getEditText().apply {
                    inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD or
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    addTextChangedListener(macWatcher)
                    hint = context.getString(R.string.mac_input_hint)
                }
            }
            // IP address
            3 -> {
                getEditText().apply {
                    inputType = InputType.TYPE_CLASS_PHONE
                    hint = context.getString(R.string.ip_input_hint)
                    filters = arrayOf(
                        InputFilter.LengthFilter(15),
                        TextInputFilter(1)
                    )
                }
            }
            // Password
            4 -> {
                getEditText().apply {
                    inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_NUMBER_VARIATION_NORMAL or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // The transformation masks the characters on screen. togglePasswordVisibility
                    // later switches between the two password variations.
                    transformationMethod = PasswordTransformationMethod.getInstance()
                    hint = context.getString(R.string.password_input_hint)
                }
                // Replaces any trailing icon set from attributes with the visibility toggle,
                // starting in the hidden-text state.
                val icon = DrawableUtils.getDrawable(R.drawable.ic_user_eye, getEditText().context)
                if (icon != null) {
                    applyIconAction(this, icon,
                        InputTrailingAction.VISIBILITY
                    )
                }
            }
            // Number
            5 -> {
                getEditText().inputType = InputType.TYPE_CLASS_NUMBER
            }
            // E-mail address
            6 -> {
                getEditText().inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
    }

    companion object {
        /**
         * Shows the right icon and sets the click action for it
         */
        fun applyIconAction(view: CyberixEditTextInput, drawable: Drawable?, action: InputTrailingAction?) {
            // Outcomes: if both arguments are null, the button is hidden. If only the drawable is
            // null, a default icon for the action is loaded and wired to ActionClickListener. If a
            // drawable is given, the action picks VisibilityToggleListener or ClearButtonListener.
            // Any other action only shows the image.
            when (val binding = view.getCurrentBinding()) {
                is LayoutEltexEdittextInputBinding,
                is LayoutEltexEdittextInputWithAddonBinding -> {
                    val (button, input) = when (binding) {
                        is LayoutEltexEdittextInputBinding -> binding.let {
                            it.rightIconView to it.editTextArea
                        }
                        is LayoutEltexEdittextInputWithAddonBinding -> binding.let {
                            it.rightIconView to it.editTextArea
                        }
                        else -> throw IllegalStateException("Unexpected binding type")
                    }
                    if (drawable == null && action == null) {
                        button.isVisible = false
                        return
                    }

                    when (drawable) {
                        null -> {
                            button.isVisible = true
                            // For CUSTOM or a null action no default icon exists, so the button is
                            // visible but its image is cleared.
                            val iconDrawable = when (action) {
                                InputTrailingAction.VISIBILITY ->
                                    DrawableUtils.getDrawable(R.drawable.ic_user_eye_slash, view.context)
                                InputTrailingAction.COPY ->
                                    DrawableUtils.getDrawable(R.drawable.ic_copy_layers_duplicate, view.context)
                                InputTrailingAction.CLEAR ->
                                    DrawableUtils.getDrawable(R.drawable.ic_symbol_xmark, view.context)
                                else -> null
                            }
                            button.apply {
                                setImageDrawable(iconDrawable)
                                setOnClickListener(
                                    ActionClickListener(
                                    iconDrawable,
                                    action,
                                    view,
                                    button,
                                    input,
                                    2
                                )
                                )
                            }
                        }
                        else -> {
                            // The caller's drawable is shown whatever the action is. Only the
                            // three known actions also get a click listener.
                            button.setImageDrawable(drawable)
                            button.isVisible = true
                            when (action) {
                                InputTrailingAction.VISIBILITY ->
                                    button.setOnClickListener(
                                        VisibilityToggleListener(
                                        view,
                                        button,
                                        input,
                                        drawable
                                    )
                                    )
                                // COPY and CLEAR share ClearButtonListener and differ only in the
                                // last argument, 0 or 1.
                                InputTrailingAction.COPY ->
                                    button.setOnClickListener(
                                        ClearButtonListener(
                                        view,
                                        button,
                                        input,
                                        drawable,
                                        0
                                    )
                                    )
                                InputTrailingAction.CLEAR ->
                                    button.setOnClickListener(
                                        ClearButtonListener(
                                        view,
                                        button,
                                        input,
                                        drawable,
                                        1
                                    )
                                    )
                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        /**
         * Resets the button's icon and ripple first, so the button looks the same even when there
         * is nothing to copy.
         */
        fun copyText(button: ImageView, input: EditText, icon: Drawable?, context: Context) {
            button.setImageDrawable(icon)
            val stringToCopy = input.text?.toString() ?: ""
            button.background = DrawableUtils.getDrawable(R.drawable.ripple_square, context)

            // Empty text is never copied and shows no toast. Otherwise the text goes to the
            // clipboard as plain text under a label from a string resource.
            if (stringToCopy.isNotEmpty()) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(context.getString(R.string.text), stringToCopy)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, context.getString(R.string.text_copy), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
