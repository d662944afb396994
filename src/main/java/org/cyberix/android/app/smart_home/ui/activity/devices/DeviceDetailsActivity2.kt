/*
 * Shows the details screen for one smart-home device: it builds the view binding by hand, resolves
 * the device from saved state or HomeDevicesViewModel, and picks top and bottom card fragments
 * from a layout config. The deviceState LiveData feeds handleDevice, which accepts only updates
 * that match this device, by id or by controllerId and nodeAddress. EventBus handlers on the main
 * thread drive the firmware upgrade progress panel and the events-hub bell badge, and loadEvents
 * asks EventsViewModel for new events. The device field is shared state read by the reloads in
 * onStart, onServerRestored and the error-state retry.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import device.LoadCallback
import org.cyberix.android.iotapi.entity.events.EventsObj
import messages.MessageHost
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import app.support.ImageOptions
import com.google.android.material.snackbar.Snackbar
import org.cyberix.android.app.smart_home_services.databinding.ActivityDeviceDetails2Binding
import app.ui.binding.ServerStatusBinding
import app.alarm.AlarmDeviceFragment
import app.alarm.CustomKey
import devicecard.DefaultBottomKey
import devicecard.DefaultTopKey
import app.alarm.DeviceCardLayout
import app.alarm.DeviceKindRegistry
import devicecard.FullHeightBottomFragment
import app.alarm.IrCustomContainerFragment
import app.alarm.DeviceDetailsBottomFragment
import app.alarm.ThermoDeviceKey
import app.alarm.ThermoTypeRegistry
import app.device.ui.EventsViewModel
import app.model.EventSource
import app.resource.Resource
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.network.SnackbarPresenter
import app.home2.ViewModelFactory
import app.ui.widgets.ButtonStyle

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixProgressBar
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.cyberix.android.iotapi.net.messages.EventLogMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceDetailsActivity2 : SmartHomeBaseActivity(), ScreenActions, MessageHost {


    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var binding: ActivityDeviceDetails2Binding
    lateinit var deviceViewModel: HomeDevicesViewModel
    lateinit var eventsViewModel : EventsViewModel
    /**
     * Current device snapshot, replaced by handleDevice when a matching update arrives and saved
     * under "deviceKey" across recreation. When it is null no card fragments are set up.
     */
    var device: Device? = null
    /**
     * Id from the launching intent. When it is null or empty, isSameDevice matches by controllerId
     * and nodeAddress instead, and loadEvents does nothing.
     */
    var deviceId: String? = null
    /**
     * Layout chosen by ImageOptions.forDevice for the current device.
     */
    var cardConfig: DeviceCardLayout? = null
    /**
     * True when the bottom fragment is a FullHeightBottomFragment. onStart then leaves the load
     * spinner showing while the server is unreachable.
     */
    var isCardContentHidden = false

    val snackbar by lazy { DeviceDetailsAction(this, 0)() as SnackbarPresenter }
    /**
     * Margin passed to SnackbarPresenter.show for the upgrade-success message.
     */
    val snackbarMargin = 12

    /** Messages of the card fragments; one anchored at a fragment's root goes to the screen's bottom. */
    override fun showMessage(text: String, anchor: View, anchorIsRoot: Boolean) {
        snackbar.show(text, if (anchorIsRoot) null else anchor, snackbarMargin, Snackbar.LENGTH_SHORT)
    }

    override fun getActivityColor(): Int {
        return R.color.bg
    }

    override fun provideBindingView(): View {
        // Each child is found with findRequiredView, so a missing id fails at once with its
        // resource name. The found views are then assembled into AboutDeviceBinding.
        val rootView = layoutInflater.inflate(R.layout.activity_device_details2, null, false)

        // Looks up a required child view; the first missing one is reported by its resource name
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(id)
                )

        val action = findRequiredView<CyberixIconButton>(R.id.action)
        val backButton = findRequiredView<CyberixIconButton>(R.id.backButton)
        val cardContent = findRequiredView<NestedScrollView>(R.id.cardContent)
        // customToolbar and fragmentTopContainer are only checked for presence; they are not kept
        // in the binding.
        findRequiredView<LinearLayout>(R.id.customToolbar)
        val deviceUpdateProgress = findRequiredView<LinearLayout>(R.id.deviceUpdateProgress)
        val deviceUpdateProgressBar = findRequiredView<CyberixProgressBar>(R.id.deviceUpdateProgressBar)
        val deviceUpdateProgressText = findRequiredView<TextView>(R.id.deviceUpdateProgressText)
        val eventsHubButton = findRequiredView<CyberixIconButton>(R.id.eventsHubButton)
        val fragmentBottomContainer = findRequiredView<FragmentContainerView>(R.id.fragmentBottomContainer)
        findRequiredView<FragmentContainerView>(R.id.fragmentTopContainer)
        val loadErrorState = findRequiredView<CyberixEmptyState>(R.id.loadErrorState)
        val loadProgressBar = findRequiredView<CyberixSpinner>(R.id.loadProgressBar)
        val serverAvailability = findRequiredView<View>(R.id.serverAvailability)
        // Binds the server status include; the result is not kept.
        ServerStatusBinding.bind(serverAvailability)

        // The cast requires the layout root to be a ConstraintLayout; any other root throws
        // ClassCastException here.
        binding = ActivityDeviceDetails2Binding(
            rootView as ConstraintLayout,
            action,
            backButton,
            cardContent,
            deviceUpdateProgress,
            deviceUpdateProgressBar,
            deviceUpdateProgressText,
            eventsHubButton,
            fragmentBottomContainer,
            loadErrorState,
            loadProgressBar
        )
        return binding.root
    }

    override fun onServerRestored() {
        // Once the server is reachable again, refreshes the house data and reloads this device by
        // its controller and node ids. The result arrives through deviceState in handleDevice.
        houseViewModel.loadCurrentHouse(false)
        deviceViewModel.loadDevice(device?.controllerId, device?.nodeId)
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg, R.color.bg)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen when the settings screen, started with request code 0, returns result
        // code 124.
        if (requestCode == 0 && resultCode == 124) finish()
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setNavigationBarColor(getColor(R.color.white))
        // deviceId, controllerId and nodeId come from the launching intent, and any of them may be
        // null.
        deviceId = intent.getStringExtra("deviceId")
        val controllerId = intent.getStringExtra("controllerId")
        val nodeId = intent.getStringExtra("nodeId")

        // The factory gives ViewModelProvider the instance from
        // HomeDevicesViewModel.getInstance(). Its device state and alarm state are reset before
        // this screen loads its own device.
        deviceViewModel =
            ViewModelProvider(this, ViewModelFactory(HomeDevicesViewModel.getInstance()))[HomeDevicesViewModel::class.java]

        deviceViewModel.deviceState.observe(this, ::handleDevice)
        eventsViewModel = ViewModelProvider(this) [EventsViewModel::class.java]
        deviceViewModel.deviceState.setIdleLoaded()
        deviceViewModel.alarmState = AlarmStateResolver.AlarmState.NORMAL
        deviceViewModel.alarmStateUpdates.reset()

        // After recreation the saved snapshot is used. On a first launch the device is looked up
        // by id in the view model, which may yield null.
        device =
            if (savedInstanceState != null) {
                BundleCompat.getSerializable(
                    savedInstanceState,
                    "deviceKey",
                    Device::class.java
                )
            } else {
                deviceViewModel.getDeviceById(deviceId, false)
            }
        val openedDevice = device
        // Missing fields are reported as empty strings, so the report is made even when the device
        // is null.
        reportCardOpen(
            this,
            openedDevice?.deviceType?.name ?: "",
            openedDevice?.getDeviceClassType()?.label ?: "",
            if (openedDevice != null) openedDevice.behaviorName else ""
        )
        // The intent's controller id, when given, replaces the device's own. The node id is applied
        // only when the device has no id.
        device?.let {
            it.controllerId = controllerId ?: it.controllerId
            if (it.id.isNullOrEmpty()) {
                it.controllerId = controllerId
                it.nodeId = nodeId
            }

        }
        // Fragments are added only on a first launch. After recreation the fragment manager
        // restores them, so only cardConfig is recomputed.
        if (savedInstanceState == null) {
            device?.let { setupCardFragments(it) }
        } else {
            device?.let { cardConfig = ImageOptions.forDevice(it) }
        }

        // Both buttons start out visible. updateActionButtons then hides the events hub for a
        // virtual device, and events load only if the hub stayed visible.
        binding.eventsHubButton.visibility = View.VISIBLE
        binding.action.visibility = View.VISIBLE
        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        updateActionButtons(device)

        if (binding.eventsHubButton.visibility == View.VISIBLE) {
            loadEvents()
        }
        // Tapping the events hub clears the badge.
        binding.eventsHubButton.setOnClickListener{
            setEventsHubBadge(false)
        }

        // Settings opens with request code 0, which onActivityResult checks.
        binding.action.setOnClickListener{
            if (isSettingsBlocked()) {
                showSettingsBlockedMessage()
                return@setOnClickListener
            }
            startActivityForResult(
                DeviceSettingsActivity.createIntent(this, deviceId, device?.controllerId, device?.nodeId),
                0
            )
        }
        binding.loadErrorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        // The retry button reloads the device by its current controller and node ids.
        binding.loadErrorState.setOnLeftButtonClick {
            deviceViewModel.loadDevice(device?.controllerId, device?.nodeId)
        }


        // Both the toolbar back button and system back just finish the activity.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    /**
     * States without data and updates for other devices are ignored. Otherwise the snapshot is
     * stored, the action buttons are refreshed and the spinner is hidden. Example: with deviceId
     * null, an update with the cached controllerId and nodeAddress is accepted whatever its id.
     */
    fun handleDevice(state: Resource<*>) {
        val updated = state.data as Device? ?: return
        if (!isSameDevice(updated)) return
        device = updated
        updateActionButtons(updated)
        hideLoadProgress()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeProgressMessage(message: DeviceUpgradeProgressMessage) {
        // Events for other devices are dropped. showUpgradeProgress hides the panel when progress
        // is null or outside 0..100.
        if (device?.id != message.deviceId) return
        showUpgradeProgress(message.progress, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeStatusMessage(message: DeviceUpgradeStatusMessage) {
        if (device?.id != message.deviceId) return
        hideUpgradeProgress()
        // The panel hides for every status; only "SUCCESS" also shows the snackbar.
        if (message.status == "SUCCESS") {
            val message =  getString(R.string.device_updated)

            snackbar.show(message, null, snackbarMargin, Snackbar.LENGTH_SHORT)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogMessage(message: EventLogMessage) {
        // Sets the badge only for event logs from this house whose origin_id equals deviceId.
        // Nothing here clears it.
        if (message.houseId == houseViewModel.getCurrentHouseId()
            && message.eventLog?.origin_id == deviceId) {
            setEventsHubBadge(true)
        }
    }

    override fun onResume() {
        super.onResume()

        // The extra is removed after the snackbar is shown, so a later resume does not show it
        // again.
        if (intent.getBooleanExtra("showDeviceAddedSnackbar", false)) {
            intent.removeExtra("showDeviceAddedSnackbar")
            val snackbarText = getString(R.string.device_added_simple)
            showSnackbar(snackbarText)
        }

        // Events reload on every resume, but only when the server was reachable and the hub is
        // shown.
        if (isServerWasAvailable) {
            if (binding.eventsHubButton.visibility == View.VISIBLE) loadEvents()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the latest snapshot, which onCreate reads back under the same key.
        outState.putSerializable("deviceKey", device)
    }

    override fun onStart() {
        super.onStart()

        // When the server is reachable, the device reloads and handleDevice hides the spinner.
        // Otherwise the spinner is hidden at once, but only for a device with an id whose card
        // content is shown.
        if (isServerWasAvailable) {
            deviceViewModel.loadDevice(device?.controllerId, device?.nodeId)
        } else {if (!device?.id.isNullOrEmpty() && !isCardContentHidden) hideLoadProgress()}
    }



    /**
     * Every card fragment gets the same three arguments, with empty strings in place of null.
     */
    fun passDeviceArgs(fragment: DeviceBaseFragment) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId ?: "")
        bundle.putString("controller_id", device?.controllerId ?: "")
        bundle.putString("node_id", device?.nodeId ?: "")
        fragment.arguments = bundle
    }

    /**
     * A CustomKey bottom slot must be registered in DeviceKindRegistry, or error throws
     * IllegalStateException; the default key gives DeviceDetailsBottomFragment. The bottom fragment
     * is built before the commits so that a full-height one can hide cardContent first.
     */
    fun setupCardFragments(device: Device) {
        val config = ImageOptions.forDevice(device)
        cardConfig = config
        val fm = supportFragmentManager

        val bottomFragment: DeviceBaseFragment = when (val b = config.bottom) {
            is CustomKey -> DeviceKindRegistry.kinds[b.key]?.invoke() as DeviceBaseFragment?
                ?: error("No bottom fragment registered for key ${b.key}")
            else -> DeviceDetailsBottomFragment()
        }
        passDeviceArgs(bottomFragment)
        isCardContentHidden = bottomFragment is FullHeightBottomFragment
        if (isCardContentHidden) binding.cardContent.isVisible = false

        fm.commit {
            // The thermo slot takes the "thermo" entry of ThermoTypeRegistry and throws if it is
            // absent. The default key gives AlarmDeviceFragment.
            val topFragment: DeviceBaseFragment = when (config.top) {
                is ThermoDeviceKey -> ThermoTypeRegistry.types["thermo"]?.invoke() as DeviceBaseFragment?
                    ?: error("No top fragment registered for key thermo")
                else -> AlarmDeviceFragment()
            }
            passDeviceArgs(topFragment)
            replace(R.id.fragmentTopContainer, topFragment, "deviceCardTopSlot")
        }

        // Top and bottom go in separate commits, and each replace swaps out whatever is in its
        // container.
        fm.commit {
            replace(R.id.fragmentBottomContainer, bottomFragment, "deviceCardBottomSlot")
        }
    }

    /**
     * With an intent id, matches by id alone. Without one it needs a cached device and compares
     * controllerId and nodeAddress, returning false while nothing is cached.
     */
    fun isSameDevice(it: Device): Boolean {
        val deviceId = this@DeviceDetailsActivity2.deviceId
        return if (deviceId.isNullOrEmpty()) {
            val cachedDevice = device ?: return false
            it.controllerId == cachedDevice.controllerId &&
                it.nodeId == cachedDevice.nodeId
        } else {
            it.id == deviceId
        }
    }

    /**
     * The id is captured so that the callback sets the badge only if deviceId still equals it when
     * results arrive.
     */
    fun loadEvents() {
        val id = deviceId
        if (id.isNullOrEmpty()) return
        eventsViewModel.getFilteredEvents(
            houseViewModel.getCurrentHouseId(),
            EventSource.DEVICE.toString(),
            id,
            "",
            0,
            0L,
            object : LoadCallback {
                override fun onSuccess(events: EventsObj) {
                    // An event newer than the last read one marks the bell.
                    val hasNew = events.data.orEmpty().any { it.createdAtMillis > events.last_read_event_time_millis }
                    if (id == deviceId) setEventsHubBadge(hasNew)
                }

                override fun onError() {}
            },
        )
    }

    fun updateActionButtons(device: Device?) {
        // A null device has a null status and so counts as not virtual: the hub stays visible and
        // the gear icon shows.
        val status = device?.resolveStatus()
        val isVirtual = status == DeviceStatus.VIRTUAL
        binding.eventsHubButton.visibility = if (isVirtual) View.GONE else View.VISIBLE
        binding.action.setIconResource(
            if (isVirtual) R.drawable.ic_unsorted_trash_bin else R.drawable.ic_system_gear
        )
    }

    fun showUpgradeProgress(progress: Int?, animated: Boolean) {
        // Example: a progress of 150 or null hides the panel. A progress of 40 shows it, hides the
        // bottom fragment and animates the bar to 40 with a duration argument of 500.
        if (progress == null || progress !in 0..100) {
            hideUpgradeProgress()
            return
        }
        binding.deviceUpdateProgress.visibility = View.VISIBLE
        binding.fragmentBottomContainer.visibility = View.GONE
        binding.deviceUpdateProgressText.text = getString(R.string.device_updating_progress, progress)
        if (animated) {
            binding.deviceUpdateProgressBar.setValueAnimated(
                500L,
                progress,
                binding.deviceUpdateProgressBar.interruptDuration
            )
        } else {
            binding.deviceUpdateProgressBar.setValue(progress)
        }
    }


    /**
     * Undoes showUpgradeProgress and brings the bottom fragment back.
     */
    fun hideUpgradeProgress() {
        binding.deviceUpdateProgress.visibility = View.GONE
        binding.fragmentBottomContainer.visibility = View.VISIBLE
    }

    /** The device's settings stay closed while its firmware update runs (the update panel shows). */
    fun isSettingsBlocked(): Boolean = binding.deviceUpdateProgress.visibility == View.VISIBLE

    fun showSettingsBlockedMessage() {
        snackbar.show(getString(R.string.device_settings_blocked_updating), null, snackbarMargin, Snackbar.LENGTH_SHORT)
    }

    fun hideLoadProgress() {
        // Only writes when the spinner is visible, so repeated calls change nothing.
        if (binding.loadProgressBar.isVisible) {
            binding.loadProgressBar.visibility = View.GONE
        }
    }

    /**
     * The dotted bell is shown without tint; the plain bell keeps the tint.
     */
    fun setEventsHubBadge(hasNew: Boolean) {
        binding.eventsHubButton.setIconResource(
            if (hasNew) R.drawable.ic_communication_bell_dot_new else R.drawable.ic_communication_bell_new
        )
        binding.eventsHubButton.setIconTintEnabled(!hasNew)
    }
}
