/*
 * Shows the comfort sections of one house section in a swipe-to-refresh list and keeps them
 * current from server events. onCreate gets the devices and dashboard view models and reads
 * houseId and sectionId from the arguments, and onCreateView builds the list, adapter and progress
 * views. Between onStart and onStop the fragment is registered on the event bus and observes the
 * dashboard view model's comfortData and comfortSectionsData. Event handlers either ask for a full
 * reload or patch matching inner items in adapter.items and refresh that section through
 * adapter.notifyItemChanged. serverAvailable gates the reloads made from the lifecycle callbacks.
 */
package app.climate.items

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.ViewModelLookup as ComponentHolder
import app.dashboard.AppBarBehaviorUtil
import com.google.android.material.appbar.AppBarLayout
import app.home2.DashboardViewModel
import app.home2.ViewModelFactory
import fragments.BaseFragment
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.net.messages.AnalyticsAddMessage
import org.cyberix.android.iotapi.net.messages.DashboardChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.StringFormatter
import logging.Logger3
import java.util.Objects

open class ClimateItemsFragment : BaseFragment() {
    lateinit var sectionId: String
    lateinit var houseId: String
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var adapter: ClimateItemsAdapter
    var sections: List<SectionItem?>? = null
    @JvmField
    var progressBar: View? = null
    lateinit var viewModel: DashboardViewModel
    lateinit var devicesViewModel: HomeDevicesViewModel
    /**
     * Starts true and changes only in onServerAvailable; onStart and onResume request sections
     * only while it is true.
     */
    var serverAvailable = true
    var firstLoad = true

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are fetched under the default provider key of their class
        val devicesFactory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        val devicesProvider = ComponentHolder(viewModelStore, devicesFactory, defaultViewModelCreationExtras)
        val devicesClass = HomeDevicesViewModel::class
        // qualifiedName is null for local and anonymous classes, so no default key could be built
        // for them.
        val devicesName = devicesClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        devicesViewModel = devicesProvider.getViewModel(
            devicesClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + devicesName
        ) as HomeDevicesViewModel

        val store = viewModelStore
        val factory = defaultViewModelProviderFactory
        val provider = ComponentHolder(store, factory, defaultViewModelCreationExtras)
        val dashboardClass = DashboardViewModel::class
        val dashboardName = dashboardClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.getViewModel(
            dashboardClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + dashboardName
        ) as DashboardViewModel

