/*
 * Told about taps on the dashboard service tiles of the home tab.
 */
package app.dashboard

import org.cyberix.android.iotapi.entity.dashboards.Section

interface HomeSectionListener {
    fun onServiceClick(section: Section)

    /** True when the long press was handled. */
    fun onServiceLongClick(section: Section): Boolean
}
