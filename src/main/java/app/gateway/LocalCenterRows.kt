/*
 * The rows the local center settings screen shows on the more-screen layout, with the labels and
 * icons it gives them: the local-only naming of the more tab (houses as "home", controllers as
 * the local center services with a wrench icon). Rows not listed stay hidden there.
 */
package app.gateway

import org.cyberix.android.app.smart_home_services.R

object LocalCenterRows {

    /** Every row the screen opens something for, plus the push switch. */
    @JvmField
    val visibleRows: Set<Section2> = setOf(
        Section2.NOTIFICATIONS,
        Section2.PROFILE,
        Section2.CONTROLLERS,
        Section2.IR_CONTROLLERS,
        Section2.HOUSES,
        Section2.STORAGE_DEVICES,
        Section2.ABOUT_PLATFORM,
        Section2.REMOTE_ACCESS,
        Section2.REBOOT_LOCAL_CENTER,
    )

    @JvmField
    val headerTitles: Map<Section2, Int> = mapOf(
        Section2.HOUSES to R.string.home,
        Section2.CONTROLLERS to R.string.local_center_services,
    )

    @JvmField
    val rowIcons: Map<Section2, Int> = mapOf(
        Section2.CONTROLLERS to R.drawable.ic_tools_wrench,
    )
}
