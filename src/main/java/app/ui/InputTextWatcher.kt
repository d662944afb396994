/*
 * One TextWatcher serves four input widgets, chosen by kind. Kind 0 is a character counter for a
 * CustomTextInputLayout. Kind 1 counts and limits an CyberixEditText. Kind 2 handles the clear
 * button and truncation of an CyberixSearchBar. Other kinds drop the activated state of a
 * CaptchaFragment field on edit. onTextChanged does per-keystroke display and listener work, while
 * afterTextChanged enforces the limits. view and helper hold different objects per kind and are
 * cast on each event, so a kind paired with the wrong objects throws.
 */
package app.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.common.snackbar.AppUtils
import app.ui.flow.CaptchaFragment
import app.ui.widgets.ValueChangeListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomTextInputLayout
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixSearchBar

/**
 * Universal TextWatcher that delegates to the appropriate handler
 * selected by [kind], using [view] and [helper] as its context objects.
 */
class InputTextWatcher : TextWatcher {

    val helper: Any?
    val kind: Int
    val view: Any?

    constructor(view: Any?, fileName: Int, helper: Any?) {
        this.view = view
        this.kind = fileName
        this.helper = helper
    }

    // Counter watcher for a CustomTextInputLayout; flag enables the empty-field error
    constructor(layout: CustomTextInputLayout, flag: Boolean?) {
        // The flag goes into view and the layout into helper, the slots kind 0 reads in
        // afterTextChanged.
        this.view = flag
        this.kind = 0
        this.helper = layout
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {}
            1 -> {
                val barView = view as CyberixEditText
                val binding = barView.binding
                // The length comes from the bound input view, not from s.
                val length = (binding.inputView as EditText).length()
                (binding.subtitleView as TextView).text = length.toString()
                val listener = barView.errorListener
                listener?.onTextChanged(s.toString())
            }
            2 -> {
                val barView = view as CyberixSearchBar
                val listener = helper as ValueChangeListener?

                val binding = barView.binding
                // Read once before updateClearButtonPadding runs, so the helper uses the length at
                // the time of this change.
                val text2Size = (binding.fourth as EditText).length()

                fun updateClearButtonPadding() {
                    // With text present and the clear button enabled, a 44 dp end margin leaves
                    // room for the visible button; otherwise the margin is 10 dp and the button is
                    // GONE.
                    if (text2Size > 0 && barView.clearButtonEnabled) {
                        val editText = binding.fourth as EditText
                        val lp = editText.layoutParams as ViewGroup.MarginLayoutParams
                        lp.setMarginEnd(AppUtils.dpToPixels(44, barView.context))
                        editText.layoutParams = lp
                        (binding.third as ImageButton).visibility = View.VISIBLE
                    } else {
                        val editText = binding.fourth as EditText
                        val lp = editText.layoutParams as ViewGroup.MarginLayoutParams
                        lp.setMarginEnd(AppUtils.dpToPixels(10, barView.context))
                        editText.layoutParams = lp
                        (binding.third as ImageButton).visibility = View.GONE
                    }
                }

                updateClearButtonPadding()
                listener?.onTextChanged(s.toString())
            }

            else -> {
                // Any edit clears the field's activated state unless the fragment asked to keep
                // it.
                if (!(view as CaptchaFragment).keepInputActivated) {
                    (helper as EditText).isActivated = false
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> {
                val layout = helper as CustomTextInputLayout
                layout.getCounter().visibility = View.VISIBLE
                val currentLength = s!!.length
                val max = layout.maxLength.toString()
                layout.getCounter().text = "$currentLength/$max"
                // An empty field with a true flag shows an error and a red counter. Reaching
                // maxLength, e.g. 50/50, turns the counter red, and any other length, such as
                // 12/50, is gray. An empty field with a false flag changes neither the error nor
                // the colour.
                when {
                    currentLength == 0 -> {
                        val flag = view as Boolean
                        if (flag) {
                            layout.setError(layout.context.getString(R.string.core_ui_fill_text_field))
                            layout.getCounter().setTextColor(
                                layout.context.getColor(R.color.color_red)
                            )
                        }
                    }
                    currentLength == layout.maxLength -> {
                        layout.getCounter().setTextColor(
                            layout.context.getColor(R.color.color_red)
                        )
                    }
                    else -> {
                        layout.getCounter().setTextColor(
                            layout.context.getColor(R.color.gray450)
                        )
                    }
                }
            }
            1 -> {
                val barView = view as CyberixEditText
                val binding = barView.binding
                val maxCount = barView.maxSignCount
                // maxSignCount 0 means no limit. With a limit of 20 and 21 characters typed, the
                // field is marked invalid, the message is shown in tariffButton and sent to
                // errorListener, and refreshState redraws.
                if (maxCount != 0 && (binding.inputView as EditText).length() > maxCount) {
                    val ctx = helper as Context
                    val msg = ctx.getString(R.string.max_sign_number)
                    barView.valid = msg == null
                    if (msg != null) {
                        (binding.tariffButton as TextView).text = msg
                        val listener = barView.errorListener
                        listener?.info(msg)
                    }
                    barView.refreshState()
                }
            }
            2 -> {
                if (s != null) {
                    val barView = view as CyberixSearchBar
                    val listener = helper as ValueChangeListener?

                    val maxCount = barView.maxSignCount
                    val binding = barView.binding
                    // The same rule that 0 means no limit applies as in kind 1, but here the
                    // excess is cut off instead of reported.
                    if (maxCount != 0 && (binding.fourth as EditText).length() > barView.maxSignCount) {
                        if (listener != null) {
                            (binding.fourth as EditText).length()
                        }
                        val substring = s.subSequence(0, barView.maxSignCount)
                            .toString()
                        // Replacing the Editable fires this watcher again, and on that pass the
                        // length equals maxSignCount, so no further truncation happens; pasting 15
                        // characters with a limit of 10 keeps the first 10.
                        s.replace(0, s.length, substring)
                    }
                }
            }
            else -> {}
        }
    }
}
