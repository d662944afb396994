/*
 * A view binding of a small layout: the root group and the two child views a screen looks up in it.
 * This is the view binding role of the merged app.dispatch4.ScreenViewHolder (its constructor
 * (group, first, second, kind)), which is left out; presenter holds the first child, state the
 * second, and kind names the layout the caller bound.
 */
package app.dispatch4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSpinner

class ViewTripleBinding(
    @JvmField val holder: ViewGroup,
    @JvmField val presenter: Any?,
    @JvmField val state: Any?,
    @JvmField val kind: Int
) : ViewBinding {

    override fun getRoot(): View = holder

    companion object {

        // The status tooltip layout is inflated without attaching and then added by hand; a
        // missing icon or spinner throws NullPointerException naming that id.
        @JvmStatic
        fun inflateStatusTooltip(inflater: LayoutInflater, view: StatusTooltipImageView): ViewTripleBinding {
            val root = inflater.inflate(R.layout.layout_status_tooltip_image, view, false)
            view.addView(root)
            var missingId = R.id.statusTooltipIcon
            val icon = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.statusTooltipIcon)
            if (icon != null) {
                missingId = R.id.statusTooltipSpinner
                val spinner = ViewBindings.findChildViewById<CyberixSpinner>(root, R.id.statusTooltipSpinner)
                if (spinner != null) {
                    return ViewTripleBinding(root as FrameLayout, icon, spinner, 22)
                }
            }
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }
}
