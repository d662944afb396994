/*
 * The block a Wi-Fi list shows instead of the networks while permissions, location or Wi-Fi are
 * off (feature_camera_no_geo): its image (primary), the text with its buttons (quaternary), the
 * retry button (tertiary) and the app settings button (secondary).
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import views.ViewLookup

class NoGeoBinding(
    private val rootView: LinearLayout,
    val primary: ImageView,
    val quaternary: LinearLayout,
    val tertiary: CyberixButton,
    val secondary: CyberixButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): NoGeoBinding = NoGeoBinding(
            view as LinearLayout,
            required(view, R.id.noGeoImage),
            required(view, R.id.noGeoContent),
            required(view, R.id.noGeoRetry),
            required(view, R.id.noGeoSettings),
        )

        private fun <T : View> required(root: View, id: Int): T = ViewLookup.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
