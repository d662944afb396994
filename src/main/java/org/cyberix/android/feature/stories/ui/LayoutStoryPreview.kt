/*
 * Inflates a story preview card into this layout and sizes its background image from a styled
 * attribute. It fails with a NullPointerException that names the resource if a required child is
 * missing.
 */
package org.cyberix.android.feature.stories.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import org.cyberix.android.app.smart_home_services.R
import app.settings.AppSettings
import stories.StoriesStyleable
import views.ViewLookup

public class LayoutStoryPreview(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
  init {
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.layout_story_preview, this, false)
    addView(view)
    val backgroundContainer: ShapeableImageView = ViewLookup.findChildViewById(view, R.id.backgroundContainer) as ShapeableImageView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.backgroundContainer))
    val previewText: TextView = ViewLookup.findChildViewById(view, R.id.previewText) as TextView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.previewText))
    view as LinearLayout

    val attributes = context.theme.obtainStyledAttributes(attrs, StoriesStyleable.STORY_PREVIEW_ATTRS, 0, 0)
    // Reads index 0 of STORY_PREVIEW_ATTRS. getLayoutDimension also accepts match_parent and
    // wrap_content, and when the attribute is absent it falls back to AppSettings.dpToPx(180).
    val h = attributes.getLayoutDimension(0, AppSettings.dpToPx(180))
    attributes.recycle()
    val params = backgroundContainer.getLayoutParams()
    params.height = h
  }
}
