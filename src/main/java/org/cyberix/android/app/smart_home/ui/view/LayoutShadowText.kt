/*
 * Inflates a title-and-message layout into this ShadowLayout and fills both texts from the
 * textAttrs styleable in the XML attributes. The view cannot be clicked or focused.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout

/**
 * Заголовок и сообщение в тени; заголовок скрывается, если он не задан.
 */
class LayoutShadowText(context: Context, attrs: AttributeSet?) :
    ShadowLayout(context, attrs, 0) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_shadow_text, this, false)
        addView(view)

        // Both text views are required; a layout lacking either id makes construction throw
        // NullPointerException naming the missing id.
        val messageView = ViewBindings.findChildViewById<TextView>(view, R.id.message)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.message)
            )
        val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
            )
        // The layout's root must be a ShadowLayout, otherwise construction throws
        // ClassCastException.
        view as ShadowLayout

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.textAttrs, 0, 0)
        // Indexes are positions in the textAttrs styleable: index 1 is read as the title and index
        // 0 as the message.
        val title = a.getString(1)
        val subtitle = a.getString(0)
        a.recycle()

        clipChildren = false
        clipToPadding = false
        titleView.text = title
        messageView.text = subtitle
        isClickable = false
        isFocusable = false

        if (title == null) {
            titleView.visibility = View.GONE
        }
    }
}