        val b = requireArguments()
        // Both values fall back to an empty string when the argument is missing. They must be set
        // here because every event handler and load call reads them.
        sectionId = b.getString("sectionId", "")
        houseId = b.getString("houseId", "")
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_climate_items, group, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewClimateService)
        val callback = ClimateItemsAdapterCallback(this)
        adapter = ClimateItemsAdapter(callback)
        recyclerView.adapter = adapter
        (recyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.setLayoutManager(LinearLayoutManager(view.context))
        progressBar = view.findViewById<View?>(R.id.loadProgressBar)
        val view1: View = requireActivity().findViewById<View>(R.id.app_bar)
        // Posting onto the app bar's message queue sets up its behavior (no dragging by the bar
        // itself) after the current layout pass rather than during view creation.
        view1.post { AppBarBehaviorUtil.setupAppBarBehavior(view1 as AppBarLayout) }
        progressBar!!.setVisibility(View.VISIBLE)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setProgressViewOffset(false, 0, refreshLayout.progressCircleDiameter)
        // RefreshListener holds this fragment, so pull-to-refresh calls back into it.
        refreshLayout.setOnRefreshListener(RefreshListener(this))
        return view
    }

    final override fun onPause() {
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
        if (serverAvailable) {
            // onResume follows onStart each time the fragment comes to the foreground, so sections
            // are requested here as well as in onStart.
            viewModel.loadComfortSections(houseId, sectionId)
        }
    }

    final override fun onStart() {
        super.onStart()
        Logger3.log.debug("onStart", *arrayOfNulls<Any>(0))
        // Registration here, paired with unregistration in onStop, means the @Subscribe handlers
        // run only after onCreateView has set adapter and while the observers are attached.
        EventBus.getDefault().register(this)

        // The two observers are told apart by the index 0 or 1; both are removed in onStop so a
        // stopped fragment gets no updates.
        viewModel.comfortData.observe(this, ViewModelObserver(this, 0))
        viewModel.comfortSectionsData.observe(this, ViewModelObserver(this, 1))
        if (serverAvailable) {
            viewModel.loadComfortSections(houseId, sectionId)
        }
    }

    final override fun onStop() {
        super.onStop()
        Logger3.log.tag(this.javaClass.simpleName)
        Logger3.log.debug("onStop", *arrayOfNulls<Any>(0))
        EventBus.getDefault().unregister(this)

        viewModel.comfortData.removeObservers(this)
        viewModel.comfortSectionsData.removeObservers(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDeviceChangeMessage(deviceChangeMessage: DeviceChangeMessage) {
        Logger3.log.debug("onDeviceChangeMessage", *arrayOfNulls<Any>(0))
        val sections = adapter.items
        // adapter.items is null until data arrives, so events that come earlier are logged and
        // dropped.
        if (sections == null) {
            Logger3.log.warn("skip statusChange", *arrayOfNulls<Any>(0))
        } else {
            for (i in sections.indices) {
                // Each entry is cast to SectionItem and its innerItems are asserted non-null;
                // either failure throws on the main thread.
                for (item in (sections.get(i) as SectionItem).innerItems!!) {
                    if (item!!.location == deviceChangeMessage.deviceDto.id) {
                        var deviceProperties: MutableList<DeviceProperty> = ArrayList(deviceChangeMessage.deviceDto.properties)
                        for (prop in deviceProperties.indices) {
                            // Only HUMIDITY and TEMPERATURE properties are copied onto items whose
                            // location equals the changed device's id. Section i is refreshed once
                            // per matching property.
                            if (Objects.equals(deviceProperties.get(prop).kind, "HUMIDITY")
                                || Objects.equals(deviceProperties.get(prop).kind, "TEMPERATURE")
                            ) {
                                item.setValueByKind(deviceProperties.get(prop).value.toString(), deviceProperties.get(prop).kind)
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDeviceAdd(message: DeviceAddedMessage) {
        // A reload happens only when the added device belongs to this house and counts as a
        // comfort device.
        if (message.deviceInfo != null && houseId == message.houseId && message.deviceInfo.isComfortDevice()) {
            viewModel.loadComfortSections(houseId, sectionId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDeviceStatusMessage(deviceStatusMessage: DeviceStatusMessage) {
        // Status events from other houses are ignored entirely, including the devices view model
        // and activity updates below.
        if (houseId == deviceStatusMessage.houseId) {
            Logger3.log.info("onDeviceStatusMessage", *arrayOfNulls<Any>(0))
            val sections = adapter.items
            if (sections == null) {
                Logger3.log.warn("skip statusChange", *arrayOfNulls<Any>(0))
            } else {
                for (i in sections.indices) {
                    for (item in (sections.get(i) as SectionItem).innerItems!!) {
                        if (item!!.location == deviceStatusMessage.deviceId) {
                            item.setStatus(deviceStatusMessage.newStatus)
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
            devicesViewModel.onDeviceStatusChanged(deviceStatusMessage)
            (requireActivity() as ClimateActivity).updateSensorStatus(adapter.hasSensorProblem())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onAnalyticsAddMessage(analyticsAddMessage: AnalyticsAddMessage) {
        if (analyticsAddMessage.houseId == houseId) {
            val analytics = analyticsAddMessage.analytic
            val sections = adapter.items
            if (sections == null) {
                Logger3.log.warn("skip analyticChange", *arrayOfNulls<Any>(0))
                return
            }
            for (i in sections.indices) {
                for (item in (sections.get(i) as SectionItem).innerItems!!) {
                    // Analytics are matched by propertyId alone, not by device location.
                    if (item!!.propertyId == analytics.propertyId) {
                        item.setValueLimits(analytics)
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDashboardChangeMessage(dashboardChangeMessage: DashboardChangeMessage) {
        if (dashboardChangeMessage.sectionId == sectionId) {
            val list = dashboardChangeMessage.sections
            // The incoming sections are prepared before they are handed to comfortData, whose
            // observer from onStart then receives them.
            DashboardViewModel.removeEmptySections(list)
            viewModel.comfortData.setIdleWithValue(list)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPropChangeMessage(propChangeMessage: PropChangeMessage) {
        // Multi-level property changes are skipped completely. A null propertyKind throws here.
        if (!propChangeMessage.propertyKind!!.equals("GENERIC_MULTI_LEVEL")) {
            val sections = adapter.items
            if (sections == null) {
                Logger3.log.warn("skip propChange", *arrayOfNulls<Any>(0))
            } else {
                for (i in sections.indices) {
                    for (item in (sections.get(i) as SectionItem).innerItems!!) {
                        val location = item!!.location
                        val deviceId = if (propChangeMessage.deviceId != null) propChangeMessage.deviceId else ""
                        // An item is updated only when both its location and its propertyId match
                        // the message; value and disabled state are set together.
                        if (location == deviceId && item.propertyId == propChangeMessage.propertyId) {
                            item.setValue(propChangeMessage.value)
                            item.setDisabled(propChangeMessage.isDisabled)
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
            // The devices view model and activity are updated even when adapter.items is null and
            // no item was patched.
            devicesViewModel.onPropertyChanged(propChangeMessage)
            (requireActivity() as ClimateActivity).updateSensorStatus(adapter.hasSensorProblem())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onServerAvailable(networkMessage: NetworkMessage?) {
        // A null message throws here.
        val message: NetworkMessage = networkMessage!!
        Logger3.log.info("onServerAvailable %s", *arrayOf<Any>(java.lang.Boolean.valueOf(message.isServerAvailable)))
        // Reload only when the server comes back after being unavailable
        if (!serverAvailable && message.isServerAvailable) {
            viewModel.loadComfortSections(houseId, sectionId)
        }
        // This is stored only after the check, so the test compares the previous state with the
        // new one.
        this.serverAvailable = message.isServerAvailable
    }
}
