/*
 * Lets the user choose the room a device belongs to and save that choice. onCreateView binds the
 * layout and starts in a loading state. setupListeners sends the rooms result and device updates
 * through FooterViewHolder, which sets roomsLoaded or devicesLoaded and calls updateUi. updateUi
 * does nothing until both flags are set, then rebuilds the room list, checks the item matching
 * locationText and validates the selected room. The save button leads to saveLocation, which
 * writes locationText into the device and hands it to the view model. onResume clears only
 * roomsLoaded, so the device loaded earlier is reused.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.device.ui.CompositeCallback
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceRoomBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import app.session.ObserverAdapter
import app.session.UiStateUpdater
import app.ui.MessageView
import app.ui.widgets.ColorRole
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog

/**
 * Screen for selecting the room of the device.
 *
 * Displays a list of all available rooms and "No room".
 */
class AlarmSettingsFragment : BaseDeviceFragment() {

    /**
     * The validation banner; validateSelectedRoom calls hide on it in every case that shows no
     * banner, and the room-title check of the save button writes to it.
     */
    internal val callback: MessageView = RoomValidationBanner(this)

    /**
     * Set by FooterViewHolder only when the incoming device's id equals deviceId; while it is
     * null, updateUi never builds the room list.
     */
    internal var device: Device? = null

    /** Set once the device request has finished. */
    internal var devicesLoaded: Boolean = false

    /** Set once the rooms request has finished. */
    internal var roomsLoaded: Boolean = false

    /**
     * Id of the chosen room, compared with room ids and item tags; an empty string means "no
     * room", which matches that item's empty tag.
     */
    internal var locationText: String = ""

    /** Whether [locationText] has already been taken from the device. */
    private var titleInitialized: Boolean = false

    /**
     * Opened by FooterViewHolder and dismissed in onDestroyView.
     */
    internal var warningDialog: TwoButtonDialog? = null
    /**
     * The valid room whose id equals locationText, or null; recomputed on each full updateUi and
     * read by validateSelectedRoom.
     */
    internal var selectedRoom: Room? = null

    // Room list items currently shown
    private val roomItems = mutableListOf<View>()

    // ViewBinding
    internal var binding: FragmentDeviceRoomBinding? = null
    /**
     * Replaced only on a successful rooms result; a failed request leaves the previous list in
     * place.
     */
    internal var rooms: List<Room> = emptyList()

