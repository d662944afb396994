/*
 * Loading indicator that plays the cyberix_loader GIF through Glide in an image view, with an
 * optional label below it. The constructor reads the size in dp and the label text from
 * attributes, then starts the GIF, sizes the image as a square and sets the label. setLoaderSize
 * and setLoaderText repeat the same sizing and label logic later, and the text field keeps the
 * last label set.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.common.snackbar.dpToPixels
import app.ui.binding.IconRowBinding
import app.ui.widgets.IconSize
import app.ui.widgets.StyleAttrs
import app.util2.SharedHelpers
import com.bumptech.glide.Glide
import org.cyberix.android.app.smart_home_services.R

@StabilityInferred(parameters = 0)
class CyberixLoader(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    private val binding: IconRowBinding
    /**
     * An empty string means the label is hidden.
     */
    private var text: String = ""

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_loader, this, false)
        addView(view)
        val loaderText: TextView = SharedHelpers.findChildViewById(view, R.id.loaderText)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.loaderText))
        val progressBar: ImageView = SharedHelpers.findChildViewById(view, R.id.progressBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
        binding = IconRowBinding(view as LinearLayout, loaderText, progressBar)

        // Attribute 0 is the loader size in dp (default IconSize.LARGE.size); attribute 1 is the
        // label text, and a missing value becomes empty.
        val array = context.theme.obtainStyledAttributes(attrs, StyleAttrs.loader, 0, 0)
        try {
            var loaderSize = array.getInt(0, IconSize.LARGE.size)
            text = array.getString(1) ?: ""

            // Glide loads the GIF asynchronously into the icon view, so it may appear after
            // layout.
            Glide.with(context)
                .asGif()
                .load(R.drawable.cyberix_loader)
                .into(binding.icon)

            // The dp value is converted to pixels before being used as both width and height.
            // requestLayout makes the new square size take effect.
            loaderSize = loaderSize.dpToPixels(context)
            binding.icon.layoutParams.width = loaderSize
            binding.icon.layoutParams.height = loaderSize
            binding.icon.requestLayout()

            setLoaderText(text)
        } finally {
            array.recycle()
        }
    }

    /**
     * Uses the same conversion as init; for example, IconSize.LARGE gives a square of LARGE.size
     * dp in pixels.
     */
    fun setLoaderSize(size: IconSize) {
        var loaderSize = size.size

        loaderSize = loaderSize.dpToPixels(context)
        binding.icon.layoutParams.width = loaderSize
        binding.icon.layoutParams.height = loaderSize
        binding.icon.requestLayout()
    }

    fun setLoaderText(text: String) {
        this.text = text
        // An empty text hides the label instead of leaving a blank line in the layout.
        if (text.isNotEmpty()) {
            binding.label.visibility = View.VISIBLE
            binding.label.text = text
        } else {
            binding.label.visibility = View.GONE
        }
    }
}
