/*
 * What a group settings screen reads from its arguments (the group-settings role of the merged
 * app.state.StateHolder): house and group ids (empty when missing) and whether the voice assistant
 * is ready (false when missing); onClose is the screen's own close step.
 */
package feature.settings.group

import android.os.Bundle
import app.devicegroup2.GroupSettingsRepository
import org.koin.core.context.GlobalContext

class GroupSettingsHost(bundle: Bundle, @JvmField val onClose: () -> Unit) {
    @JvmField
    val houseId: String = bundle.getString("houseId") ?: ""

    @JvmField
    val groupId: String = bundle.getString("groupId") ?: ""

    @JvmField
    val voiceReady: Boolean = bundle.getBoolean("voiceReady")

    companion object {
        /** The group repository of the Koin graph (ServiceDefinitions kind 5). */
        @JvmStatic
        fun deviceGroupService(): GroupSettingsRepository = GlobalContext.get().get()
    }
}
