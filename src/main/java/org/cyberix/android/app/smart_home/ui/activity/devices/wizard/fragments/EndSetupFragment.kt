/*
 * Final wizard step, where the newly added device gets a title and a room before it is saved.
 * onCreateView builds the view holder from three required child views. onViewCreated then observes
 * the device, house list, new-room and onboarding states, and reloads rooms and houses. The save
 * button is enabled only once a house, a device and a non-blank title exist. A tap either creates
 * the typed room first, whose success in handleNewRoom then calls postEditedDevice, or posts the
 * device directly. A finished save or a successful onboarding state closes the activity, and the
 * device is kept across recreation through the saved instance state.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.network2.SslSocketFactoryProvider
import app.ui.stage.WizardStepFragment
import app.ui.widgets.TwoButtonDialog
import androidx.viewbinding.ViewBindings.findChildViewById
import com.google.firebase.messaging.ThreeViewBinding
import logging.Logger3
import onboarding.OnboardingViewModel
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceSuccess
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.greenrobot.eventbus.ThreadMode
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EndSetupFragment : WizardStepFragment() {
    internal lateinit var vb: ThreeViewBinding
    internal var device: Device? = null
    internal var roomId: String = ""
    internal var selectedHouse: House? = null

    /**
     * Dismissed and cleared in onDestroyView, so no dialog outlives the view.
     */
    internal var pendingJob: TwoButtonDialog? = null

    internal var isSaving: Boolean = false

    internal lateinit var onboardingViewModel: OnboardingViewModel

    override fun getNavigationId(): Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each required child is looked up in turn, and id tracks the one being checked. This way
        // the exception names the first view that is missing.
        val view = inflater.inflate(R.layout.fragment_end_setup_wizard, null, false)
        var id = R.id.complete
        val completeView = findChildViewById(view, R.id.complete) as CyberixButton?
        if (completeView != null) {
            id = R.id.deviceTitle
            val deviceTitleView = findChildViewById(view, R.id.deviceTitle) as CyberixEditTextInputWithBanner?
            if (deviceTitleView != null) {
                id = R.id.roomsLayout
                val roomsLayoutView = findChildViewById(view, R.id.roomsLayout) as CyberixTextInputWithChipsLayout?
                if (roomsLayoutView != null) {
                    val root = view as FrameLayout
                    vb = ThreeViewBinding(
                        root,
                        completeView,
                        deviceTitleView,
                        roomsLayoutView,
                        8,
                    )
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reportAddDeviceSuccess(requireContext())
        deviceManager.initialize()
        // The device comes from the controller (its hub) and node that the adding step kept; the
        // camera steps hand the node on as CAMERA_DEVICE_ID and the hub as HUB_KEY.
        val nodeId = arguments?.getString("nodeId") ?: arguments?.getString("device_id")
            ?: arguments?.getString("CAMERA_DEVICE_ID")
        nodeId?.let { deviceManager.loadDevice(arguments?.getString("controllerId") ?: hubKey, it) }
        deviceManager.deviceState.observe(
            viewLifecycleOwner,
            { handleDevice((it as Resource<*>?).toStateData()) }
        )
        (vb.d as CyberixEditTextInputWithBanner).input.setTextWatcher {
            updateCompleteButton()
        }
        super.house.setupState.reset()
        // Each house-list update sets the current house and rewires the save button.
        super.house.setupState.observe(
            viewLifecycleOwner,
            { inflateRoomChips((it as Resource<*>?).toStateData()) }
        )
        super.house.platformState.observe(
            viewLifecycleOwner,
            { handleNewRoom((it as Resource<*>?).toStateData()) }
        )

        // Scoped to the activity, so this onboarding state is shared with the activity's other
        // fragments.
        onboardingViewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
        onboardingViewModel.state.observe(
            viewLifecycleOwner,
            ::handleOnboarding
        )

        // Rooms load for the room chips. The houses are fetched again and passed to onHousesLoaded
        // on the view model captured just before the call.
        super.house.loadRooms()
        val houseViewModel = super.house
        HouseApi().getHouses()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { houseViewModel.onHousesLoaded(it) },
                { Logger3.warn("getHouses: request failed: ${it.message}") }
            )
    }

    override fun onStart() {
        super.onStart()
        // These flows follow device updates over the event bus
        if (screenType == 4 || screenType == 9) {
            EventBus.getDefault().register(this)
        }
        resetProgress()
    }

    override fun onStop() {
        // Uses the same screen types as onStart, so the calls made in onStart and onStop stay
        // paired.
        if (screenType == 4 || screenType == 9) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        this.pendingJob?.dismiss()
        this.pendingJob = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as WizardActivity).hideActionButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the device written in onSaveInstanceState. It stays null on first creation or
        // when the stored value is not a Device.
        device = savedInstanceState?.getSerializable("device") as? Device
    }

    override fun onDestroy() {
        super.house.platformState.reset()
        super.onDestroy()
    }

    /**
     * Keeps the local device in step with changes to that same device. With virtual nodes, the
     * match compares nodeId to the message's virtualNodeId; otherwise it compares device ids.
     * Changes to other devices, and changes arriving before any device is known, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChange(deviceChangeMessage: DeviceChangeMessage) {
        device?.let {
            if (SslSocketFactoryProvider.deviceSettings.usesVirtualNodes()) {
                if (it.nodeId == deviceChangeMessage.deviceDto.virtualNodeId) {
                    device = deviceChangeMessage.deviceDto
                    deviceManager.onDeviceChanged(deviceChangeMessage)
                }
            } else {
                if (it.id == deviceChangeMessage.deviceDto.id) {
                    device = deviceChangeMessage.deviceDto
                    deviceManager.onDeviceChanged(deviceChangeMessage)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) = outState.putSerializable("device", device)

    /**
     * True only when the house id, room id, typed title and typed room text all equal the current
     * state.
     */
    fun isSameInput(selectedHouse: House, roomId: String, title: String, roomText: String): Boolean {
        return this.selectedHouse?.id == selectedHouse.id && this.roomId == roomId &&
            (vb.d as CyberixEditTextInputWithBanner).input.text == title &&
            (vb.e as CyberixTextInputWithChipsLayout).getTextFromEdit() == roomText
    }

    // Creates the typed room first when none is selected, otherwise saves the device directly
    fun saveWithRoom(selectedHouse: House) {
        // A typed but unselected room is created first, and postEditedDevice then runs from
        // handleNewRoom once the room exists. Blank room text skips creation, and the device is
        // saved with an empty roomId.
        if (roomId.isEmpty()) {
            if ((vb.e as CyberixTextInputWithChipsLayout).getTextFromEdit().trim().isNotEmpty()) {
                val room = Room(selectedHouse.id, (vb.e as CyberixTextInputWithChipsLayout).getTextFromEdit())
                super.house.createRoom(room, ClientMode.ACTIVE, requireActivity() as SmartHomeBaseActivity)
                return
            }
        }
        postEditedDevice()
    }

    /**
     * False when no device is loaded. Otherwise it is true only if the title matches the input and
     * the device has no edits, moves or pending changes.
     */
    fun isDeviceTitleUnchanged(): Boolean {
        val device = device ?: return false
        return device.title == (vb.d as CyberixEditTextInputWithBanner).input.text &&
            !device.isChanged
    }

    fun postEditedDevice() {
        val device = device
        // With no device, the button is re-enabled so the save can be tried again.
        if (device == null) {
            Logger3.warn("postEditedDevice: device is null, cannot proceed")
            isSaving = false
            (vb.c as CyberixButton).isEnabled = true
            return
        }
        isSaving = true
        val text = (vb.d as CyberixEditTextInputWithBanner).input.text
        // An empty input keeps the existing title. Untrimmed input is stored as typed.
        device.title = if (text.isEmpty()) device.title else text
        device.setDeviceLocation(listOf(roomId))
        // The activity finishes only in the update's completion callback.
        // (onClose: the server took the change; onUpdate tells of its failure.)
        deviceManager.updateDevice(device, requireActivity() as SmartHomeBaseActivity, object : RefreshCallback {
            override fun onClose() = requireActivity().finish()
            override fun onUpdate() {
                isSaving = false
                (vb.c as CyberixButton).isEnabled = true
            }
        })
    }

    /**
     * Rooms for the current house come from the view model; any other house uses its own room
     * list.
     */
    fun getHouseRooms(selectedHouse: House): List<Room> {
        return if (selectedHouse.id == super.house.currentHouseId) {
            super.house.getRooms()
        } else {
            selectedHouse.houseGroups as List<Room>
        }
    }

    /**
     * Requires a device that supports a voice assistant and that is either a smart speaker or in a
     * house with a voice assistant.
     */
    fun shouldShowVoiceHint(): Boolean {
        val device = device ?: return false
        return device.isVoiceFeedbackEnabled() &&
            (device.isClassType(EDeviceClassType.SMART_SPEAKER) || super.house.isVoiceAssistantReady())
    }

    /**
     * Example: house and device both loaded but a title of "  " gives false, because the title is
     * trimmed before the check.
     */
    fun updateCompleteButton() {
        (vb.c as CyberixButton).isEnabled = !isSaving && selectedHouse != null && device != null &&
            (vb.d as CyberixEditTextInputWithBanner).input.text.trim().isNotEmpty()
    }

    /**
     * Leaves the hint unchanged until the house and room are known and the hint applies. Then an
     * empty voice name hides it, a default name shows the default form, and any other name shows
     * the custom form.
     */
    fun updateVoiceHint() {
        val selectedHouse = selectedHouse ?: return
        val room = getHouseRooms(selectedHouse).firstOrNull { it.id == roomId }
        if (room == null || !shouldShowVoiceHint()) {
            return
        }
        val voiceName = room.voiceName
        val voiceHint = (vb.e as CyberixTextInputWithChipsLayout).getVoiceHint()
        if (voiceName.isEmpty()) {
            voiceHint.hide()
            return
        }
        if (room.isVoiceNameDefault()) {
            voiceHint.showDefault(voiceName)
            return
        }
        voiceHint.showCustom(voiceName)
    }

    private fun handleDevice(state: StateData<Device>) {
        if (state is StateData.Success) {
            device = state.data
            updateCompleteButton()
        }
    }

    private fun inflateRoomChips(state: StateData<List<House>>) {
        if (state is StateData.Success) {
            // The listener disables the button at once so a second tap can't start another save.
            // The error path in handleNewRoom, the null-device path in postEditedDevice and a
            // failed update re-enable it.
            selectedHouse = state.data.orEmpty().firstOrNull { it.id == super.house.currentHouseId }
            // The chips are the chosen house's rooms, as the house list holds them; a picked chip
            // is the room the device is saved in.
            val rooms = selectedHouse?.houseGroups.orEmpty().filterIsInstance<Room>()
            (vb.e as CyberixTextInputWithChipsLayout).setChips(ArrayList(rooms.map { it.id to it.title }))
            (vb.e as CyberixTextInputWithChipsLayout).onCheckedChange = { roomId = it; updateVoiceHint() }
            (vb.c as CyberixButton).setOnClickListener { button ->
                button.isEnabled = false
                selectedHouse?.let {
                    isSaving = true
                    saveWithRoom(it)
                }
            }
            updateVoiceHint()
            updateCompleteButton()
        }
    }

    /**
     * The created room's id becomes roomId before the device is posted, so the device is saved
     * into that room. An error ends the save and re-enables the button.
     */
    private fun handleNewRoom(state: StateData<Room>) {
        when (state) {
            is StateData.Success -> {
                roomId = state.data.id
                postEditedDevice()
            }
            is StateData.Error -> {
                isSaving = false
                (vb.c as CyberixButton).isEnabled = true
            }
            else -> {
            }
        }
    }

    private fun handleOnboarding(state: StateData<*>) {
        // A successful onboarding state closes the activity, just as a finished save does.
        if (state is StateData.Success) {
            requireActivity().finish()
        }
    }
}
