/*
 * The house-switcher role of the shrinker-merged binding.SwitchHouseHolder (left out): selectHouse
 * resolves the house against the house list and then either switches at once (cloud) or goes
 * through the context switcher (local); switchHouse clears the previous house's state on the root
 * screen and opens the new one. RootMainFragment holds one.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home

import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import api.connection.ApiEnvironment
import api.connection.ConnectTrigger
import api.connection.DiscoveryState
import api.connection.Route
import api.connection.SwitchTarget
import app.auth2.ContextSwitcher
import app.auth2.HouseFacts
import app.dashboard.RootMainVisibilityRunnable
import app.holder2.RepositoryHolder
import app.home2.DashboardViewModel
import app.house.HouseRepository
import app.network2.SslSocketFactoryProvider
import app.push.PushHandler
import app.resource.Resource
import app.resource.ResourceStatus
import app.session.ConnectionModeResolver
import app.smarthome.data.BusEvent
import app.ui.ResourceViewModel
import connection.ConnectionMonitor
import connectivity.ConnectionContext
import core.LazyUtils
import dashboard.HomeFragment
import holder.FragmentRef
import house.ShellHouse
import listeners.HouseChangeListener
import logging.Logger3
import mapping.HouseMappers
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView
import org.greenrobot.eventbus.EventBus
import player.ArchiveTimeline
import storiesdata.StoriesComponent
import switching.SwitchCallback
import switching.SwitchOptions

class HouseSwitcher(
    val switcher: ContextSwitcher,
    val connectionContext: ConnectionContext,
    val houseListHolder: RepositoryHolder,
    val changeListener: HouseChangeListener,
    val houseIdHolder: RepositoryHolder,
    val options: SwitchOptions,
    val fragmentRef: FragmentRef,
) {

    /**
     * isLocal selects the local or cloud contour for the whole switch.
     */
    fun switchHouse(house: ShellHouse, isLocal: Boolean) {
        val connectionContext = this.connectionContext
        val fragment = fragmentRef.fragment as RootMainFragment
        val requestId = house.requestId
        DiscoveryState.reset()
        // Trust in local certificates is dropped only when leaving for the cloud; a local switch
        // leaves that setting as it was.
        if (!isLocal) {
            SslSocketFactoryProvider.INSTANCE.setTrustLocalCertificate(false)
        }
        // The resolved route is read before setLocalMode(isLocal) is called below. Stories are
        // reset only when that route differs from the requested contour, e.g. route LOCAL with
        // isLocal false.
        val useLocalBefore = (connectionContext.modeResolver as ConnectionModeResolver).resolveMode() == Route.LOCAL
        if (useLocalBefore != isLocal) {
            // Сброс историй: кэш, загрузка и состояния экранов возвращаются в IDLE
            val stories = fragment.storiesViewModel
            val cache = (stories.component.value as StoriesComponent).cache
            cache.loadedStories = null
            cache.requiredStories = null
            stories.cancelLoading()
            val storiesResource = Resource<Any?>()
            storiesResource.status = ResourceStatus.IDLE
            storiesResource.data = null
            storiesResource.error = null
            stories.storiesState.value = storiesResource
            val requiredResource = Resource<Any?>()
            requiredResource.status = ResourceStatus.IDLE
            requiredResource.data = null
            requiredResource.error = null
            stories.requiredStoriesState.value = requiredResource
            val viewedResource = Resource<Any?>()
            viewedResource.status = ResourceStatus.IDLE
            viewedResource.data = null
            viewedResource.error = null
            stories.viewedStoriesState.value = viewedResource
        }
        SslSocketFactoryProvider.INSTANCE.setLocalMode(isLocal)
        // The house is marked not ready, then every per-house view model and client is cleared
        // before the new ids are set, so nothing from the previous house survives the switch.
        fragment.isHouseReady = false

        fragment.mainViewModel.invalidateClients()
        val mainViewModel = fragment.mainViewModel
        mainViewModel.currentHouse = null
        mainViewModel.resetHouseState()
        HomeDevicesViewModel.getInstance().clear()
        DashboardViewModel.getInstance().disposeSubscriptions()
        DashboardViewModel.getInstance().invalidateClients()
        fragment.widgetsViewModel.reset()

        (houseIdHolder.repository as HouseRepository).setHouseId(requestId)
        fragment.mainViewModel.setSelectedHouseId(requestId)
        ((fragment.binding.header as ArchiveTimeline).houseSpinner as HouseSpinnerView).setCurrentHouse(house)

        // Set before branching. The local branch clears it only when the house matches
        // localHouseId; otherwise it stays true.
        fragment.isSwitchingHouse = true
        if (isLocal) {
            Logger3.tree.debug("switchHouse LOCAL")
            val info = RootMainFragment.toHouseInfo(fragment, house)
            val houseIdForUi = info.houseIdCloud
            // Only when the house's cloud id equals the fragment's localHouseId is the device
            // screen rebuilt at once; other local houses just trigger loadHouseInfoFor below.
            if (houseIdForUi == fragment.localHouseId) {
                fragment.setLoadingVisible(false)
                (fragment.binding.childContainer as FrameLayout).setVisibility(4)
                val homeFragment = HomeFragment()
                val manager = fragment.childFragmentManager
                val transaction = manager.beginTransaction()
                // Replacing under the tag "WITH_DEVICES" swaps out any child fragment already in
                // that container rather than stacking another one.
                transaction.replace(R.id.childFragmentContainer, homeFragment, "WITH_DEVICES")
                val listener2 = RootMainVisibilityRunnable(fragment, houseIdForUi, info, 0)
                transaction.runOnCommit(listener2)
                transaction.commit()
                fragment.isSwitchingHouse = false
            }
            fragment.mainViewModel.loadHouseInfoFor(house.cloudId, null)
            // When the fragment is below RESUMED, the refresh is marked pending instead of being
            // dropped.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.markRefreshPending()
            }
        } else {
            Logger3.tree.debug("switchHouse CLOUD")
            fragment.openCloudHouse(RootMainFragment.toHouseInfo(fragment, house))
        }

        fragment.mainViewModel.loadUserInfo()
        if (fragment.requireActivity() is MainActivity) {
            (fragment.requireActivity() as MainActivity).getHouseViewModel().reloadHouses()
        }
        (connectionContext.monitor as ConnectionMonitor).restart()

        val activity = fragment.requireActivity()
        // The cameras view model is scoped to the activity, so its cached cameras, API and live
        // data are reset here for every screen that shares it.
        val model = ViewModelProvider(activity)[CamerasViewModel::class]
        val m: ResourceViewModel<Any?> = model.cameraErrorLiveData
        m.setIdleLoaded()
        model.camerasApi = null
        model.camerasLiveData.setIdleLoaded()
        m.setIdleLoaded()
        model.usbLiveData.setIdleLoaded()
        model.cameras = emptyList()
        PushHandler.clearOriginHouseId()

        // This reads the global API environment, not isLocal. The widget refresh and BusEvent(2)
        // happen only when that environment is currently LOCAL.
        if ((LazyUtils.getInstance().connection.environment.value as ApiEnvironment).active == Route.LOCAL) {
            EventBus.getDefault().post(BusEvent(2))
            fragment.widgetsViewModel.refresh(fragment.mainViewModel.getHouseId())
        }
    }


    /**
     * The repository's record, looked up by cloud id, takes precedence over the fields of the
     * passed house.
     */
    fun selectHouse(house: ShellHouse) {
        val switcher = this.switcher
        var isLocal = house.isLocalPlatform
        val holder = houseListHolder
        val houseCloudId = house.cloudId
        val houses = (holder.repository as HouseRepository).houses.get()
        val houseInfo = houses.firstOrNull { it.houseIdCloud == houseCloudId }

        val houseInfoApi = houseInfo?.let {
            val isLocalPlatform = it.isLocalPlatformHouse
            val requestId = it.houseId
            HouseFacts(isLocalPlatform, requestId, HouseMappers.toSwitchTarget(it))
        }

        // When the house is found, a new ShellHouse is built with the repository's houseId, while
        // the title and the passed platform flag are kept.
        val shellHouse = houseInfoApi?.let {
            ShellHouse(houseCloudId, it.houseId, house.title, house.isLocalPlatform)
        } ?: house
        // The repository's local-platform flag overrides the one carried by the passed house.
        houseInfoApi?.let {
            isLocal = it.isLocalPlatform
        }

        if (houseInfoApi == null) {
            Logger3.tree.warn("house %s not in the list, contour from the host: local %s", houseCloudId, isLocal)
        }
        Logger3.tree.debug("select house %s, local %s", houseCloudId, isLocal)

        // Cloud houses switch at once; only local houses need the context switcher to connect
        // first.
        if (!isLocal) {
            switchHouse(shellHouse, false)
            return
        }

        // A house missing from the list gets a SwitchTarget made from its cloud id and an empty
        // string.
        val switchTarget = if (houseInfoApi != null) houseInfoApi.switchTarget else SwitchTarget(houseCloudId, "")
        // Any pending switch for a different house is cancelled first, so an older request cannot
        // complete after this one.
        switcher.cancelIfOtherHouse(houseCloudId)
        val onSwitchComplete = SwitchCallback(this, shellHouse, switchTarget)
        // The request carries the UI_ROOT trigger; SwitchCallback receives this holder, the
        // resolved house and the target.
        switcher.switchTo(ConnectTrigger.UI_ROOT, switchTarget, onSwitchComplete)
    }

}
