/*
 * What the group title editor (GroupTitleFragment) knows of the edited group's place: the house
 * (hub) and group ids, and whether titles are checked before saving, which they are while the
 * house's voice assistant is ready (titles are validated for voice commands). repository() is the
 * group data source of the Koin graph.
 */
package app.host

import app.devicegroup2.AlertsHost
import app.devicegroup2.GroupSettingsRepository
import org.koin.core.context.GlobalContext

class HostInfo(
    @JvmField val hub: String,
    @JvmField val group: String,
    @JvmField val active: Boolean,
) {
    companion object {
        @JvmStatic
        fun repository(): AlertsHost = GlobalContext.get().get<GroupSettingsRepository>()
    }
}
