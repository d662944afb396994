/*
 * Views of feature_camera_fragment_wifi_list that WifiListView2 finds by hand, under the names it
 * reads: the manual entry button (footerButton), the no-location block (imageView), the
 * pull-to-refresh, the 2.4 GHz recommendation, the list container with its title and recycler, and
 * the not-listed button (actionButton).
 */
package feature.camera.wifi

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import app.ui.binding.NoGeoBinding
import org.cyberix.android.designapi.CyberixButton

class WifiListBinding(
    val rootLayout: LinearLayout,
    val footerButton: CyberixButton,
    val imageView: NoGeoBinding,
    val refresh: SwipeRefreshLayout,
    val supportRecommendation: TextView,
    val wifiContainer: LinearLayout,
    val actionButton: CyberixButton,
    val wifiListTitle: TextView,
    val wifiRecycler: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootLayout
}
