/*
 * Outcome of connecting the local centers list to one center. Results of a request that is no
 * longer current (another center picked, the request cancelled, the screen gone) are dropped; a
 * connection opens the center's settings, a failure shows the recovery dialog for its cause.
 */
package localcenter

import android.content.Intent
import api.connection.ConnectListener
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.iotapi.entity.house.HouseInfo

class LocalCenterConnectionCallback(
    private val activity: LocalCenterListActivity,
    private val house: HouseInfo,
    private val generation: Int,
) : ConnectListener {

    override fun onConnected() {
        if (!LocalCenterListActivity.isStillCurrent(activity, house, generation)) return
        activity.refreshLocalContext()
        val intent = Intent(activity, LocalCenterSettingsActivity::class.java)
        intent.putExtra("settings_context_house_id", house.houseIdCloud)
        activity.startActivity(intent)
    }

    override fun onFailed(e: RuntimeException) {
        if (!LocalCenterListActivity.isStillCurrent(activity, house, generation)) return
        LocalCenterListActivity.showLocalCenterError(activity, e, house)
    }

    override fun onStatus(message: String) {
        Logger.log.d("local center connection: %s", message)
    }
}
