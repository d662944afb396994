/*
 * The cameras tab's tab-strip move to a room, run once before the next draw, after the tabs are
 * laid out (the tab role of the excluded merged app.ui.actions.UiActionRunnable, kind 2): the tab
 * at the position is selected unless it is missing or already selected; selecting null first makes
 * the strip scroll to it again.
 */
package tabscroll

import com.google.android.material.tabs.TabLayout
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment

class TabScrollAction(
    val tabLayout: TabLayout,
    val fragment: CamerasMainFragment,
    val position: Int,
    val kind: Int,
) : Runnable {

    override fun run() {
        val tab = tabLayout.getTabAt(position) ?: return
        if (tabLayout.selectedTabPosition != position) {
            tabLayout.selectTab(null, true)
            tabLayout.selectTab(tab, true)
        }
    }
}
