/*
 * Bundles several unrelated callbacks into one class that holds three untyped arguments and an
 * integer kind, and casts them back to concrete types inside whichever interface method the caller
 * invokes. Most overrides ignore kind and assume one fixed argument layout, while accept and run
 * branch on kind to choose a layout. The overrides cover updating house and device view models,
 * setting up tabs and cleaning up local URLs or rule conditions. Callers must pair the constructor
 * arguments with the method they will call, or the casts throw ClassCastException. The library
 * roles that the shrinker merged in here (media3 track lists and load events, data-transport event
 * storage and dropped-event metrics, Firebase Messaging token persistence) are left to those
 * libraries.
 */
package com.google.firebase.messaging

import api.connection.SwitchTarget
import app.auth2.LanDetector
import app.device.ui.EventsHubPresenter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import app.ui.widgets.TabItemView
import app.ui2.MultiListener
import app.events.ActivityEventCallback as DeviceCallback
import app.targetcache.ResolvedEntry as CachedUrl
import app.targetcache.TargetMapStore as LocalUrlStore
import app.home2.HomeViewModel as HousesViewModel
import logging.Logger3 as AppLog
import retrofit2.Response as ApiResponse
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.RuleCondition
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.cyberix.android.app.smart_home_services.databinding.ActivityEventsHubDsBinding as TabsBinding

class m_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Action, Consumer<Any?>, TabConfigurationStrategy {
    /**
     * Reorders its arguments so the URL goes into second and the target into third, with kind 2,
     * which is the layout that the kind-2 branch of run reads back.
     */
    constructor(detector: LanDetector, target: SwitchTarget, localUrl: String) : this(detector, localUrl, target, 2)

    override fun accept(t: Any?) {
        // Only kind 6 has its own branch; every other kind, including 0, falls to the
        // device-created case.
        when (kind) {
            6 -> {
                val viewModel = first as HousesViewModel
                val houseId = second as String?
                val listener = third as MultiListener
                // On success the house is removed locally, a message is shown and the listener
                // receives null; on failure only onFailure is called and local state is left as it
                // was.
                if ((t as ApiResponse<*>).raw().isSuccessful) {
                    viewModel.removeHouse(houseId)
                    viewModel.controllerState.showMessage(R.string.house_removed)
                    listener.onSuccess(null)
                } else {
                    listener.onFailure()
                }
            }
            else -> {
                // t is taken as the created Device, which may be null, and it is published to
                // addDeviceState before the optional callback hears about it.
                val viewModel = first as HomeDevicesViewModel
                val name = second as String?
                val callback = third as DeviceCallback?
                val device = t as Device?
                AppLog.logger.info("Ir device created with name %s", name)
                viewModel.addDeviceState.setSuccess(device)
                callback?.onEvent(device)
            }
        }
    }

    /**
     * Position 0 is the all-cameras tab, so camera tabs are shifted by one: position 3 shows
     * cameras[2]. A position past the end of the list, or a camera with a null title, gets an
     * empty title instead of throwing.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val presenter = first as EventsHubPresenter
        val cameras = second as ArrayList<Device>
        val binding = third as TabsBinding
        val title: String =
            if (position == 0) {
                presenter.context.getString(R.string.all_cameras)
            } else {
                cameras.getOrNull(position - 1)?.title ?: ""
            }
        val context = (binding.tabsLayout as CyberixTabLayout).context
        val tabView = TabItemView(context)
        tabView.setText(title)
        tab.customView = tabView
    }

    override fun run() {
        // Kind 2 comes from the secondary constructor; any other kind runs the rule-condition
        // branch.
        when (kind) {
            2 -> {
                val detector = first as LanDetector
                val target = third as SwitchTarget
                val localUrl = second as String
                // Reading the lazy value creates the store on first use. Under the cache lock,
                // only an existing entry for the target id gets its local URL and timestamp
                // replaced before the whole map is saved, and an unknown id is ignored.
                val cache = (detector.lazyCache as Lazy<*>).value as LocalUrlStore
                val id = target.houseIdCloud
                val currentTimeMillis = System.currentTimeMillis()
                synchronized(cache) {
                    val entry = cache.cache.get(id) as CachedUrl?
                    if (entry != null) {
                        cache.cache.put(id, entry.copy(localUrl = localUrl, atMs = currentTimeMillis))
                        @Suppress("UNCHECKED_CAST")
                        cache.backend.putEntries(cache.cache as HashMap<String, CachedUrl>)
                    }
                }
            }
            else -> {
                val viewModel = first as ScriptViewModel
                val condition = second as RuleCondition
                val conditions = third as MutableList<RuleCondition>?
                val id = condition.id
                // A null or empty id has no saved snapshot to drop, but the condition is still
                // removed from the list when a list is given.
                if (id != null && !id.isEmpty()) {
                    viewModel.conditionSnapshots.remove(condition.id)
                }
                conditions?.remove(condition)
                AppLog.logger.debug("RuleCondition deleted locally id=%s", id)
            }
        }
    }
}
