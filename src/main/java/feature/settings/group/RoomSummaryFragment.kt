/*
 * Edits a room's name and device list, either creating a new room or changing an existing one,
 * with room data, view models and arguments taken from a host fragment that subclasses supply
 * through createHost. onCreate builds roomSummary from the host's room arguments, and
 * onViewCreated loads the room's devices and records the original title and device keys. Checkbox
 * toggles go to staged lists while the host is moving devices, otherwise to saved lists. A chosen
 * target room moves the staged devices and commits them on success, while an empty target rolls
 * staging back.
 */
package feature.settings.group

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.camera.util2.disableItemAnimatorChanges
import app.home2.RequestCallback
import app.hub.models.EditedRoom
import app.hub.models.RoomDevice
import app.hub.models.RoomDeviceKey
import app.hub.models.RoomTitleNotice
import app.hub.models.RoomTitleValidation
import app.hub.models.Severity
import app.ui.widgets.ColorRole
import app.ui.widgets.TwoButtonDialog
import ui.decoration.ItemSpacingDecoration
import extensions.getRoomOrDeviceId
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentRoomSummaryNewBinding
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi
import rooms.RoomDevicesFragment

abstract class RoomSummaryFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView, so binding throws if it is read outside
     * that span.
     */
    private var _binding: FragmentRoomSummaryNewBinding? = null
    private val binding: FragmentRoomSummaryNewBinding
        get() = requireNotNull(_binding)
    /**
     * Null means a new room is being created, and non-null switches the button text and turns on
     * change detection in updateSaveButton.
     */
    protected var roomSummary: EditedRoom? = null
    private lateinit var host: RoomDevicesFragment
    internal val devicesAdapter = RoomDevicesAdapter(selectionMode = false)
    /**
     * This field and originalDevices are the baseline that updateSaveButton compares against to
     * detect an edit.
     */
    private var originalTitle: String? = null
    private var originalDevices: Set<RoomDeviceKey> = emptySet()
    /**
     * Each committed list has a staged partner (selectedDevices with pendingDevices,
     * savedSelectedDevices with savedPendingDevices), and restoreSelection either copies staged
     * into committed or reverts staged from committed.
     */
    internal val selectedDevices: MutableList<RoomDevice> = mutableListOf()
    private val savedSelectedDevices: MutableList<RoomDevice> = mutableListOf()
    internal val pendingDevices: MutableList<RoomDevice> = mutableListOf()
    private val savedPendingDevices: MutableList<RoomDevice> = mutableListOf()
    /**
     * A null move-state value counts as not moving, so the toggle goes to the saved list.
     */
    internal val selectionCallback = CheckableAdapterCallback { item, isChecked ->
        if (host.sharedSettingViewModel.isMoveDevicesState.value == true) {
            toggleStagedDevice(item, isChecked)
        } else {
            toggleSavedDevice(item, isChecked)
        }
    }
    @JvmField
    internal var saving = false
    private var statusTimer: TwoButtonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything else touches host, because host is lateinit.
        host = createHost()
        val args = host.roomArgs.value
        roomSummary = args?.let{
            // Null warning or error lists become empty, and only their messages are kept.
            EditedRoom(it.id, it.title, RoomTitleValidation(
                (it.validationWarnings ?: emptyList()).map( { it.message }),
                (it.validationErrors ?: emptyList()).map( { it.message })
            ))
        }
        originalTitle = roomSummary?.title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRoomSummaryNewBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        statusTimer?.dismiss()
        statusTimer = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val owner = viewLifecycleOwner
        val moveAction: (String) -> Unit = ::moveDevices
        // Passing false reverts the staged lists when the observed target room is null or empty.
        val resetAction = { restoreSelection(false) }
        // a chosen target room starts moving the staged devices
        host.homeViewModel.movingTargetRoom.observe(owner) { targetRoomId ->
            if (targetRoomId.isNullOrEmpty()) resetAction() else moveAction(targetRoomId)
        }

        devicesAdapter.listeners.addAll(arrayOf(selectionCallback))
        with(devicesAdapter) {
            addDevicesAction = ::openMovingScreen
        }
        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.addItemDecoration(ItemSpacingDecoration(6))
        binding.recycler.adapter = devicesAdapter
        binding.recycler.disableItemAnimatorChanges()
        if (roomSummary != null) {
            binding.create.setText(getString(R.string.save))
        }
        // Every edit recomputes the button state, and the call below disables the button until the
        // name and devices are filled in.
        binding.roomName.setTextWatcher { updateSaveButton(!it.isBlank()) }
        updateSaveButton(false)
        binding.create.setOnClickListener {
            // Progress is shown only when editing an existing room.
            if (roomSummary != null) {
                setSaveProgress(true)
                saving = true
            }
            saveRoom()
        }
        val isLocalServerRequired = isLocalServerRequired()
        val room = roomSummary
        // This is the same list object as selectedDevices, so the addAll below fills the committed
        // selection.
        val savedSelection = selectedDevices
        if (room != null) {
            binding.roomName.setText(room.title)
            if (!isLocalServerRequired) {
                val id = room.id
                // Devices match the room by getRoomOrDeviceId, cameras are converted to devices
                // first, and cameras come before other devices in the list.
                val roomDevices = host.devicesViewModel.devices.filter { it.getRoomOrDeviceId() == id }
                val roomCameras = host.devicesViewModel.cameras.map { it.toDevice() }.filter { it.getRoomOrDeviceId() == id }
                val devices = (roomCameras + roomDevices).map { with(host) { it.toRoomItem() } }
                pendingDevices.apply {
                    clear()
                    addAll(devices)
                }
                savedSelection.clear()
                savedSelection.addAll(pendingDevices)
            }
        }
        // For a room on a local server or another house, the list is hidden and both selections
        // stay empty.
        if (isLocalServerRequired) {
            binding.recycler.visibility = View.GONE
        } else {
            devicesAdapter.filterDevices(null, savedSelection)
        }
        // Taken after loading, so a new room's baseline is an empty set.
        originalDevices = selectedDeviceSet()
        updateSaveButton(!title.isBlank())
        // Without a voice assistant, the hint keeps its layout state.
        if (!host.hasVoiceAssistant())
            return
        val validation = roomSummary?.validation ?: RoomTitleValidation(emptyList(), emptyList())
        validation.run {
            // Errors take priority and only the first message is shown, so errors ["a"] with
            // warnings ["b"] give CRITICAL "a".
            val notice = when {
                errors.isNotEmpty() -> RoomTitleNotice(
                    Severity.CRITICAL,
                    errors.first()
                )

                warnings.isNotEmpty() -> RoomTitleNotice(
                    Severity.WARNING,
                    warnings.first()
                )

                else -> null
            }
            if (notice == null) {
                binding.roomTitleVoiceHint.visibility = View.GONE
                // run is inline, so this return leaves onViewCreated without showing the banner.
                return
            }
            showWarningBanner(notice)
        }
    }

    /**
     * True when the target house argument names a known house other than the selected one;
     * otherwise the result falls back to the host's local_server_room flag.
     */
    private fun isLocalServerRequired(): Boolean {
        val targetHouseId = arguments?.getString("target_house_id").orEmpty()
        if (targetHouseId.isNotBlank()) {
            val houseInfo = host.homeViewModel.findHouseInfo(arguments?.getString("target_house_id") ?: "")
            if (houseInfo.houseId.isNotEmpty() &&
                houseInfo.houseId != host.homeViewModel.getSelectedHouseInfo().houseId) {
                return true
            }
        }
        return host.arguments?.getBoolean("local_server_room") == true
    }

    /**
     * A device is added only when no entry shares its key id, and unchecking removes entries whose
     * whole key is equal.
     */
    internal fun toggleSavedDevice(
        device: RoomDevice,
        isSelected: Boolean
    ) {
        with(savedPendingDevices) {
            if (isSelected) {
                if (isEmpty()) {
                    add(device)
                } else {
                    if(none { it.key.id == device.key.id }) add(device)
                }
            } else {
                removeIf { it.key == device.key }
            }
        }
    }

    internal fun toggleStagedDevice(
        device: RoomDevice,
        isSelected: Boolean
    ) {
        with(pendingDevices) {
            // Any staged toggle re-checks the button when the name is set, though updateSaveButton
            // still requires a real change.
            if (title.isBlank().not()) updateSaveButton(isValid = true)
            if (isSelected) {
                if (isEmpty()) {
                    add(device)
                } else {
                    if(none { it.key.id == device.key.id }) add(device)
                }
            } else {
                removeIf { it.key == device.key }
            }
        }
    }

    /**
     * For an existing room titled "Kitchen" with unchanged title and device keys, the button stays
     * disabled even when isValid is true.
     */
    internal fun updateSaveButton(isValid: Boolean) {
        binding.create.isEnabled = isValid && title.isNotBlank() &&
                (roomSummary == null || title != originalTitle || selectedDeviceSet() != originalDevices)
    }

    protected fun setSaveProgress(inProgress: Boolean) {
        if (inProgress) {
            saving = true
            binding.create.showLoading()
        } else {
            saving = false
            binding.create.hideLoading()
        }
    }

    /**
     * Order and duplicates are ignored, so reordering the same devices is not a change.
     */
    private fun selectedDeviceSet(): Set<RoomDeviceKey> =
        selectedDevices.map { it.key }.toSet()

    /**
     * Shows the saved selection in the list when the adapter's add-devices action fires.
     */
    private fun openMovingScreen() {
        devicesAdapter.apply {
            filterDevices(null, savedSelectedDevices)
        }
    }

    /**
     * A new room carries the target house (Room holds no icon or image here), and LOCAL client mode when
     * the host flags a local server. An existing room has its host room-args title changed in
     * place before renameRoom, and the rename result (RequestCallback 0) updates the home view model.
     */
    private fun saveRoom() {
        if (roomSummary == null) {
            val room = Room(targetHouseId, title)
            val homeViewModel = host.homeViewModel
            val clientMode = if (host.arguments?.getBoolean("local_server_room") == true) ClientMode.LOCAL else ClientMode.ACTIVE
            homeViewModel.createRoom(room, clientMode, host.activity as? SmartHomeBaseActivity)
        } else {
            val newTitle = title
            val room = requireNotNull(host.roomArgs.value)
            room.title = newTitle
            val homeViewModel = host.homeViewModel
            val clientMode = if (host.arguments?.getBoolean("local_server_room") == true) ClientMode.LOCAL else ClientMode.ACTIVE
            val activity = host.activity as? SmartHomeBaseActivity
            HouseApi(clientMode).renameRoom(room)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RequestCallback(homeViewModel, requireNotNull(activity), room, 0))
        }
        // Runs right after the request is issued, not in its callback.
        setSaveProgress(false)
    }

    /**
     * Posts the cached devices of the host's device view model and refreshes them; the device
     * chooser reads that list right after.
     */
    fun loadDevices() {
        host.devicesViewModel.loadDevices(true)
    }

    /**
     * Staged keys are split into device ids and non-device ids, and the callback's success flag
     * decides whether staging is committed.
     */
    fun moveDevices(id: String) {
        host.devicesViewModel.moveDevices(
            id,
            collectDeviceIds(pendingDevices, true),
            collectDeviceIds(pendingDevices, false)
        ) { isMoved -> restoreSelection(isMoved) }
    }

    /**
     * On success the staged lists replace the committed ones and the list is redrawn. On failure
     * the staged lists are reset from the committed ones.
     */
    internal fun restoreSelection(isMoved: Boolean) {
        if (isMoved) {
            selectedDevices.apply {
                clear()
                addAll(pendingDevices)
            }
            savedSelectedDevices.apply {
                clear()
                addAll(savedPendingDevices)
            }
            devicesAdapter.filterDevices(null, selectedDevices)
        } else {
            pendingDevices.apply {
                clear()
                addAll(selectedDevices)
            }
            savedPendingDevices.apply {
                clear()
                addAll(savedSelectedDevices)
            }
        }
        updateSaveButton(title.isNotBlank())
    }

    /**
     * The icon colour follows the severity: WARNING gives WARNING and CRITICAL gives CRITICAL.
     */
    fun showWarningBanner(notice: RoomTitleNotice) {
        binding.roomTitleVoiceHint.visibility = View.VISIBLE
        binding.roomTitleVoiceHint.setBody(notice.message)
        binding.roomTitleVoiceHint.setIconResource(R.drawable.ic_symbol_triangle_exclamation)
        binding.roomTitleVoiceHint.setIconColorStyle(
            when (notice.style) {
                Severity.WARNING -> ColorRole.WARNING
                Severity.CRITICAL -> ColorRole.CRITICAL
            }
        )
    }

    /**
     * A blank or missing argument falls back to the home view model's house id.
     */
    internal val targetHouseId: String
        get() = arguments?.getString("target_house_id").orEmpty().let {
            if (it.isBlank()) host.homeViewModel.currentHouseId else it
        }

    /**
     * Reads the live field text, so this is valid only while the view exists.
     */
    protected val title: String
        get() = binding.roomName.getText()

    /**
     * Called from onCreate, so it must not depend on this fragment's view.
     */
    protected abstract fun createHost(): RoomDevicesFragment

    companion object {
        /**
         * Keys [(d1, device), (c1, not device)] with isDevice true give ["d1"].
         */
        private fun collectDeviceIds(
            rawList: MutableList<RoomDevice>,
            isDevice: Boolean
        ) = rawList
            .filter { !it.key.isCamera == isDevice }
            .map { it.key.id }
    }
}
