/*
 * Shows one device group as a card: its title, a group power control, status and voice-warning
 * badges, and a two-column grid of the group's devices, with load, error and busy states. The
 * screen's own ViewModel holds the group card, its device IDs and load state, while the shared
 * HomeDevicesViewModel holds device data. Both are observed, and every change rebuilds the grid
 * through updateDeviceList. Socket events arriving on the main thread are filtered to this group's
 * devices before they are passed on. Power toggles show the new state at once and restore the
 * saved card if the request fails.
 */
package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import app.dashboard.DeviceCardListener
import app.dashboard.DeviceGroupCard
import app.dashboard.buildToggleAction
import app.dashboard.orderDevicesByIds
import app.dashboard.DeviceListAdapter
import app.dashboard.GroupControlUi.OnOffControl
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityDeviceGroupCardBinding
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import org.cyberix.android.iotapi.net.messages.DeviceActionChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceGroupMessage
import org.cyberix.android.iotapi.net.messages.DeviceSendIrPulseMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.device.HomeStatusBadgeMapper
import app.home2.HomeViewModel
import home.ViewModelFactory
import app.ui.widgets.ButtonStyle

class DeviceGroupCardActivity : SmartHomeBaseActivity(), ScreenActions {
    lateinit var binding: ActivityDeviceGroupCardBinding
    lateinit var devicesViewModel: HomeDevicesViewModel
    lateinit var homeViewModel: HomeViewModel
    lateinit var devicesAdapter: DeviceListAdapter
    private lateinit var devicesLayoutManager: StaggeredGridLayoutManager
    /**
     * Set by the adapter's callback and by the delayed post in toggleGroupPower; cleared on every
     * resume.
     */
    var pendingRefresh: Boolean = false
    private val viewModel: DeviceGroupCardViewModel by viewModels()
    /**
     * Main-thread handler shared by toggleGroupPower and render, each of which clears all of its
     * pending callbacks. It is also cleared in onDestroy so no posted task runs after the screen
     * is gone.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Copies every extra of the launching intent (houseId, groupId, title) so the settings screen
     * opens on the same group; built once on first use.
     */
    private val settingsIntent by lazy {
        Intent(this, DeviceGroupSettingsActivity::class.java).putExtras(intent)
    }
    /**
     * Registered as a property initializer, because activity-result launchers must be registered
     * before the activity is started. Any result, including a cancel, reloads the group, since
     * settings may have renamed or changed it.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.loadDeviceGroup()
        }

    override fun getActivityColor(): Int {
        return R.color.bg
    }

    override fun provideBindingView(): View {
        binding = ActivityDeviceGroupCardBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onServerRestored() {
        viewModel.loadDeviceGroup()
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(
            R.color.bg,
            org.cyberix.android.app.smart_home_services.R.color.bg,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shows the title passed in at once, before loading finishes; render later replaces it
        // with the card's own title.
        val title = intent.getStringExtra("title").orEmpty()
        binding.groupTitle.text = title

        binding.backButton.setOnClickListener { finish() }
        binding.settingsButton.setOnClickListener { settingsLauncher.launch(settingsIntent) }
        binding.groupPowerButton.setOnClickListener { toggleGroupPower(true) }
        binding.groupIrPowerButton.setOnClickListener { toggleGroupPower(false) }
        // When render marks the container blocked (group unavailable), a touch on it is forwarded
        // as a click on the status badge.
        binding.groupPowerContainer.drawVeil = false
        binding.groupPowerContainer.onBlockedTouch = { binding.groupStatusBadge.performClick() }
        binding.groupStatusBadge.observeLifecycle(this)
        binding.voiceWarningIcon.observeLifecycle(this)

        devicesViewModel = ViewModelProvider(
            this,
            ViewModelFactory(HomeDevicesViewModel.getInstance())
        )[HomeDevicesViewModel::class.java]
        homeViewModel = HomeViewModel.getInstance()

        devicesAdapter = DeviceListAdapter(
            DeviceCardListener(devicesViewModel) { pendingRefresh = true },
        ).apply {
            // Compact cells are used when the selected house reports isVoiceReady.
            compact = homeViewModel.selectedHouseInfo.isVoiceReady()
        }
        devicesLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.devicesRecycler.layoutManager = devicesLayoutManager
        (binding.devicesRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.devicesRecycler.adapter = devicesAdapter

        // All three sources feed one rebuild, so the grid follows whichever of group membership or
        // device data changed last.
        viewModel.groupDevices.observe(this) { updateDeviceList() }
        devicesViewModel.devicesLiveData.observe(this) { updateDeviceList() }
        devicesViewModel.deviceUpdates.observe(this) { updateDeviceList() }
        viewModel.groupCard.observe(this, ::render)
        binding.loadErrorState.apply {
            setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
            setOnLeftButtonClick { viewModel.loadDeviceGroup() }
        }
        viewModel.loadState.observe(this, ::renderLoadState)
        // Shares loadProgressBar with renderLoadState, so whichever observer fires last decides
        // its visibility.
        viewModel.isBusy.observe(this) { busy ->
            binding.loadProgressBar.visibility = if (busy == true) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(this) { error ->
            if (error != null) {
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        val viewModel = viewModel
        val houseId = intent.getStringExtra("houseId").orEmpty()
        val groupId = intent.getStringExtra("groupId").orEmpty()
        // The ViewModel from viewModels() survives configuration changes. If it already holds this
        // house and group, the data is kept and not reloaded.
        if (viewModel.houseId == houseId && viewModel.groupId == groupId) return
        viewModel.houseId = houseId
        viewModel.groupId = groupId
        viewModel.loadDeviceGroup()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from another screen or the background reloads the group, because its makeup
        // may have changed meanwhile.
        viewModel.loadDeviceGroup()
    }

    override fun onResume() {
        super.onResume()
        pendingRefresh = false
        // Redraws the cells already on screen with current device state without replacing the
        // list.
        devicesAdapter.refreshVisibleHolders()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketMessage(message: BaseSocketMessage) {
        when (message) {
            is DeviceGroupMessage -> {

                val viewModel = viewModel
                // The non-empty check keeps a group event from triggering a load before the IDs
                // have been assigned in onCreate.
                if (viewModel.houseId.isNotEmpty() &&
                    message.houseId == viewModel.houseId
                ) viewModel.loadDeviceGroup()

                // Create, move and remove events change which devices exist in the house, so the
                // shared device list is also refetched.
                if (message.houseId == intent.getStringExtra("houseId") &&
                    (
                            "DEVICE_GROUP_CREATE" == message.type ||
                                    "GROUP_DEVICE_MOVE" == message.type ||
                                    message.isGroupRemove
                            )
                ) {
                    devicesViewModel.loadDevicesCamerasRooms()
                }
            }
            is DeviceSendIrPulseMessage -> {
                if (viewModel.containsDevice(message.deviceId))
                    devicesViewModel.onIrPulseSent(message)
            }
            is PropChangeMessage -> {
                if (viewModel.containsDevice(message.deviceId.orEmpty()))
                    devicesViewModel.onPropertyChanged(message)
            }
            is DeviceStatusMessage -> {
                if (viewModel.containsDevice(message.deviceId.orEmpty()))
                    devicesViewModel.onDeviceStatusChanged(message)
            }
            is DeviceChangeMessage -> {
                if (viewModel.containsDevice(message.deviceDto.id2))
                    devicesViewModel.onDeviceChanged(message)
            }
            is DeviceActionChangeMessage -> {
                if (viewModel.containsDevice(message.deviceId.orEmpty()))
                    devicesViewModel.onDeviceActionChanged(message)
            }
            is DeviceUpgradeStatusMessage -> updateDeviceUpgradeProgress(message.deviceId, null)
            is DeviceUpgradeProgressMessage -> updateDeviceUpgradeProgress(
                message.deviceId,
                message.progress
            )
        }
    }

    /**
     * updateButton is true only for the on/off button. The IR button sends the command but shows
     * no guessed state.
     */
    fun toggleGroupPower(updateButton: Boolean) {
        val card = viewModel.groupCard.value ?: return
        if (updateButton) {
            // Show the new state right away, before the server confirms it
            updatePowerButton(!card.isOn)
        }
        // Any earlier pending flag is cancelled and the 1.5 s timer restarts. If render runs
        // within those 1.5 s, it clears the callback, so the flag is set only when no new card
        // arrives in time.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ pendingRefresh = true }, 1_500L)

        val viewModel = viewModel
        // The card captured here is written back to groupCardState on error. This undoes any state
        // change made before the failure and redraws from the last known card. Success needs no
        // action here.
        val currentCard = viewModel.groupCardState.value ?: return
        viewModel.disposables.add(
            buildToggleAction(
                viewModel.apiProvider(viewModel.houseId),
                viewModel.houseId,
                currentCard
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { viewModel.groupCardState.value = currentCard })
        )
    }

