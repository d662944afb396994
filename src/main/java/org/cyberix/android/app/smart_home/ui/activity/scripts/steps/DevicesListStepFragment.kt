/*
 * Runs the script step that lists devices to choose from, grouped under room header items.
 * onCreate scopes the devices and rooms view models to this fragment and the cameras view model to
 * the activity. onSetupViews reads the step type and device purpose; a non-empty purpose switches
 * the adapter mode and shows a save button that starts disabled. onSetupListeners routes rooms and
 * devices updates to DevicesStepObserver, and onStart triggers both refreshes each time the
 * fragment starts. updateDeviceList rebuilds the flat list from the devices and the current rooms,
 * then diffs it into the adapter.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import app.network2.SslSocketFactoryProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding as CustomToolbarBinding
import callbacks.DeviceSelectCallback
import app.form.state.DiffItemCallback
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepDevicesListBinding
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceListAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.scripts.ui.DevicesStepObserver
import app.scripts.ui.ScriptStepFragment
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.StepClickListener
import app.util2.SharedHelpers
import app.home2.HomeViewModel
import app.home2.ViewModelFactory

open class DevicesListStepFragment : ScriptStepFragment() {
    /**
     * This is read from the "type" argument in onSetupViews.
     */
    @JvmField
    var stepType = 0
    /**
     * This is "" when the argument is absent. A non-empty value hides the groups section and turns
     * on the save-button flow.
     */
    var devicePurpose: String? = null

    lateinit var binding: FragmentStepDevicesListBinding

    lateinit var devicesViewModel: HomeDevicesViewModel
    lateinit var camerasViewModel: CamerasViewModel
    lateinit var roomsViewModel: HomeViewModel
    lateinit var devicesAdapter: DeviceListAdapter

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The devices and rooms view models use this fragment's own store with singleton-backed
        // factories, while the cameras view model comes from the activity's default factory and
        // store.
        devicesViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeDevicesViewModel::class.java]
        val activity = requireActivity()
        camerasViewModel = ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[CamerasViewModel::class.java]
        roomsViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeViewModel::class.java]
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_step_devices_list, null, false)
        val layout = view as ConstraintLayout
        // id always holds the view being checked, so the exception names the first missing one.
        var id = R.id.customToolbar
        val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (customToolbar != null) {
            val toolbarBinding = CustomToolbarBinding.bind(customToolbar)
            id = R.id.devicePhoto
            // devicePhoto, deviceScriptTitle and scroll are only checked for presence and are not
            // kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.devicePhoto) != null) {
                id = R.id.deviceScriptTitle
                if (ViewBindings.findChildViewById<TextView>(view, R.id.deviceScriptTitle) != null) {
                    id = R.id.moreDevicesButton
                    val moreDevicesButton = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.moreDevicesButton)
                    if (moreDevicesButton != null) {
                        id = R.id.recyclerDevices
                        val recyclerDevices = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerDevices)
                        if (recyclerDevices != null) {
                            id = R.id.saveAction
                            val saveAction = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
                            if (saveAction != null) {
                                id = R.id.scroll
                                if (ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll) != null) {
                                    id = R.id.toolbarDivider
                                    val toolbarDivider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                                    if (toolbarDivider != null) {
                                        binding = FragmentStepDevicesListBinding(
                                            layout,
                                            toolbarBinding,
                                            moreDevicesButton,
                                            recyclerDevices,
                                            saveAction,
                                            toolbarDivider
                                        )
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    final override fun setupViews() {
        stepType = requireArguments().getInt("type")
        devicePurpose = requireArguments().getString("devicePurpose", "")

        ((binding.customToolbar as CustomToolbarBinding).title as TextView).setText(R.string.choose_device)
        (binding.moreDevicesButton as ConstraintLayout).clipToOutline = true

        // devicePurpose is never null here, because getString with a default returns "" when the
        // key is missing.
        devicesAdapter = DeviceListAdapter(DeviceSelectCallback(this), devicePurpose!!.isNotEmpty())

        // Outside local mode, the market list is reset and observed before the markets for any
        // device class are requested; a market offer shows the "more devices" entry.
        if (!SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            viewModel.rulesChanges.setIdleLoaded()
            viewModel.rulesChanges.observe(viewLifecycleOwner, DevicesStepObserver(this, 2))
            viewModel.loadDeviceClass(EDeviceClassType.UNKNOWN)
        }

        // In purpose mode, save is shown but disabled, and its clicks go to StepClickListener mode
        // 0.
        if (devicePurpose!!.isNotEmpty()) {
            (binding.saveAction as CyberixButton).isEnabled = false
            (binding.saveAction as CyberixButton).visibility = View.VISIBLE
            (binding.saveAction as CyberixButton).setOnClickListener(StepClickListener(this, 0))
        }

        (binding.recyclerDevices as RecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = devicesAdapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
    }

    final override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(6))
        roomsViewModel.deviceState.observe(viewLifecycleOwner, DevicesStepObserver(this, 0))
        devicesViewModel.devicesLiveData.observe(viewLifecycleOwner, DevicesStepObserver(this, 1))
    }

    /**
     * An empty input frees resources and closes the step instead of showing an empty list.
     */
    fun updateDeviceList(devices: List<Device>) {
        if (devices.isEmpty()) {
            releaseResources()
            super.closeStep()
            return
        }

        val newItems = ArrayList<Device>(devices).apply {
            // Groups and plain devices are split before the copy is cleared and refilled, and the
            // caller's list is never changed.
            val groups = filterIsInstance(GroupAsDevice::class.java)
            val filteredDevices = filter { it !is GroupAsDevice }

            clear()

            // A title-only Device acts as the header for the groups section, which appears only
            // when there is no device purpose.
            if (groups.isNotEmpty()) {
                if (devicePurpose!!.isEmpty()) {
                    Device().apply {
                        title = getString(R.string.device_groups_title)
                        add(this)
                    }
                    addAll(groups)
                }
            }

            // Each room's devices are preceded by a header item carrying the room title
            roomsViewModel.getRooms().forEach { room ->
                val virtualDevice = Device()
                virtualDevice.title = room.title
                // A device is added under every room it belongs to, devices that belong to no room
                // are left out, and a room with no devices gets no header.
                var filteredDeviceSize = 0
                filteredDevices.forEach { device ->
                    if (device.deviceLocation.contains(room.id)) {
                        this.add(device)
                        filteredDeviceSize++
                    }
                }

                // The header goes just before the devices appended for this room. For example, if
                // 3 items existed and the room added 2, the size is 5 and the header is inserted
                // at index 3.
                if (filteredDeviceSize > 0) {
                    this.add(
                        this.size - filteredDeviceSize,
                        virtualDevice
                    )
                }
            }
        }

        val items = devicesAdapter.devices as ArrayList<Device>
        // DiffItemCallback gets a copy of the current items, because items is cleared and refilled
        // right after this line.
        DiffUtil.calculateDiff(DiffItemCallback(ArrayList(items), newItems), true).dispatchUpdatesTo(devicesAdapter)
        items.clear()
        items.addAll(newItems)
    }

    /** Stops the rooms and devices updates of this step (its list is not shown any more). */
    fun releaseResources() {
        devicesViewModel.devicesLiveData.removeObservers(viewLifecycleOwner)
        roomsViewModel.deviceState.removeObservers(viewLifecycleOwner)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        devicesViewModel.devicesLiveData.removeObservers(this)
        roomsViewModel.deviceState.removeObservers(this)
    }

    final override fun onStart() {
        super.onStart()

        // Both refreshes run on every start, and the results arrive through the observers
        // registered in onSetupListeners.
        roomsViewModel.loadRooms()
        devicesViewModel.loadDevices(true)
    }

}