    /** Initializes UI elements. */
    override fun onCreateView(inflater: LayoutInflater, dialog: ViewGroup?, bundle: Bundle?): View {
        // Inflated without attaching it to the parent; the root must be a LinearLayout for the
        // cast further down.
        val view = inflater.inflate(R.layout.fragment_device_room, dialog, false)
        // Id of the view reported when it is missing from the layout.
        var missingId = R.id.createRoomButton
        val createRoomButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.createRoomButton)
        if (createRoomButton != null) {
            // Each step sets missingId before it looks up the next view, so the first absent view
            // names the exception. For example, if saveButton is missing, missingId is still
            // R.id.saveButton when the nested checks fall through.
            missingId = R.id.customToolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbar = ToolbarBinding.bind(toolbarView)
                missingId = R.id.loadProgressBar
                val loadProgressBar = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadProgressBar)
                if (loadProgressBar != null) {
                    missingId = R.id.roomsContainer
                    val roomsContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.roomsContainer)
                    if (roomsContainer != null) {
                        missingId = R.id.saveButton
                        val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                        if (saveButton != null) {
                            missingId = R.id.validationBanner
                            val validationBanner =
                                ViewBindings.findChildViewById<CyberixBanner>(view, R.id.validationBanner)
                            if (validationBanner != null) {
                                missingId = R.id.voiceRoomInfoBanner
                                val voiceRoomInfoBanner =
                                    ViewBindings.findChildViewById<CyberixBanner>(view, R.id.voiceRoomInfoBanner)
                                if (voiceRoomInfoBanner != null) {
                                    binding = FragmentDeviceRoomBinding(
                                        view as LinearLayout,
                                        createRoomButton,
                                        toolbar,
                                        loadProgressBar,
                                        roomsContainer,
                                        saveButton,
                                        validationBanner,
                                        voiceRoomInfoBanner,
                                    )
                                    // The screen stays in the loading state until both requests
                                    // have finished.
                                    showLoading()
                                    return binding!!.root as LinearLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /** Sets up the toolbar, buttons and fragment result listeners. */
    override fun setupViews() {
        // The create-room and save buttons share one listener class, told apart by ids 0 and 1.
        with(binding!!) {
            ((toolbar as ToolbarBinding).title as TextView).setText(R.string.group_string2)
            (createRoomButton as CyberixButton).setOnClickListener(
                AlarmSettingsClickListener(
                    this@AlarmSettingsFragment,
                    0,
                ),
            )
            (saveButton as CyberixButton).setOnClickListener(AlarmSettingsClickListener(this@AlarmSettingsFragment, 1))
        }

        // Listens for a newly created room
        parentFragmentManager.setFragmentResultListener(
            "room_created_result",
            viewLifecycleOwner,
            CompositeCallback(20, this),
        )
    }

    /** Observes data loading states, such as loading rooms and device information. */
    override fun setupListeners() {
        // Rooms come from deviceState.result through handler id 0, and the device comes from
        // viewModel.deviceUpdates through handler id 1; both are registered against
        // viewLifecycleOwner.
        with(deviceState) {
            // Update ui on data result.
            roomsState.observe(
                viewLifecycleOwner,
                ObserverAdapter(FooterViewHolder(this@AlarmSettingsFragment, 0), 20),
            )
        }

        viewModel.deviceUpdates.observe(
            viewLifecycleOwner,
            ObserverAdapter(FooterViewHolder(this@AlarmSettingsFragment, 1), 20),
        )
    }

    /** Refresh data on return to fragment. */
    override fun onResume() {
        super.onResume()
        // Only the rooms flag is cleared, so the next updateUi waits for fresh rooms but not for
        // another device update.
        roomsLoaded = false
        showLoading()
        deviceState.loadRooms()
    }

    /**
     * Once both the device and the rooms are loaded, rebuilds the list of rooms.
     *
     * For a smart speaker, validation errors/warnings of the selected room are shown in the banner.
     */
    internal fun updateUi() {
        // Perform UI-specific updates once both data sources are ready.
        if (devicesLoaded && roomsLoaded) {
            val binding = binding!!

            // Copied into a local so that the null check can smart-cast; the property itself is a
            // var.
            val dev = device

            // The voice room info is shown only for a smart speaker with a voice assistant.
            val showVoiceInfo = deviceState.getSelectedHouseInfo().hasVoiceAssistant() &&
                dev != null &&
                dev.isSmartSpeaker

            (binding.voiceRoomInfoBanner as CyberixBanner).setVisibility(
                if (showVoiceInfo) View.VISIBLE else View.GONE,
            )

            (binding.loadProgressBar as CyberixSpinner).hide()
            (binding.loadProgressBar as CyberixSpinner).visibility = View.GONE

            (binding.createRoomButton as CyberixButton).visibility = View.VISIBLE
            (binding.saveButton as CyberixButton).isEnabled = true

            // Without a device, the spinner is hidden and the buttons are enabled, but the list is
            // not rebuilt.
            if (dev != null) {
                // Take the device's current location only once.
                if (!titleInitialized) {
                    // Only the first location entry is used; an empty location list gives an empty
                    // id, which means "no room".
                    locationText = dev.deviceLocation.firstOrNull().orEmpty()
                    // Later calls keep the user's current selection instead of resetting it to the
                    // device's stored location.
                    titleInitialized = true
                }

                // Rooms with a blank id or title never become items or selections; for example, a
                // room whose title is " " is dropped.
                val validRooms = rooms.filter { !it.id.isBlank() && !it.title.isBlank() }
                selectedRoom = validRooms.firstOrNull { it.id == locationText }

                // Clear the `locationText` when its room is missing from the list;
                // the device itself is not changed here.
                if (selectedRoom == null && rooms.isNotEmpty()) {
                    // With an empty rooms list, locationText is kept. For example, a device stored
                    // in "r1" still saves "r1" when no rooms arrived, but a non-empty list without
                    // "r1" resets the choice to "no room".
                    locationText = ""
                }

                (binding.roomsContainer as LinearLayout).removeAllViews()
                // Cleared together with the container, so roomItems always matches the items that
                // are shown.
                roomItems.clear()

                addRoomItem(null) // Add "no room"
                validRooms.forEach { addRoomItem(it) } // Add the rest of the rooms.

                // Runs after every item exists, so each radio gets its checked state.
                updateRoomSelection()
                validateSelectedRoom()
            }
        }
    }

    /**
     * Toggles the visibility of the loading progress bar and disables user interaction
     * by disabling the [CyberixButton] and hiding other relevant UI components
     */
    internal fun showLoading() {
        (binding!!.loadProgressBar as CyberixSpinner).visibility = View.VISIBLE
        (binding!!.loadProgressBar as CyberixSpinner).show()
        (binding!!.createRoomButton as CyberixButton).visibility = View.GONE
        (binding!!.saveButton as CyberixButton).isEnabled = false
    }

    /** Dismisses the warning dialog and releases the view binding. */
    override fun onDestroyView() {
        warningDialog?.dismiss()
        warningDialog = null
        // Cleared before super; methods that use binding!! must not run after this point.
        binding = null
        super.onDestroyView()
    }

    /** Adds a list item for [room], or the "no room" item when [room] is null. */
    internal fun addRoomItem(room: Room?) {
        // The container is passed only for layout parameters; addView further down attaches the
        // item.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_device_room, binding!!.roomsContainer as LinearLayout, false) as CyberixListItem

        // The tag holds the room id, or an empty string for "no room", and updateRoomSelection
        // compares it with locationText.
        view.tag = room?.id ?: ""
        view.setItemBackgroundRes(R.drawable.bg_device_room_border)
        view.setHeader(ListItemHeader(room?.title ?: getString(R.string.without_group)))

        if (room == null) {
            view.setHint(getString(R.string.device_not_added_to_room))
        }

        // The listener carries the room, which is null for the "no room" item.
        view.setOnClickListener(AlarmRoomClickListener(this@AlarmSettingsFragment, room))

        AppHelper.setLeadingRadioNotClickable(view)
        (binding!!.roomsContainer as LinearLayout).addView(view)
        // Tracked so that updateRoomSelection can walk the items without querying the container.
        roomItems.add(view)
    }

    /** Checks the radio of the item whose tag matches [locationText]. */
    internal fun updateRoomSelection() {
        // At most one item is checked. If locationText names a room that is missing while the list
        // is empty, no item is checked at all.
        for (view in roomItems) {
            val item = view as CyberixListItem
            AppHelper.setLeadingRadioChecked(item, locationText == item.tag)
        }
    }

    /** Shows the first validation error or warning of the selected room, or hides the banner. */
    internal fun validateSelectedRoom() {
        val room = selectedRoom
        // A banner appears only when voice control is available and the device is a smart speaker with a
        // selected room; every other path hides it through callback.
        if (deviceState.isVoiceAvailable()) {
            val dev = device
            if (dev != null && dev.isSmartSpeaker && room != null) {
                // Errors take priority over warnings, and only the first message of either list is
                // shown. For example, a room with one error and two warnings shows the error in
                // CRITICAL color.
                if (room.validationErrors.isNotEmpty()) {
                    showBanner(room.validationErrors.first().message, ColorRole.CRITICAL)
                    return
                }

                if (room.validationWarnings.isNotEmpty()) {
                    showBanner(
                        room.validationWarnings.first().message,
                        ColorRole.WARNING,
                    )
                    return
                }
                callback.hide()
                return
            }
        }
        callback.hide()
    }

    /** Saves the selected room as the device location. */
    internal fun saveLocation() {
        // Without a device nothing happens, and the save button keeps its current state.
        val dev = device ?: return
        (binding!!.saveButton as CyberixButton).showLoading()

        // An empty locationText saves an empty location list; any other id is the only entry.
        dev.setDeviceLocation(if (locationText.isEmpty()) emptyList<String>() else listOf(locationText))
        // The activity is passed as null when it is not a SmartHomeBaseActivity; the outcome goes
        // to UiStateUpdater with id 4.
        viewModel.updateDevice(dev, activity as? SmartHomeBaseActivity, UiStateUpdater(4, this))
    }

    /** Shows [text] in the validation banner with the given icon color. */
    internal fun showBanner(text: String?, colorRole: ColorRole) {
        // Every banner uses the same triangle icon; only the body text and the icon color change.
        val binding = binding!!
        (binding.validationBanner as CyberixBanner).visibility = View.VISIBLE
        (binding.validationBanner as CyberixBanner).setBody(text)
        (binding.validationBanner as CyberixBanner).setIconResource(R.drawable.ic_symbol_triangle_exclamation)
        (binding.validationBanner as CyberixBanner).setIconColorStyle(colorRole)
    }
}