    private fun updateDeviceUpgradeProgress(deviceId: String?, progress: Int?) {
        if (deviceId == null) return
        // Progress for devices outside this group is ignored, so the shared device data is not
        // touched.
        if (!viewModel.containsDevice(deviceId)) return
        devicesViewModel.setDeviceTemperature(deviceId, progress)
        // After storing the progress, the device is read back and only its cell is updated, not
        // the whole list.
        val updatedDevice = devicesViewModel.getDeviceById(deviceId, false)
        devicesAdapter.updateDevice(updatedDevice)
    }

    private fun renderLoadState(state: DeviceGroupCardViewModel.LoadState) {
        // Only CONTENT shows the card content; LOADING and ERROR both show the state container,
        // each with its own progress bar or error view.
        val loaded = state == DeviceGroupCardViewModel.LoadState.CONTENT
        binding.cardContent.visibility = if (loaded) View.VISIBLE else View.GONE
        binding.loadStateContainer.visibility = if (loaded) View.GONE else View.VISIBLE
        binding.loadProgressBar.visibility =
            if (state == DeviceGroupCardViewModel.LoadState.LOADING) View.VISIBLE else View.GONE
        binding.loadErrorState.visibility =
            if (state == DeviceGroupCardViewModel.LoadState.ERROR) View.VISIBLE else View.GONE
    }

