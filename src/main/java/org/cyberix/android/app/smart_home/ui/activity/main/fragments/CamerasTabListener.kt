/*
 * Reacts to camera count changes by showing either the cameras or the empty state, and sets up
 * each room tab with a label, a custom view and a long-click listener.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.dispatch6.PinLongClickListener
import app.home2.CountCallback
import androidx.appcompat.widget.TooltipCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixTabLayout
import app.ui.widgets.TabItemView

internal class CamerasTabListener(
    private val fragment: CamerasMainFragment
) : TabLayoutMediator.TabConfigurationStrategy, CountCallback {

    override fun onCount(count: Int) {
        // Updates are ignored once the fragment is detached or has no view.
        if (fragment.isAdded && fragment.view != null) {
            if (count > 0) {
                fragment.showCameras()
            } else {
                fragment.showAddStub()
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Positions beyond the room list are skipped and leave the tab unchanged.
        if (position < fragment.session.getRooms().size) {
            val room = fragment.session.getRooms()[position]
            val roomId = room.id
            // A room with an empty id is labelled with the all-cameras string instead of its own
            // name.
            val roomName = if (roomId.isEmpty()) {
                fragment.getString(R.string.all_cameras)
            } else {
                room.title
            }
            tab.setText(roomName)
            tab.setCustomView(
                TabItemView((fragment.binding.tabLayout as CyberixTabLayout).context).apply {
                    setText(roomName)
                }
            )
            TooltipCompat.setTooltipText(tab.view, null)
            tab.view.setOnLongClickListener(
                PinLongClickListener(
                    1
                )
            )
        }
    }
}
