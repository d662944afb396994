/*
 * View binding of the current-session block of activity_loggedin: platform icon and name, first
 * login and last activity dates, and the end-session button with its progress. kind is the variant
 * the screen passes (10).
 */
package bindings

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class SessionViewBinding(
    val rootView: LinearLayout,
    val endSession: ImageView,
    val endSessionProgress: ProgressBar,
    val firstLogin: TextView,
    val iconPlatform: ImageView,
    val lastActivity: TextView,
    val platform: TextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
