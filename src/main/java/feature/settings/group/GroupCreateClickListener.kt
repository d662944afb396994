/*
 * Create button of the group creation screen. The creating flag is set before any work, so taps
 * that arrive while it is true do nothing. With voice control available the title is first checked
 * by the server (UiCallback kind 4 on success, GroupCreationAction kind 2 on error); otherwise the
 * group is created at once.
 */
package feature.settings.group

import android.view.View
import app.camera3.ActionAdapter
import app.home2.HomeViewModel
import app.ir.manual.UiCallback
import callbacks.CallbackAdapter
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode

class GroupCreateClickListener(val fragment: GroupCreationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val g = fragment
        if (g.creating) return
        g.creating = true
        val homeViewModel = g.host.closeAction.value as HomeViewModel
        if (homeViewModel.isVoiceAvailable()) {
            (g.binding.storeProducer as CyberixButton).showLoading()
            // A missing host bundle or house id key sends an empty house id.
            homeViewModel.requestValidation(
                ClientMode.ACTIVE,
                "device_group_title",
                g.titleText,
                ValidationType.GROUP_TITLE,
                g.host.g?.getString("house_id") ?: "",
                CallbackAdapter(13, UiCallback(4, g)),
                ActionAdapter(16, GroupCreationAction(g, 2)),
            )
        } else {
            g.createGroup()
        }
    }
}
