/*
 * The group title editor of the device-group settings screen: its arguments are the settings
 * activity's extras (houseId, groupId, voiceReady) plus the group under "group_title_group".
 */
package app.devicegroup

import app.host.HostInfo
import feature.settings.group.GroupTitleFragment

class GroupTitleEditorFragment : GroupTitleFragment() {

    override fun createHost(): HostInfo {
        val args = requireArguments()
        return HostInfo(
            args.getString("houseId") ?: "",
            args.getString("groupId") ?: "",
            args.getBoolean("voiceReady"),
        )
    }
}
