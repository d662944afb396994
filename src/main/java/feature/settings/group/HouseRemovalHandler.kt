/*
 * Finishes the house-info screen once a house removal completes. A FAILED result hides the loading
 * indicator and shows a short toast, and the screen stays open. Any other result, when a screen is
 * present, counts the houses held by its view model. If some remain, loaded flags, clients, errors
 * and cached device and dashboard state are reset and the houses reloaded. If none remain, house
 * creation is started. Either way the activity then finishes with result code 452. A null screen
 * makes a non-failed result do nothing.
 */
package feature.settings.group

import android.widget.Toast
import app.hub.models.ActivityFinisher
import app.hub.models.HouseNavigation
import app.hub.models.HouseActivity as HouseScreen
import app.hub.models.RemovalResult
import app.home2.DashboardViewModel
import app.ui.widgets.TwoButtonDialog
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home_services.R
import lazyutil.LazyUtils

/**
 * activity and screen are both cast to HouseInfoActivity, so anything else passed here throws a
 * ClassCastException once a result arrives.
 */
class HouseRemovalHandler(
    fragment: HouseInfoFragment,
    @JvmField val activity: ActivityFinisher,
    private val screen: HouseScreen?,
) {
    private var navigator: TwoButtonDialog? = null

    fun handleResult(result: RemovalResult) {
        when (result) {
            RemovalResult.FAILED -> {
                (activity as HouseInfoActivity).hideLoading()
                Toast.makeText(
                    activity,
                    R.string.cannot_remove_house,
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                val activityScreen = screen

                activityScreen?.let { existing ->
                    var houses: Int =
                        (existing as HouseInfoActivity).getHouseViewModel().getHouseInfos().size


                    // The count is taken before the houses are reloaded. For example, with 2 houses left the
                    // flags are cleared, the view model is reset and reloaded, and navigation
                    // becomes BACK_TO_HOUSES.
                    // The cleared flags are the cloud backend and remote access, then the API client
                    // is dropped, as StartAppActivity does when it falls back to a cloud house.
                    if (houses > 0) {
                        SslSocketFactoryProvider.deviceSettings.setActiveBackend(false)
                        SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)

                        existing.getHouseViewModel().invalidateClients()
                        existing.getHouseViewModel().apiClient = null

                        existing.getHouseViewModel().loadHouseInfo()
                        HomeDevicesViewModel.getInstance().clear()
                        DashboardViewModel.getInstance().disposeSubscriptions()
                        LazyUtils.discovery().reset()
                    }
                    when {
                        // A count of 0 skips the reset and maps to CREATE_HOUSE, which launches
                        // the create-house activity before finishing; any positive count maps to
                        // BACK_TO_HOUSES, which only finishes.
                        houses == 0 -> HouseNavigation.CREATE_HOUSE
                        else -> HouseNavigation.BACK_TO_HOUSES
                    }.also { navigation ->
                        if (navigation == HouseNavigation.CREATE_HOUSE) {
                            (activity as HouseInfoActivity).startCreateHouseActivity()
                        }
                    }
                    // Result code telling the caller that the house was removed
                    (activity as HouseInfoActivity).setResult(452)
                    (activity as HouseInfoActivity).finish()
                }
            }
        }
    }

}
