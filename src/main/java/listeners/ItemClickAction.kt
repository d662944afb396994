/*
 * Click on a row of the local centers list (kind 13 of the merged click listener): selects the
 * row's house, then opens the local center settings directly when the app is in local mode on that
 * very house, or asks for authorization otherwise.
 */
package listeners

import android.content.Intent
import android.view.View
import app.home3.LocalCenterRow
import app.network2.SslSocketFactoryProvider
import app.camera.util2.findHouseById
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCentersHolder

class ItemClickAction(val holder: LocalCentersHolder, val kind: Int, val row: LocalCenterRow) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = holder.owner
        // A row whose house is no longer in the activity's list is ignored.
        val house = findHouseById(row.houseIdCloud, activity.houses) ?: return
        activity.refreshLocalContext()
        activity.currentHouse = house
        activity.selectedHouseId = house.getHouseIdCloud()
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()
            && house.getHouseIdCloud() == activity.settingsContextHouseId
        ) {
            val intent = Intent(activity, LocalCenterSettingsActivity::class.java)
            intent.putExtra("settings_context_house_id", activity.settingsContextHouseId)
            activity.startActivity(intent)
        } else {
            activity.authorizeLocalCenter(house)
        }
    }
}
