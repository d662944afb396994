/*
 * Wraps an inflated button and progress bar in a frame so the button can switch between showing
 * its label and showing a progress indicator. The label is also kept in a field so that progress
 * mode can measure it and restore it later. Clicks and the enabled state go to the inner button,
 * and the click listener receives this frame as its view.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import org.cyberix.android.app.smart_home_services.databinding.LayoutProgressButtonBinding
import app.ui.StyleableIds
import extensions.hide
import extensions.show
import org.cyberix.android.app.smart_home_services.R

class CyberixProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_MODE) {

    private val binding: LayoutProgressButtonBinding

    /**
     * The current label, kept because progress mode clears the button text and must restore it
     * afterwards.
     */
    private var text: String = ""

    /** The button's layout width from before progress mode, put back when progress mode ends. */
    private var originalWidth: Int? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_progress_button, this, false)

        addView(view)

        binding = LayoutProgressButtonBinding.bind(view)

        context.obtainStyledAttributes(attrs, StyleableIds.PROGRESS_BUTTON, 0, 0).apply {
            try {
                // The first attribute of PROGRESS_BUTTON gives the label; if it is absent, the
                // connect_for_free string is used.
                text = getString(0) ?: context.getString(R.string.connect_for_free)

                // setup defaults
                setText(text)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Only the inner button's enabled, clickable and focusable flags change; super is not called,
     * so the frame's own enabled flag stays as it was.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.proceedButton.apply {
            isEnabled = enabled
            isClickable = enabled
            isFocusable = enabled
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The wrapper passes this frame, not the inner button, to the caller's listener; a null
        // listener leaves a handler that does nothing.
        binding.proceedButton.setOnClickListener {
            l?.onClick(this)
        }
    }

    fun setProgressMode(isProgress: Boolean) {
        val button = binding.proceedButton
        if (isProgress) {

            button.isClickable = false

            button.text = ""

            // The width is set from the stored label measured with the button's paint plus
            // horizontal padding, so the button keeps roughly its labelled width after the text is
            // cleared.
            val textWidth = button.paint.measureText(text)
            val newWidth = textWidth + (button.paddingStart + button.paddingEnd)
            val layoutParams = button.layoutParams
            if (originalWidth == null) originalWidth = layoutParams.width
            layoutParams.width = newWidth.toInt()

            button.requestLayout()

            binding.progressBar.show()

            binding.progressBar.visibility = View.VISIBLE
        } else {
            button.isClickable = true

            button.text = text

            originalWidth?.let {
                button.layoutParams.width = it
                originalWidth = null
                button.requestLayout()
            }

            binding.progressBar.hide()

            binding.progressBar.visibility = View.GONE
        }
    }

    fun setText(text: String) {
        this.text = text
        binding.proceedButton.text = text
    }

    /**
     * The string is resolved here so the cached text matches what the button shows for the
     * resource.
     */
    fun setText(@StringRes id: Int) {
        val text = context.getString(id)
        this.text = text
        binding.proceedButton.setText(id)
    }

    companion object {
        internal const val DEFAULT_MODE = 0
    }

}
