/*
 * Which tab the main screen opens on: when it is opened for a given house the home tab shows,
 * otherwise the tab it had stays.
 */
package tabs

import org.cyberix.android.app.smart_home_services.R

object TabResolver {
    @JvmStatic
    fun resolveFragmentId(tabId: Int, hasHouseContext: Boolean, forceHouseContext: Boolean): Int =
        if (hasHouseContext && forceHouseContext) R.id.rootMainFragment else tabId
}
