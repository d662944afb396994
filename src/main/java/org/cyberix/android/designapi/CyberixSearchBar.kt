/*
 * A search bar view that inflates its own layout holding a back button, a clear button and a text
 * field, and applies attributes read from XML. The constructor fails at once if any of the three
 * children is missing. It then applies, in order, the hint, the back button state, the clear
 * button, a field margin, the maximum count and a focus listener, and last installs a text
 * watcher. The stored watcher and count are kept in fields so that setMaxSignCount can build the
 * watcher again.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixSearchBarBinding as ComponentHolder
import org.cyberix.android.app.smart_home_services.R
import app.ui.InputTextWatcher
import app.util2.SharedHelpers
import app.ui.widgets.SearchBarFocusListener
import app.ui.widgets.StyleAttrs
import app.ui.widgets.ValueChangeListener

class CyberixSearchBar(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet, 0) {

    internal val binding: ComponentHolder

    internal var maxSignCount = 0
    internal var clearButtonEnabled = true
    private var textWatcher: ValueChangeListener? = null
    private var installedTextWatcher: InputTextWatcher? = null

    init {
        // The layout is inflated with attachToRoot false and then added explicitly as this view's
        // only child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_cyberix_search_bar, this, false)
            .also(::addView)
        // Each lookup throws with the resource name of the missing ID, so a layout that does not
        // match fails during construction.
        val backButton = SharedHelpers.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.backButton)
            )
        val clearButton = SharedHelpers.findChildViewById<ImageButton>(view, R.id.clearButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.clearButton)
            )
        val searchField = SharedHelpers.findChildViewById<EditText>(view, R.id.searchField)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.searchField)
            )
        // The inflated root is cast to LinearLayout, so a layout whose root is another type throws
        // ClassCastException here.
        binding = ComponentHolder(view as LinearLayout, backButton, clearButton, searchField, 0)
        // Indices into the styled attributes: 0 is the maximum count, 1 the hint, 2 back button
        // visibility (default false) and 3 the clear button (default true).
        context.theme
            .obtainStyledAttributes(attributeSet, StyleAttrs.searchBarAttrs, 0, 0)
            .apply {
                // The finally block recycles the typed array even if one of the setters below
                // throws.
                try {
                    // An absent hint attribute yields null, and setHintText then keeps the hint
                    // from the layout.
                    setHintText(getString(1))
                    applyBackButtonState(
                        getBoolean(2, false)
                    )
                    setupClearButton(
                        getBoolean(3, true)
                    )
                    binding.searchField.also {
                        (it.layoutParams as ViewGroup.MarginLayoutParams).run {
                            marginEnd = AppUtils.dpToPixels(10, context)
                            it.layoutParams = this
                        }
                    }
                    // Defaults to 0 when the attribute is not set.
                    maxSignCount = getInt(0, 0)
                    setOnFocusChangeListener(
                        SearchBarFocusListener(context, this@CyberixSearchBar)
                    )
                    setTextWatcher(null)
                } finally {
                    this.recycle()
                }
            }
    }

    fun getText(): String {
        return binding.searchField.text.toString()
    }

    fun setHintText(hint: String?) {
        // A null hint is ignored rather than clearing the current hint.
        hint ?: return
        binding.searchField.hint = hint
    }

    fun setText(text: String) {
        binding.searchField.setText(text)
    }

    fun setText(@StringRes text: Int) {
        binding.searchField.setText(text)
    }

    fun setMaxSignCount(count: Int) {
        maxSignCount = count
        // Calls setTextWatcher again with the stored watcher so that a new InputTextWatcher is
        // built after the count changes.
        setTextWatcher(textWatcher)
    }

    fun setOnSearchFocusChangeListener(listener: View.OnFocusChangeListener) {
        binding.searchField.onFocusChangeListener = listener
    }

    fun setOnBackButtonClickListener(onClick: () -> Any?) {
        binding.backButton.setOnClickListener { onClick() }
    }

    fun setOnClearButtonClickListener(onClick: () -> Unit) {
        binding.clearButton.setOnClickListener { onClick() }
    }

    fun setBackButtonVisibility(isVisible: Boolean) {
        binding.backButton.isVisible = isVisible
        // Visibility is set here and again inside applyBackButtonState, which also adjusts the
        // left padding.
        applyBackButtonState(isVisible)
    }

    /**
     * Changes only the root's left padding. When the back button is visible it uses the spacing_1x
     * dimension, and when hidden it uses 10 dp. Top, right and bottom padding are kept.
     */
    fun applyBackButtonState(
        isVisible: Boolean,
    ) {
        binding.root.also { layout ->
            if (isVisible) {
                layout.setPadding(
                    resources.getDimensionPixelSize(R.dimen.spacing_1x),
                    layout.paddingTop,
                    layout.paddingRight,
                    layout.paddingBottom,
                )
                binding.backButton.isVisible = true
            } else {
                layout.setPadding(
                    AppUtils.dpToPixels(10, context),
                    layout.paddingTop,
                    layout.paddingRight,
                    layout.paddingBottom,
                )
                binding.backButton.isVisible = false
            }
        }
    }

    fun setTextWatcher(watcher: ValueChangeListener?) {
        textWatcher = watcher
        val valueChangedListener = InputTextWatcher(
            this,
            2,
            watcher,
        )
        installedTextWatcher?.let { binding.searchField.removeTextChangedListener(it) }
        installedTextWatcher = valueChangedListener
        binding.searchField.addTextChangedListener(valueChangedListener)
    }

    fun setupClearButton(isEnabled: Boolean) {
        // Passing false only records the flag and leaves any click listener already on the clear
        // button. setOnClearButtonClickListener later replaces the dispatcher set here.
        clearButtonEnabled = isEnabled

        if (clearButtonEnabled) {
            binding.clearButton.setOnClickListener { binding.searchField.setText("") }
        }
    }

    fun hideKeyboard() {
        // Focus is cleared first, and the keyboard is then hidden through the field's window
        // token.
        binding.searchField.clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchField.windowToken, 0)
    }
}
