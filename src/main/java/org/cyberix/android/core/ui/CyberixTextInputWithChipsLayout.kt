/*
 * A text field paired with a row of checkable chips that keeps at most one chip selected. The
 * shared selectedTag drives it: chip listeners, setSelection and setTextInput assign it, then
 * updateChipStates re-checks every chip from it and onCheckedChange reports it. Choosing a chip
 * writes that chip's label into the field. Typing forwards the text, cut to maxNumberOfSigns, to
 * onTextChange and re-syncs the chips without changing selectedTag. The list given to setChips is
 * kept in item, so setTextInput can map typed text back to a tag.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.isVisible
import app.support.applyOptions
import app.ui.MessageView
import app.ui.widgets.DeletableChip
import app.ui.widgets.InputTrailingAction
import app.ui.widgets.StyleAttrs
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.CoreUiCyberixTextInputWithChipsBinding
import app.settings.AppSettings

class CyberixTextInputWithChipsLayout : LinearLayout {

    var onCheckedChange: ((String) -> Unit)? = null
    var onTextChange: ((String) -> Unit)? = null
    var onError: ((String) -> Unit)? = null

    private var isBusy = false
    private var isUpdatingText = false
    private var selectedTag: String = ""
    private var item: List<Pair<String, String>> = emptyList()
    private var maxNumberOfSigns = 100
    private val viewsBindings: CoreUiCyberixTextInputWithChipsBinding
    private var isClearable = false


    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        // The view is inflated without attaching, then added by hand, so the binding below is made
        // from this exact root view.
        val vMain =
            LayoutInflater.from(context)
                .inflate(R.layout.core_ui_cyberix_text_input_with_chips, this, false)
        addView(vMain)

        viewsBindings = CoreUiCyberixTextInputWithChipsBinding.bind(vMain)

        // Children may draw outside this layout's bounds.
        clipToPadding = false
        clipChildren = false

        attrs?.let {
            val attributes = this.context.theme.obtainStyledAttributes(
                it,
                StyleAttrs.textFieldAttrs,
                0,
                0
            )
            try {
                // If the attribute at index 2 is absent, it reads as DEFAULT_VALUE, so the clear
                // icon is enabled only when the attribute explicitly equals CLEAR.
                isClearable = attributes.getInt(
                    2,
                    DEFAULT_VALUE
                ) == InputTrailingAction.CLEAR.value

                viewsBindings.textInput.input.apply {
                    // Blank attribute values are ignored
                    attributes.getString(5)?.takeIf { it.isNotBlank() }?.let {
                        setHeader(it)
                    }
                    attributes.getString(6)?.takeIf { it.isNotBlank() }?.let {
                        setHint(it)
                    }
                    attributes.getString(3)?.takeIf { it.isNotBlank() }?.let {
                        setTextDescription(it)
                    }
                    attributes.getString(11)?.takeIf { it.isNotBlank() }?.let {
                        setPrefixText(it)
                    }
                    applyOptions(attributes)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if applying an attribute
                // throws.
                attributes.recycle()
            }
        }

        // Because updateChipStates only re-applies selectedTag, editing the text never drops or
        // changes the current selection.
        viewsBindings.textInput.input.setTextWatcher { s ->
            onTextChange?.invoke(s.toString().take(maxNumberOfSigns))
            updateChipStates()
            updateRightIconVisibility(viewsBindings.textInput.input.text)
        }
        // Sets the initial clear-icon state for whatever text the input starts with.
        updateRightIconVisibility(viewsBindings.textInput.input.text)
    }

    internal fun setInputText(text: String) {
        isUpdatingText = true
        try {
            // Truncates to the current limit, e.g. a 120-character label with the default limit of
            // 100 keeps its first 100 characters.
            viewsBindings.textInput.input.setText(text.take(maxNumberOfSigns))
        } finally {
            isUpdatingText = false
        }
    }

    fun setChips(chipsList: ArrayList<Pair<String, String>>) {
        // item is stored even for an empty list, so setTextInput then finds no match and clears
        // the selection.
        item = chipsList
        if (chipsList.isEmpty()) {
            // Hiding the group leaves any chips it already holds in place.
            viewsBindings.chipGroup.isVisible = false
            return
        }
        viewsBindings.chipGroup.isVisible = true
        // The height cap applies only from 16 chips upward; a list of 15 keeps the existing layout
        // params.
        if (chipsList.size > 15) {
            viewsBindings.chipScroll.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppSettings.limitHeight(viewsBindings.chipScroll, 200)
            )
        }

        val newChips = ArrayList<DeletableChip>()
        chipsList.forEach tag@{ (id, limitedText) ->
            // Skip chips whose tag is already shown in the group
            viewsBindings.chipGroup.children.forEach {
                // This returns from the per-pair lambda, so only this pair is skipped. Ids
                // repeated within one chipsList each still get a chip, because new chips join the
                // group only after the loop.
                if (it.tag == id.toString()) return@tag
            }
            val chip = DeletableChip(viewsBindings.root.context).apply {
                tag = id
                text = limitedText
                isCheckable = true
                isFocusable = true
                isClickable = true
                // Unchecking clears the selection only for the selected chip. This matters because
                // updateChipStates unchecks every other chip, and without the check each of those
                // unchecks would wipe the selection just made.
                setOnCheckedChangeListener { view, isChecked ->
                    if (isChecked) {
                        selectedTag = view.tag.toString()
                        onCheckedChange?.invoke(selectedTag)
                        setInputText(text = limitedText)
                        updateChipStates()
                    } else {
                        if (selectedTag == view.tag.toString()) {
                            selectedTag = ""
                            onCheckedChange?.invoke(selectedTag)
                            viewsBindings.textInput.input.setText("")
                            updateChipStates()
                        }
                    }
                }
            }
            newChips.add(chip)
        }
        if (newChips.isNotEmpty()) {
            newChips.forEach { viewsBindings.chipGroup.addView(it) }
            // chips is reassigned only when this call created at least one chip.
            viewsBindings.chipGroup.chips = newChips
        }
        // Posting defers the scroll until the newly added chips have been laid out.
        viewsBindings.chipScroll.post {
            viewsBindings.chipScroll.smoothScrollTo(0, 0)
        }
    }


    /**
     * The tag is not checked against item. An unknown tag leaves every chip unchecked but is still
     * reported.
     */
    fun setSelection(tag: String, text: String) {
        selectedTag = tag
        setInputText(text)
        updateChipStates()
        onCheckedChange?.invoke(selectedTag)
    }

    fun setChipsHintVisible(visible: Boolean) {
        viewsBindings.chipsHint.isVisible = visible
    }

    /**
     * Exactly the chips whose tag string equals selectedTag end up checked; if none match, all are
     * unchecked.
     */
    fun updateChipStates() {
        viewsBindings.chipGroup.forEach { it ->
            (it as? DeletableChip)?.let { chip ->
                chip.isChecked = chip.tag.toString() == selectedTag
            }
        }
    }


    fun updateRightIconVisibility(text: String) {
        if (isClearable) {
            // The icon is looked up inside the input view, and only clearable inputs toggle it.
            viewsBindings.textInput.input.findViewById<View>(R.id.rightIconView).isVisible =
                text.isNotEmpty()
        }
    }

    fun getTextFromEdit() = viewsBindings.textInput.input.text
    fun getVoiceHint(): MessageView = viewsBindings.textInput

    fun setError(errorString: String?) {
        viewsBindings.textInput.input.setError(errorString)
    }

    fun setInputHintText(id: Int) {
        viewsBindings.textInput.input.setHint(viewsBindings.root.context.getText(id).toString())
    }

    /** Marks the text input as mandatory or optional (the input's mandatory mark). */
    fun setRequired(required: Boolean) {
        viewsBindings.textInput.input.setIsMandatory(required)
    }

    fun setInputTitleText(id: Int) {
        viewsBindings.textInput.input.setHeader(viewsBindings.root.context.getText(id).toString())
    }

    /**
     * Both limits change together, but text already in the field is not re-truncated.
     */
    fun setMaxNumberOfSignsInput(number: Int) {
        viewsBindings.textInput.input.setMaxNumberOfSigns(number)
        maxNumberOfSigns = number
    }

    fun setTextInput(input: String) {
        viewsBindings.textInput.input.setText(input)
        // Takes the first pair whose label equals the text, e.g. item [("7","Kitchen")] and input
        // "Kitchen" give selectedTag "7". Any other text clears the selection.
        selectedTag = item.find { input == it.second }?.first ?: ""
        updateChipStates()
        onCheckedChange?.invoke(selectedTag)
    }

    private companion object {
        const val DEFAULT_VALUE = 0
    }
}
