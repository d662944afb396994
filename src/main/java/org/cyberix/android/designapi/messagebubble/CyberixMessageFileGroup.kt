/*
 * Lays out file rows vertically under a width cap. onMeasure narrows the offered width to
 * maxWidth, and setFiles rebuilds every row from the given list. The bubble sets maxWidth and
 * calls setFiles on each bind, and it clears the rows itself when a message has no files.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageFileGroupBinding as LayoutEltexMessageFileGroupBinding
import app.chat.message.FileMessageView as FileItemView
import app.chat.message.FileUiState as FileState
import org.cyberix.android.app.smart_home_services.R
import kotlin.math.min

class CyberixMessageFileGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    val binding: LayoutEltexMessageFileGroupBinding =
        LayoutEltexMessageFileGroupBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        orientation = VERTICAL
    }

    /**
     * Defaults to no cap. Each assignment requests a layout so the new cap takes effect at once.
     */
    var maxWidth: Int = Int.Companion.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // For AT_MOST, the width becomes AT_MOST the smaller of the offered size and maxWidth; an
        // UNSPECIFIED size means nothing, so there it becomes AT_MOST maxWidth. For example, 1000
        // offered with a max of 780 gives AT_MOST 780. An EXACTLY spec passes through unchanged.
        val maxWidthSpec = when (widthMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                val limitedWidth = if (widthMode == MeasureSpec.UNSPECIFIED) maxWidth else min(widthSize, maxWidth)
                MeasureSpec.makeMeasureSpec(limitedWidth, MeasureSpec.AT_MOST)
            }
            else -> widthMeasureSpec
        }
        super.onMeasure(maxWidthSpec, heightMeasureSpec)
    }

    fun setFiles(files: List<FileState>) {
        with(binding) {
            // All rows are removed first, so an empty list leaves the group blank and repeated
            // calls never stack rows.
            root.removeAllViews()

            if (files.isEmpty()) {
                return
            }

            // The gap between rows; the first row gets no top margin.
            val spacing = resources.getDimensionPixelSize(R.dimen.spacing_1x)

            files.forEachIndexed { index, file ->
                val fileView = FileItemView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = if (index == 0) 0 else spacing
                    }
                    // Rebind only when the file state changed
                    if (file != state) {
                        state = file
                        this.binding.fileName.text = ""
                        this.binding.fileSize.text = ""
                        this.binding.actionButton.stopLoading()
                        this.binding.actionButton.setIconDrawable(null)
                        this.binding.actionButton.setOnClickListener(null)
                        // Every row gets this fixed name and the log icon, with the size hidden
                        // and no button handler.
                        setFilename("Contoso Suite.log")
                        this.binding.fileSize.visibility = View.GONE
                        setButtonIconRes(R.drawable.ic_file_log)
                        setOnButtonClick(null)
                    }
                }
                root.addView(fileView)
            }
        }
    }
}