    private fun render(card: DeviceGroupCard) {
        handler.removeCallbacksAndMessages(null)
        binding.groupTitle.text = card.title

        val enabled = card.isAvailable
        val onOffControl = card.control == OnOffControl
        binding.groupPowerButton.visibility = if (onOffControl) View.VISIBLE else View.GONE
        binding.groupIrPowerButton.visibility = if (onOffControl) View.GONE else View.VISIBLE
        binding.groupPowerButton.isEnabled = enabled
        binding.groupIrPowerButton.isEnabled = enabled
        // An unavailable group disables both power buttons and blocks the container, so its
        // touches go to the offline badge.
        binding.groupPowerContainer.setBlocked(!enabled)

        val statusIcon = binding.groupStatusBadge
        if (enabled) {
            statusIcon.reset()
            statusIcon.visibility = View.GONE
        } else {
            // The offline icon, colour and tooltip text come from HomeStatusBadgeMapper. Available
            // groups reset and hide the badge instead.
            val style = HomeStatusBadgeMapper.offlineStyle
            StatusTooltipImageView.setStatusIcon(
                statusIcon,
                style.iconRes,
                style.colorRes,
                style.labelRes
            )
        }

        val warning = card.voiceWarning
        val warningIcon = binding.voiceWarningIcon
        // voiceWarning has three cases. Null hides the icon and dismisses any open popup. A
        // non-empty string is shown as that warning text. An empty string falls back to a generic
        // warning icon with the voice_error text.
        when {
            warning == null -> {
                warningIcon.dismissPopups()
                warningIcon.visibility = View.GONE
            }

            warning.isNotEmpty() ->
                StatusTooltipImageView.showWarning(warningIcon, warning)

            else -> StatusTooltipImageView.setStatusIcon(
                warningIcon,
                R.drawable.ic_symbol_triangle_exclamation,
                R.color.icon_warning,
                R.string.voice_error
            )
        }

        // Only on/off groups have a two-state button to sync; the IR button shows no state.
        if (onOffControl) {
            updatePowerButton(card.isOn)
        }
    }

    private fun updatePowerButton(isOn: Boolean) {
        val powerButton = binding.groupPowerButton
        // textOn and textOff both get the same label and isChecked is forced false, so the checked
        // state never changes the text. On and off are shown through the label and isSelected.
        val stateName =
            if (isOn) getString(R.string.device_group_state_on) else getString(R.string.device_group_state_off)
        powerButton.textOn = stateName
        powerButton.textOff = stateName
        powerButton.isChecked = false
        powerButton.text = stateName
        powerButton.isSelected = isOn
    }

    fun updateDeviceList() {
        val groupDeviceIds = viewModel.groupDevices.value.orEmpty()
        val devices = devicesViewModel.devices.orEmpty()
        // orderDevicesByIds builds the displayed list from the group's ID list
        // and the shared device list. Before the group loads, the ID list is empty.
        val sortedDevices = orderDevicesByIds(groupDeviceIds, devices)

        devicesAdapter.setDevices(sortedDevices, homeViewModel.getRooms())
        // Clears the staggered grid's column assignments so cells whose order or height changed
        // are laid out again without gaps.
        devicesLayoutManager.invalidateSpanAssignments()
    }
}
