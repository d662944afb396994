/*
 * The More screen's observers, the kind picking what the emitted Resource holds: 0 the
 * notification settings (the push switch, from the local center's startup result or the cloud's
 * subscription state), 1 the local center's houses (the IR controllers row), 2 the tariff banners
 * (the settings banner's container) and 3 the house devices (the pending updates counter).
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.view.View
import androidx.lifecycle.Observer
import app.gateway.Section2
import app.resource.Resource
import app.resource.ResourceStatus
import listitem.setSwitchChecked
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import timber.log.Timber

class LiveDataObserver(
    val fragment: MoreMainFragment,
    val kind: Int,
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        val resource = value as Resource<*>? ?: return
        when (kind) {
            0 -> when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val settings = resource.data as NotificationSettingsResponseNew
                    val screen = fragment.screenViewHolder
                    // The listener is detached while the switch takes the loaded state, so that
                    // setting it sends nothing back.
                    screen.pushListener = null
                    fragment.binding.switchNotifications.setSwitchChecked(settings.isByPush())
                    screen.pushListener = NotificationToggleListener(fragment, settings) as (Boolean) -> Any?
                }
                ResourceStatus.ERROR -> Timber.e(resource.error, "notification settings")
                else -> Unit
            }

            1 -> if (resource.status == ResourceStatus.SUCCESS) {
                val houses = LocalCenterSettingsActivity.toHouseInfoItems(resource.data as List<HouseInfo>?)
                // As on the local center settings screen: the row shows when a house has an IR
                // controller (IRC in its model name).
                val hasIrControllers = houses.any { house -> house.controllerModels.any { it.contains("IRC") } }
                fragment.screenViewHolder.setRowVisible(Section2.IR_CONTROLLERS, hasIrControllers)
                fragment.screenViewHolder.updateRows()
            }

            2 -> when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val banners = (resource.data as BannersResponse?)?.getBanners().orEmpty()
                    val hasSettingsBanner = banners.any { it.getDisplayLocation() == DisplayLocation.SETTINGS }
                    fragment.binding.tariffBannerContainer.visibility = if (hasSettingsBanner) View.VISIBLE else View.GONE
                    if (hasSettingsBanner) {
                        fragment.updateSpinnerState(true)
                    }
                }
                ResourceStatus.ERROR -> fragment.binding.tariffBannerContainer.visibility = View.GONE
                else -> Unit
            }

            else -> if (resource.status == ResourceStatus.SUCCESS) {
                fragment.updateUpdatesCounter()
            }
        }
    }
}
