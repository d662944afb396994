/*
 * Shows the lighting sections of one house section as a list of rooms with their devices.
 * loadSectionItems requests the section items and puts them in dashboardViewModel.comfortData,
 * whose observer hands them to a SectionAdapter. Device data in devicesViewModel only triggers a
 * rebind. While started, the fragment is registered on the default EventBus and patches the loaded
 * items in place from property, status, group-switch and dashboard messages. It reloads on network
 * issues or when the server comes back, and keeps sectionId and houseId across saved state.
 */
package app.syrabex

import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.home2.DashboardViewModel
import app.home2.ViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import app.resource.Resource
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards
import org.cyberix.android.iotapi.net.messages.DashboardChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.cyberix.android.iotapi.net.messages.GeneralSwitchMessage
import org.cyberix.android.iotapi.net.messages.NetworkIssuesMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SyraBexFragment : Fragment() {

    /**
     * Both ids default to an empty string when the arguments or saved state lack them. houseId
     * filters incoming bus messages, and both ids are sent with the section request.
     */
    internal var sectionId = ""
    internal var houseId = ""

    private var lightItems: List<SectionItem>? = null

    private lateinit var dashboardViewModel: DashboardViewModel
    lateinit var devicesViewModel: HomeDevicesViewModel

    /**
     * Non-null only between onCreateView and onDestroyView; handleSectionItems returns early while
     * it is null.
     */
    @JvmField var binding: LightItemsViews? = null

    /**
     * Holds the last availability reported by NetworkMessage. While false, onStart and onResume
     * skip loading, and a change back to true triggers a reload.
     */
    internal var serverAvailable = true

    private lateinit var lightSettingsAdapter: SectionAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dashboardViewModel = ViewModelProvider(this).get()
        devicesViewModel = ViewModelProvider(this, ViewModelFactory(
            HomeDevicesViewModel.getInstance()
        )).get()

        requireArguments().let {
            sectionId = it.getString("sectionId", "")
            houseId = it.getString("houseId", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_light_items, container, false)
        // missingId tracks which lookup is in progress, so the exception names the first absent
        // view: first the spinner, then the recycler.
        var missingId = R.id.loadProgressBar
        val loadProgressBar = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadProgressBar)
        if (loadProgressBar != null) {
            missingId = R.id.recyclerViewLightService
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerViewLightService)
            if (recyclerView != null) {
                val root = view as FrameLayout
                binding = LightItemsViews(root, loadProgressBar, recyclerView)
                val presenter = DashboardPresenter(this)
                // The adapter is created here but is attached to the list only when the first
                // section data arrives in handleSectionItems.
                lightSettingsAdapter = SectionAdapter(presenter)
                (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                // The spinner stays visible until handleSectionItems receives non-null data.
                loadProgressBar.isVisible = true

                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        dashboardViewModel.comfortData.removeObservers(this)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Saved ids, when present, overwrite those read from the arguments in onCreate.
        savedInstanceState?.let {
            sectionId = it.getString("sectionId", "")
            houseId = it.getString("houseId", "")
        }
    }

    override fun onResume() {
        super.onResume()
        if (serverAvailable) {
            loadSectionItems()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("sectionId", sectionId)
        outState.putString("houseId", houseId)
    }

    override fun onStart() {
        super.onStart()
        timber.log.Timber.d("onStart")
        // Registering here and unregistering in onStop means the @Subscribe handlers run only
        // while the fragment is started. By then onCreateView has already set up the adapter they
        // use.
        EventBus.getDefault().register(this)
        if (serverAvailable) {
            loadSectionItems()
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are tied to the view lifecycle, so they stop with the view and are added
        // again for each new view.
        dashboardViewModel.comfortData.observe(viewLifecycleOwner) { handleSectionItems(it as Resource<*>) }
        devicesViewModel.devicesLiveData.observe(viewLifecycleOwner) { handleDevices(it as Resource<*>) }
    }

    /**
     * Ignores updates that arrive with no view or with null data, which leaves the spinner
     * showing. Otherwise it hides the spinner, hands the sections to the adapter and attaches the
     * adapter to the list.
     */
    private fun handleSectionItems(stateData: Resource<*>) {
        val binding = binding ?: return
        val sections = stateData.data as List<SectionItem>? ?: return
        binding.loadProgressBar.isVisible = false
        lightItems = sections
        lightSettingsAdapter.sectionItems = sections
        binding.list.adapter = lightSettingsAdapter
    }

    /**
     * Any device list change rebinds every room row, because InnerItemAdapter looks up device
     * icons in devicesViewModel while binding.
     */
    private fun handleDevices(stateData: Resource<*>) {
        lightSettingsAdapter.notifyDataSetChanged()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(message: NetworkMessage) {
        timber.log.Timber.i("onServerAvailable %s", message.isServerAvailable)
        // Reloads only on a change from unavailable to available, so repeated available messages
        // do nothing. The flag is updated after the check so the comparison uses the previous
        // state.
        if (!serverAvailable && message.isServerAvailable) {
            loadSectionItems()
        }
        serverAvailable = message.isServerAvailable
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropChangeMessage(propChangeMessage: PropChangeMessage) {
        // Multi-level property changes are dropped entirely, including the view model update
        // below.
        if (propChangeMessage.propertyKind == "GENERIC_MULTI_LEVEL") {
            return
        }

        val sectionItems = lightSettingsAdapter.sectionItems
        if (sectionItems == null) {
            timber.log.Timber.w("skip propChange")
        } else {
            // An inner item matches when its location equals the message's deviceId and its
            // propertyId matches. Each match is changed in place, and its room row at index is
            // rebound once for every matching item.
            sectionItems.forEachIndexed { index, section ->
                section.innerItems.forEach {
                    if (it.location == propChangeMessage.deviceId &&
                        it.propertyId == propChangeMessage.propertyId) {
                        it.value = propChangeMessage.value
                        it.isDisabled = propChangeMessage.isDisabled
                        lightSettingsAdapter.notifyItemChanged(index)
                    }

                }
            }
        }
        // The view model is updated even when no sections are loaded.
        devicesViewModel.onPropertyChanged(propChangeMessage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusMessage(deviceStatusMessage: DeviceStatusMessage) {
        // Status messages for other houses are ignored.
        if (houseId != deviceStatusMessage.houseId) return
        timber.log.Timber.i("onDeviceStatusMessage")

        val sectionItems = lightSettingsAdapter.sectionItems
        if (sectionItems == null) {
            timber.log.Timber.w("skip statusChange")
        } else {
            sectionItems.forEachIndexed { index, section ->
                section.innerItems.forEach {
                    // Every inner item on the device gets the new status, so a device with several
                    // properties updates each of them.
                    if (it.location == deviceStatusMessage.deviceId) {
                        it.setStatus(deviceStatusMessage.newStatus)
                        lightSettingsAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        devicesViewModel.onDeviceStatusChanged(deviceStatusMessage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDashboardChangeMessage(dashboardChangeMessage: DashboardChangeMessage) {
        // Only changes for this fragment's section apply, and nothing happens until comfortData
        // holds data.
        if (dashboardChangeMessage.sectionId != sectionId) return
        val sectionItemsUpdated = dashboardChangeMessage.sections as List<SectionItem>
        val liveData = dashboardViewModel.comfortData
        val items = liveData.value?.data as List<SectionItem>? ?: return

        // Merges by id into a copy: an updated section replaces the one with the same id, and an
        // unknown id is appended. For example, current [A, B] with update [B', C] gives [A, B',
        // C].
        val sectionItems = ArrayList<SectionItem>(items)
        for (sectionItem in sectionItemsUpdated) {
            val index = sectionItems.indexOfFirst {
                it.id == sectionItem.id
            }
            if (index != -1) {
                sectionItems[index] = sectionItem
            } else {
                sectionItems.add(sectionItem)
            }
        }
        // Sections without an id are dropped after the merge, including any from the update.
        // Posting the merged list to comfortData rebinds the list through handleSectionItems.
        sectionItems.removeIf { it.id == null }
        liveData.setIdleWithValue(sectionItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeneralSwitchMessage(generalSwitchMessage: GeneralSwitchMessage) {
        if (houseId != generalSwitchMessage.houseId) return
        // Only messages that name a dashboard item change a section; messages with an empty
        // dashboardItemId are ignored.
        if (generalSwitchMessage.dashboardItemId.isNotEmpty()) {
            timber.log.Timber.i("SWITCH GROUP")
            val sectionItems = lightSettingsAdapter.sectionItems
            if (sectionItems == null) {
                timber.log.Timber.w("skip switchChange")
            } else {
                sectionItems.forEachIndexed { index, sectionItem ->
                    if (sectionItem.id == generalSwitchMessage.dashboardItemId) {
                        // The section whose id matches gets the new isPosition, which
                        // SectionAdapter shows as the header switch state.
                        val itemPosition = generalSwitchMessage.isNewPosition
                        sectionItem.isPosition = itemPosition
                        lightSettingsAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkIssuesMessage(networkIssuesMessage: NetworkIssuesMessage) {
        // Network issues for this house trigger a full reload regardless of serverAvailable.
        if (houseId != networkIssuesMessage.houseId) return
        loadSectionItems()
    }

    @JvmName("loadSectionItems")
    internal fun loadSectionItems() {
        val comfortData = dashboardViewModel.comfortData
        // comfortData is marked as loading before the request. The result or error is later set on
        // the same LiveData and reaches handleSectionItems through its observer.
        comfortData.setLoading()
        val request = (ApiServiceClient(6).service as IDashboards)
            .getSectionItems(houseId, sectionId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = LambdaObserver(
            { sections: List<SectionItem> -> dashboardViewModel.comfortData.setIdleWithValue(sections) },
            { error: Throwable -> comfortData.setError(error) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        request.subscribe(observer)
        // The observer is kept on the view model as sectionsSubscription.
        dashboardViewModel.sectionsSubscription = observer
        // Device data is reloaded with every section load, so device icons follow the fresh list.
        devicesViewModel.loadDevices(false)
    }

}
