/*
 * Inflates the badge layout into this ShadowLayout and collects its image and title into a ThreeViewBinding
 * binding that callers can reach. It then sets the shadow: a 0.3 downscale, a small elevation, a
 * rounded bordered background and the shadow color.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.firebase.messaging.ThreeViewBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout

class ProtocolBadgeView(context: Context, attrs: AttributeSet?): ShadowLayout(context, attrs, 0) {
    val binding: ThreeViewBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_protocol_badge, this, false)
        addView(view)
        // A layout lacking the image or title id makes construction throw NullPointerException
        // naming that id. A root that is not a FrameLayout throws ClassCastException.
        val image = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.image)
            )
        val layout = view as FrameLayout
        val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
            )
        binding = ThreeViewBinding(layout, image, layout, title, 25)

        shadow_downscale = 0.3f
        elevation = 1f
        setBackgroundShadow(context.getDrawable(R.drawable.bg_round_with_border)!!)
        setColorRes(R.color.shadow)
    }
}
