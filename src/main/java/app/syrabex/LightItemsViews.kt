/*
 * The views of fragment_light_items that SyraBexFragment reads (the layout-binding role that
 * dispatch4.ScreenViewHolder kind 8 stood for): the root, the loading spinner and the room list.
 */
package app.syrabex

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.designapi.CyberixSpinner

class LightItemsViews(
    val root: FrameLayout,
    val loadProgressBar: CyberixSpinner,
    val list: RecyclerView,
)
