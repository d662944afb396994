/*
 * Bottom navigation of the main screen: the chosen tab's fragment is shown (created on first use)
 * and made the primary navigation fragment, the other tabs are hidden and held at STARTED.
 */
package navigation

import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import com.google.android.material.navigation.NavigationBarView
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R

class NavigationItemSelectedListener(val kind: Int, val activity: MainActivity) :
    NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val selected = item.itemId
        val manager = activity.supportFragmentManager
        // A tab the screen has just added (its own commit still pending) is found, not added twice.
        manager.executePendingTransactions()
        val transaction = manager.beginTransaction()
        for (tabId in MainActivity.TAB_IDS) {
            val existing = manager.findFragmentByTag(MainActivity.tabTag(tabId))
            if (tabId == selected) {
                val fragment = existing ?: MainActivity.createTabFragment(tabId).also {
                    transaction.add(R.id.fragment_main_container, it, MainActivity.tabTag(tabId))
                }
                transaction.show(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                transaction.setPrimaryNavigationFragment(fragment)
            } else if (existing != null) {
                transaction.hide(existing)
                transaction.setMaxLifecycle(existing, Lifecycle.State.STARTED)
            }
        }
        transaction.commit()
        activity.currentTab = selected
        return true
    }
}
