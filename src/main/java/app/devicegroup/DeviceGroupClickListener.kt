/*
 * Handles clicks on the device group card screen by an action code fixed at construction. Code 0
 * finishes the activity. Code 1 sends the result launcher an intent for the group settings screen,
 * carrying the house and group ids and voice availability. Code 2 calls toggleGroupPower(true),
 * and any other code calls it with false.
 */
package app.devicegroup

import android.content.Intent
import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupSettingsActivity

class DeviceGroupClickListener(private val activity: DeviceGroupCardActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val b = activity
        when (action) {
            0 -> {
                b.finish()
            }
            1 -> {
                val resultLauncher = b.resultLauncher
                // Missing extras are passed on as empty strings, not null.
                val houseId = b.intent.getStringExtra("houseId") ?: ""
                val groupId = b.intent.getStringExtra("groupId") ?: ""
                val voiceReady = b.homeViewModel.isVoiceAvailable()
                resultLauncher.a(Intent(b, DeviceGroupSettingsActivity::class.java)
                    .putExtra("houseId", houseId)
                    .putExtra("groupId", groupId)
                    .putExtra("voiceReady", voiceReady))
            }
            2 -> {
                b.toggleGroupPower(true)
            }
            else -> {
                b.toggleGroupPower(false)
            }
        }
    }
}
