/*
 * Inflates a forwarded-message header layout into itself and gathers the root and four required
 * children into a LayoutBinding, exposed read-only through `binding`. If any child is missing,
 * construction fails with a NullPointerException naming that child's resource.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bindings.LayoutBinding
import org.cyberix.android.app.smart_home_services.R
import androidx.viewbinding.ViewBindings.findChildViewById

/**
 * Header of a forwarded message, inflated from `layout_cyberix_forwarded_header`.
 */
class CyberixForwardedHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    val binding: LayoutBinding get() = this._binding

    private val _binding: LayoutBinding
    init {
        // Inflating with this view as root attaches the children, so the lookups below can find
        // them; they must run after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_cyberix_forwarded_header, this)
        this._binding = LayoutBinding(
            this,
            findChildViewById<TextView>(this, R.id.chatName) ?: missingView(R.id.chatName),
            findChildViewById<ImageView>(this, R.id.lockIcon) ?: missingView(R.id.lockIcon),
            findChildViewById<TextView>(this, R.id.prefix) ?: missingView(R.id.prefix),
            findChildViewById<TextView>(this, R.id.suffix) ?: missingView(R.id.suffix),
            11
        )
        // 0 is LinearLayout.HORIZONTAL, so the header's children sit in one row.
        this.orientation = 0
    }

    /**
     * Returning Nothing lets the call sit on the right of `?:` and give a non-null view type.
     */
    private fun missingView(id: Int): Nothing {
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                resources.getResourceName(
                    id
                )
            )
        )
    }
}
