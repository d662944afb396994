/*
 * Reloads the home screen's data for the current house (the refresh role of the excluded merged
 * app.dashboard.ActionRunnable, code 3). The unauthorized-house dialog of a failed house switch
 * runs it, so the screen shows the house that stays current.
 */
package app.dashboard

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment

class HomeRefreshAction(private val fragment: RootMainFragment) : Runnable {

    override fun run() {
        fragment.refreshHomeData()
    }
}
