/*
 * The house-switcher role of the shrinker-merged binding.SwitchHouseHolder (left out), written for
 * RootMainFragment, which builds one through HomeUtils.createSwitchHolder: selectHouse resolves the
 * house against the stored house list and then either switches at once (cloud) or lets the context
 * switcher connect to the local center first; switchHouse clears the previous house's state and
 * opens the new one on the root screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home

import api.connection.ConnectListener
import api.connection.ConnectTrigger
import api.connection.DiscoveryState
import api.connection.SwitchTarget
import app.auth2.ContextSwitcher
import app.home2.DashboardViewModel
import app.house.HouseRepository
import app.network2.SslSocketFactoryProvider
import app.push.PushHandler
import holder.FragmentRef
import house.ShellHouse
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class HouseSwitcher(
    val switcher: ContextSwitcher,
    val houses: HouseRepository,
    val discovery: DiscoveryState,
    val fragmentRef: FragmentRef,
) {

    /**
     * isLocal selects the local or cloud server for the whole switch. Every per-house view model
     * and client is cleared before the new id is stored, so nothing from the previous house
     * survives the switch.
     */
    fun switchHouse(house: ShellHouse, isLocal: Boolean) {
        val fragment = fragmentRef.fragment as RootMainFragment
        discovery.reset()
        SslSocketFactoryProvider.deviceSettings.setActiveBackend(isLocal)

        val homeViewModel = fragment.homeViewModel
        homeViewModel.invalidateClients()
        homeViewModel.resetHouseState()
        HomeDevicesViewModel.getInstance().clear()
        DashboardViewModel.getInstance().disposeSubscriptions()
        DashboardViewModel.getInstance().invalidateClients()

        houses.setHouseId(house.requestId)
        fragment.binding.customToolbar.houseSpinner.setCurrentHouse(house)

        // The cameras view model is scoped to the activity, so its cached cameras and live data are
        // reset for every screen that shares it.
        val cameras = fragment.camerasViewModel
        cameras.cameraErrorLiveData.setIdleLoaded()
        cameras.camerasLiveData.setIdleLoaded()
        cameras.usbLiveData.setIdleLoaded()
        cameras.camerasApi = null
        cameras.cameras = emptyList()
        PushHandler.clearOriginHouseId()

        Logger3.logger.debug("switchHouse %s", if (isLocal) "LOCAL" else "CLOUD")
        homeViewModel.loadHouseInfoFor(house.cloudId, null)
        homeViewModel.loadUserInfo()
    }

    /**
     * The stored house list, looked up by cloud id, takes precedence over the flag of the passed
     * house. Cloud houses switch at once; local houses go through the context switcher, which
     * reports back to the fragment.
     */
    fun selectHouse(house: ShellHouse) {
        val fragment = fragmentRef.fragment as RootMainFragment
        val info = RootMainFragment.resolveHouseInfo(fragment, house)
        val isLocal = info?.isLocalPlatformHouse ?: house.isLocalPlatform
        Logger3.logger.debug("select house %s, local %s", house.cloudId, isLocal)
        if (!isLocal) {
            switchHouse(house, false)
            return
        }
        // A house missing from the list gets a target made from its cloud id and no controller.
        val target = SwitchTarget(house.cloudId, info?.mqttCloudController?.id.orEmpty())
        // A pending switch for another house is cancelled first, so an older request cannot
        // complete after this one.
        switcher.cancelIfOtherHouse(house.cloudId)
        switcher.switchTo(ConnectTrigger.UI_ROOT, target, object : ConnectListener {
            override fun onConnected() {
                switchHouse(house, true)
            }

            override fun onFailed(e: RuntimeException) {
                RootMainFragment.handleLocalCenterError(fragment, e, info ?: return)
            }

            override fun onStatus(message: String) {
                RootMainFragment.showSwitchProgress(fragment)
            }
        })
    }
}
