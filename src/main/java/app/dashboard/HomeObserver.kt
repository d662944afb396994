/*
 * Handles LiveData updates for the home screen, picking a handler by kind and casting target and
 * value to what that kind expects. Kinds 0 to 5 serve RootMainFragment: banners and the tariff
 * badge, required stories, the selected house, messages after a device change, pending house
 * updates, and the events badge. Any other kind reloads the house list for MainActivity. Most
 * handlers read a Resource, act only on SUCCESS or ERROR, and ignore other statuses.
 */
package app.dashboard

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import app.network2.SslSocketFactoryProvider
import app.network2.ConnectionMode
import app.camera.util2.newBannerFragment
import app.common.snackbar.AppUtils
import app.dispatch6.BadgeViewHolder
import app.targetcache.AppHelpers
import org.cyberix.android.app.smart_home_services.databinding.HomeToolbarBinding
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import app.resource.Resource
import app.resource.ResourceStatus
import api.connection.DiscoveryState
import app.home.ui.HomeUtils
import app.startup2.StartupBootstrap
import stories.StoryBottomSheetFragment
import stories.StoryPreset

class HomeObserver(
    val kind: Int,
    val target: Any
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as RootMainFragment
                val resource = value as Resource<*>
                val log = AppLog.tree
                log.debug("handleBannersData %s", resource.status)
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        // Null data ends the handler before any badge or initial-banner work.
                        val response = resource.data as BannersResponse?
                        if (response == null) {
                            log.debug("handleBannersData bannersResponse is empty")
                            return
                        }
                        // The main-screen banner drives the tariff badge. With no banner, or a
                        // banner without a badge, the badge is hidden. Otherwise the button is
                        // shown, styled from the badge colors, and wired to a click handler that
                        // gets the banner's title and link. This runs before the initial-screen
                        // check, so the badge updates even when no initial banner exists.
                        val banner = response.getBannerByLocation(DisplayLocation.MAIN_SCREEN)
                        if (banner == null) {
                            log.debug("handleBannersData banner is not exist")
                            fragment.setupTariffButton()
                        } else {
                            val badge = banner.firstBadge
                            if (badge == null) {
                                log.debug("handleBannersData badge is not exist")
                                fragment.setupTariffButton()
                            } else {
                                val title = banner.title
                                val link = banner.link
                                val tariffButton =
                                    (fragment.binding.customToolbar as HomeToolbarBinding).tariffButton as CyberixTariffButton
                                tariffButton.visibility = View.VISIBLE
                                BadgeViewHolder.bindBadge(badge, tariffButton, 12)
                                tariffButton.setOnClickListener(TariffBadgeClickListener(fragment, badge, link))
                            }
                        }
                        val initialBanner = response.getBannerByLocation(DisplayLocation.INITIAL_SCREEN)
                        if (initialBanner == null) {
                            log.debug("handleBannersData banner is null")
                            return
                        }
                        // initBannerShown is written only when it was still false, while
                        // launchAppCount is reset to 0 on every emission that carries an initial
                        // banner.
                        val prefs = fragment.launchPrefs.prefs
                        if (!prefs.getBoolean("initBannerShown", false)) {
                            prefs.edit().putBoolean("initBannerShown", true).apply()
                        }
                        val editor = prefs.edit()
                        editor.putInt("launchAppCount", 0)
                        editor.apply()
                        // The sheet is shown only if no child fragment already has the
                        // tagInnerBottomSheet tag, so repeated emissions do not stack sheets. The
                        // preference writes above still happen each time.
                        if (fragment.childFragmentManager.findFragmentByTag("tagInnerBottomSheet") == null) {
                            newBannerFragment(initialBanner).show(fragment.childFragmentManager, "tagInnerBottomSheet")
                        }
                        // Drop the shown banner's location from the stored banners.
                        val location = initialBanner.displayLocation
                        // Reads the view model's current banners value rather than this emission's
                        // resource, and writes a trimmed copy back only when that value holds
                        // banner data.
                        val bannersData = fragment.paymentViewModel.bannerStatus
                        val current = bannersData.value as Resource<*>?
                        val remaining = (current?.data as BannersResponse?)?.banners?.let { ArrayList(it) }
                        if (remaining != null) {
                            remaining.removeIf { it.displayLocation == location }
                        }
                        if (remaining != null) {
                            bannersData.setSuccess(BannersResponse(remaining))
                        }
                    }
                    // On failure only the tariff button is hidden; no initial banner is shown.
                    ResourceStatus.ERROR -> {
                        log.error(resource.error, "handleBannersData")
                        ((fragment.binding.customToolbar as HomeToolbarBinding).tariffButton as CyberixTariffButton).visibility =
                            View.GONE
                    }
                    else -> {}
                }
            }
            1 -> {
                val fragment = target as RootMainFragment
                val resource = value as Resource<*>
                // Required stories are shown only when the result is a non-empty list and no
                // StoryBottomSheetFragment is already showing among the child fragments.
                if (AppUtils.hasFragmentOfType(fragment.childFragmentManager, StoryBottomSheetFragment::class.java)) {
                    AppLog.tree.info("Forced story is showing, skip showing it twice")
                } else if (resource.isSuccess() && !(resource.data as List<*>).isEmpty()) {
                    app.helpers.MiscHelpers.showStories(
                        fragment.childFragmentManager, fragment.storiesViewModel.getLoadedStories(StoryPreset.REQUIRED), 0, true, false
                    )
                }
            }
            // Applies a loaded house. Nothing is applied while house info is blocked, while local
            // authorization runs, or while a house switch is pending. While startup context is
            // unresolved, only the spinner's current house is updated.
            2 -> {
                val fragment = target as RootMainFragment
                val resource = value as Resource<*>
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        if (fragment.isHouseInfoBlocked()) return
                        if (fragment.loginStarted) {
                            AppLog.tree.info("handleHouseInfo deferred: local authorization is in progress")
                            return
                        }
                        val house = fragment.homeViewModel.selectedHouseInfo
                        if (StartupBootstrap.ownsContextResolution.get()) {
                            ((fragment.binding.customToolbar as HomeToolbarBinding).houseSpinner as HouseSpinnerView)
                                .setCurrentHouse(com.bumptech.glide.d_2.U(house))
                            AppLog.tree.info("handleHouseInfo deferred: startup context resolution pending")
                            return
                        }
                        if (fragment.isHouseSwitchPending()) return
                        val log = AppLog.tree
                        log.info("handleHouseInfo, isSl %s, isLocalPlatformHouse %s, house.isContainsDevices() %s, isCloudAndSlApi %s, title %s, id %s, idCloud %s",
                            SslSocketFactoryProvider.deviceSettings.isSlApi(), house.isLocalPlatformHouse, house.isContainsDevices,
                            SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL, house.title, house.houseId, house.houseIdCloud)
                        // sameHouse compares the house's cloud id with the stored local house
                        // cloud id. It chooses between reloading the local house and switching to
                        // or applying another house.
                        val currentLocalHouseIdCloud = HomeUtils.getCloudHouseId()
                        val sameHouse = house.houseIdCloud == currentLocalHouseIdCloud
                        run l3@{
                            if (!sameHouse) {
                                val localPlatformHouse = house.isLocalPlatformHouse
                                val localServer = SslSocketFactoryProvider.deviceSettings.isSlApi()
                                // Taken for a different house that is not a local-platform house,
                                // or that is seen through a local server. A local-platform house
                                // on a non-local server skips this block and reaches the switch
                                // check below.
                                if (!localPlatformHouse || localServer) {
                                    // With the cloud-only API the house is applied directly.
                                    // Otherwise the checks below split on local platform and local
                                    // server. For example, a cloud house seen through a local
                                    // server asks for a house switch instead of being applied.
                                    if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_ONLY) {
                                        log.debug("handleHouseInfo, isCloudOnlyAPI")
                                        fragment.showActualFragment(house)
                                        return@l3
                                    }
                                    log.debug("handleHouseInfo, isCloudSlAPI, is LocalServer API %s, isLocalPlatformHouse %s",
                                        SslSocketFactoryProvider.deviceSettings.isSlApi(), house.isLocalPlatformHouse)
                                    if (house.isLocalPlatformHouse && SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                                        fragment.showActualFragment(house)
                                        ((fragment.binding.customToolbar as HomeToolbarBinding).houseSpinner as HouseSpinnerView)
                                            .setCurrentHouse(com.bumptech.glide.d_2.U(house))
                                        fragment.refreshHomeData()
                                        return@l3
                                    }
                                    if (!house.isLocalPlatformHouse && SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                                        fragment.switchClientsTo(house, 1)
                                        return@l3
                                    }
                                    if (!house.isLocalPlatformHouse && !SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                                        fragment.prepareCloudHouse(house)
                                        fragment.showActualFragment(house)
                                    }
                                    return@l3
                                }
                            }
                            // For the same house, AppHelpers.reset always runs. The local house is
                            // reloaded only when it is not active yet; pending houses are cleared
                            // and the loaded flag is reset first.
                            if (sameHouse) {
                                HomeUtils.clearCloudHouseId()
                                if (!fragment.switching) {
                                    fragment.candidates.clear()
                                    fragment.needsReload = true
                                    fragment.startContextSwitch(house)
                                }
                            } else if (!fragment.switching && !fragment.switchInProgress ||
                                house.houseIdCloud != fragment.pendingHouseId
                            ) {
                                // Reached when no local house is active and no switch is running,
                                // or whenever the cloud id differs from the last one seen.
                                fragment.startContextSwitch(house)
                            }
                        }
                        // Every exit from the l3 block, including its return@l3 jumps, reaches
                        // this update; only the plain returns above skip it.
                        fragment.handleHouseChange(house)
                    }
                    // Failure logs the error, resets AppHelpers state, shows the house error, and
                    // resets the session state.
                    ResourceStatus.ERROR -> {
                        AppLog.error(resource.error)
                        HomeUtils.clearCloudHouseId()
                        fragment.showHouseError()
                        DiscoveryState.reset()
                    }
                    else -> {}
                }
            }
            // Acts only inside MainActivity. The status is set to IDLE before acting, so if the
            // same Resource object is delivered again, the SUCCESS check ignores it.
            3 -> {
                val fragment = target as RootMainFragment
                val resource = value as Resource<*>
                if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
                    val activity = fragment.activity
                    if (activity is MainActivity) {
                        // data holds a string resource id. device_removed is shown as a message.
                        // Any other id is handed, together with the content container and bottom
                        // navigation, to a runnable posted on the bottom navigation view. That
                        // runnable is posted only when both views exist and the fragment is
                        // attached.
                        if ((resource.data as Int) == R.string.device_removed) {
                            resource.status = ResourceStatus.IDLE
                            activity.showSnackbar(fragment.getString(resource.data as Int))
                        } else {
                            resource.status = ResourceStatus.IDLE
                            val content = activity.window.decorView.findViewById<View>(R.id.fragment_main_container)
                            val bottomNavigation = activity.findViewById<View>(R.id.bottomNavigationView)
                            if (content != null && fragment.isAdded && bottomNavigation != null) {
                                bottomNavigation.post { activity.showSnackbar(fragment.getString(resource.data as Int)) }
                            }
                        }
                    }
                }
            }
            // The emitted value is ignored; the emission only prompts re-applying the current
            // house while a house switch still waits for its render.
            4 -> {
                val fragment = target as RootMainFragment
                if (fragment.pendingHouseId.isNotEmpty()) {
                    fragment.scheduleRenderIfReady(fragment.homeViewModel.selectedHouseInfo)
                }
            }
            5 -> {
                val fragment = target as RootMainFragment
                val resource = value as Resource<*>
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        val count = resource.data
                        // The badge shows only for a count above 0; a null count, zero or an error
                        // hides it.
                        if (count != null) fragment.updateBellIcon((count as Int) > 0)
                        else fragment.updateBellIcon(false)
                    }
                    ResourceStatus.ERROR -> {
                        AppLog.tree.warn(resource.error, "getHubEventsCounter")
                        fragment.updateBellIcon(false)
                    }
                    else -> {}
                }
            }
            else -> {
                // On success the houses list screen is started and the houses data is reloaded;
                // other statuses do nothing.
                val activity = target as MainActivity
                val resource = value as Resource<*>
                if (resource.status == ResourceStatus.SUCCESS) {
                    activity.startActivity(Intent(activity, HousesListActivity::class.java))
                    activity.getHouseViewModel().loadHouseInfo()
                }
            }
        }
    }
}
