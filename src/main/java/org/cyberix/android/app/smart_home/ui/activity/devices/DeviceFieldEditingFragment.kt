/*
 * Edits one field of a device (its name, a channel's title or its room), picked by the fragment
 * arguments, and saves it through the shared view model. onCreateView binds the views by hand,
 * setupViews sets the toolbar title for the field type, and setupListeners keeps the current
 * device, save-button state and voice-control hint in step with the view model's LiveData. Saving
 * writes the trimmed input into the device, calls viewModel.updateDevice, and on completion the
 * presenter sends a back press. binding exists only between onCreateView and onDestroyView, so
 * every binding!! call needs a live view.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientMode
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceFieldEditingBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.widgets.Edge
import app.ui.widgets.ColorRole as IconColorStyle
import app.ui.MessageView
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog

class DeviceFieldEditingFragment : BaseDeviceFragment() {
    /**
     * Selects what is edited; read from the "device_field_type" argument, and NAME is used when
     * that argument is absent or not a FieldType.
     */
    enum class FieldType {
        NAME,
        CHANNEL,
        ROOM
    }

    companion object {
        @JvmField
        val ROOM_PRESETS = listOf(
            R.string.room_preset_kitchen,
            R.string.room_preset_living_room,
            R.string.room_preset_bathroom,
            R.string.room_preset_children_room,
            R.string.room_preset_bedroom,
            R.string.room_preset_hallway
        )

        /** Shows [fragment]'s validation banner, for the listeners that hold the fragment. */
        @JvmStatic
        fun showValidationBanner(fragment: DeviceFieldEditingFragment, message: String, iconColorStyle: IconColorStyle): Unit =
            fragment.showValidationBanner(message, iconColorStyle)

        /** The validation listener's name for [showValidationBanner]. */
        @JvmStatic
        fun showBanner(fragment: DeviceFieldEditingFragment, message: String, iconColorStyle: IconColorStyle): Unit =
            fragment.showValidationBanner(message, iconColorStyle)
    }

    /**
     * Recomputed from arguments on every access, so it always follows the current arguments
     * bundle.
     */
    val fieldType: FieldType
        get() = arguments?.getSerializable("device_field_type") as? FieldType
            ?: FieldType.NAME

    /**
     * Key into device.jsonChannels for the CHANNEL case; an empty string when the argument is
     * missing.
     */
    val channelNumber: String
        get() = arguments?.getString("channel_number") ?: ""

    var binding: FragmentDeviceFieldEditingBinding? = null
    private val snackbarMargin: Int = 12
    val presenter = FieldEditingPresenter(this)
    var device: Device? = null
    /**
     * An empty value selects the room-creation path in saveOrCreateRoom, and a non-empty one
     * enables the save button regardless of the input.
     */
    var originalTitle: String = ""
    var roomCreationStarted = false
    val titleResId: Int
        get() = when (fieldType) {
            FieldType.NAME -> R.string.device_name_2
            FieldType.CHANNEL -> R.string.channel_name
            FieldType.ROOM -> R.string.creation_group
        }

    override fun setupListeners() {
        // The first loaded device builds the editor: its text, the text watcher and the save click.
        val buildEditor = FieldEditingCallback(this, 0)
        viewModel.deviceUpdates.observe(viewLifecycleOwner) { buildEditor(it) }
        // Tied to viewLifecycleOwner so updates stop once the view, and with it binding, is gone.
        viewModel.deviceUpdates.observe(viewLifecycleOwner) { state ->
            // deviceUpdates carries a Resource; only a loaded device is taken.
            val updatedDevice = state?.data as? Device ?: return@observe
            device = updatedDevice
            updateSaveButton()
            showValidationHint()
        }
    }

    override fun setupViews() {
        val titleRes = titleResId
        binding!!.toolbar.title.setText(titleRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_device_field_editing, container, false)
        // Advanced before each lookup so the exception names the first required view that was not
        // found.
        var missingId = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.editField
            val editField = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.editField)
            if (editField != null) {
                missingId = R.id.roomsLayout
                val roomsLayout =
                    ViewBindings.findChildViewById<CyberixTextInputWithChipsLayout>(view, R.id.roomsLayout)
                if (roomsLayout != null) {
                    missingId = R.id.saveButton
                    val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                    if (saveButton != null) {
                        missingId = R.id.validationBanner
                        val validationBanner =
                            ViewBindings.findChildViewById<CyberixBanner>(view, R.id.validationBanner)
                        if (validationBanner != null) {
                            // The layout root must be a LinearLayout for this cast to succeed.
                            val root = view as LinearLayout
                            binding = FragmentDeviceFieldEditingBinding(
                                root,
                                toolbar,
                                editField,
                                roomsLayout,
                                saveButton,
                                validationBanner
                            )
                            return root
                        }
                    }
                }
            }
        }

        throw NullPointerException("Missing required view with ID: ${view.resources
            .getResourceName(missingId)}")
    }

    override fun onDestroyView() {
        // Dismissed before binding is cleared so the dialog does not outlive the view its actions
        // touch.
        if (warningDialog?.isShowing() == true) {
            warningDialog?.dismiss()
        }
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the listener and both flags means the root itself no longer consumes taps.
        val overlayView = binding!!.root
        overlayView.apply {
            setOnClickListener(null)
            isClickable = false
            isFocusable = false
        }
    }

    /**
     * Only shows and fills the banner; nothing here hides it again.
     */
    fun showValidationBanner(message: String, iconColorStyle: IconColorStyle) {
        binding!!.validationBanner.visibility = View.VISIBLE
        binding!!.validationBanner.setBody(message)
        binding!!.validationBanner.setIconResource(R.drawable.ic_symbol_triangle_exclamation)
        binding!!.validationBanner.setIconColorStyle(iconColorStyle)
    }

    fun saveField(device: Device) {
        val newValue = binding!!.editField.getText().trim().toString()
        // Loading starts for every field type; ROOM returns below without an update, since rooms
        // are saved through saveOrCreateRoom.
        binding!!.saveButton.showLoading()

        when (fieldType) {
            FieldType.NAME -> {
                device.title = newValue
            }
            FieldType.CHANNEL -> {
                val channelNumberStr = channelNumber
                // The channel entry for channelNumber must exist as a JSON object; its title is
                // then replaced in place on the passed device.
                val jsonObject = device.jsonChannels.get(channelNumberStr).asJsonObject
                jsonObject.remove("title")
                jsonObject.addProperty("title", newValue)
            }
            FieldType.ROOM -> {
                return
            }
        }
        // On success the callback reloads the saved device and leaves the screen; a failure
        // shows the save button again with an error.
        this.device = device
        viewModel.updateDevice(device, activity as? SmartHomeBaseActivity, DeviceFieldSaveCallback(this, device))
    }

    /**
     * Example: originalTitle "" and input "Kitchen" creates a room in the current house; with a
     * non-empty originalTitle the device is reassigned using originalTitle and the typed text is
     * ignored.
     */
    fun saveOrCreateRoom(device: Device) {
        val newValue = binding!!.roomsLayout.getTextFromEdit().trim().toString()
        if (originalTitle.isEmpty() && newValue.isNotEmpty()) {
            // Records that a room request has been sent.
            roomCreationStarted = true
            deviceState.updateRoom(
                Room(deviceState.currentHouseId, newValue),
                ClientMode.ACTIVE,
                activity as? SmartHomeBaseActivity
            )
        } else {
            saveDeviceValue(device, originalTitle)
        }
    }

    /**
     * The room this screen asked for is created: the device moves into it. A failed creation
     * shows the error snackbar. Results of requests this screen did not send are ignored.
     */
    fun handleRoomCreated(state: Any?) {
        val resource = state as? app.resource.Resource<*> ?: return
        if (!roomCreationStarted) return
        val room = resource.data as? org.cyberix.android.iotapi.entity.house.Room
        if (resource.isSuccess() && room != null) {
            roomCreationStarted = false
            device?.let { saveDeviceValue(it, room.id) }
        } else if (resource.isError()) {
            roomCreationStarted = false
            showErrorSnackbar()
        }
    }

    fun saveDeviceValue(device: Device, title: String) {
        // The device's rooms are replaced wholesale by the one room id in title.
        device.setDeviceLocation(listOf(title))
        viewModel.updateDevice(device, activity as? SmartHomeBaseActivity, DeviceFieldSaveCallback(this, device))
    }

    fun showValidationHint() {
        // Hints apply only when voice control is available.
        if (!deviceState.isVoiceAvailable()) return

        val roomTitle = originalTitle
        // The room is matched by comparing its id with originalTitle.
        val room = deviceState.getRooms().find { it.id == roomTitle }
        val error = room?.validationErrors?.firstOrNull()
        // Errors take priority: the first error is shown and warnings are not checked; otherwise
        // the first warning becomes the title, and with neither the hint is hidden.
        if (error != null) {
            binding!!.roomsLayout.getVoiceHint().showMessage(error.message)
            return
        }

        val warning = room?.validationWarnings?.firstOrNull()
        if (warning != null) {
            binding!!.roomsLayout.getVoiceHint().setTitle(warning.message)
        } else {
            binding!!.roomsLayout.getVoiceHint().hide()
        }
    }

    /**
     * Kept so showWarningDialog can skip duplicates and onDestroyView can dismiss it.
     */
    var warningDialog: TwoButtonDialog? = null

    fun showWarningDialog(warningText: String?) {
        if (warningDialog?.isShowing() == true) return

        val dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.warning_invalid_title_for_voice_control),
            warningText ?: getString(R.string.change_title_description),
            getString(R.string.save_anyway),
            getString(R.string.change_title)
        )
        // "Save anyway" saves the last observed device; nothing happens if none has arrived yet.
        dialog.leftClickAction = {
            device?.let { saveField(it) }
        }
        // Safe-call on binding, so a tap after the view is destroyed does nothing.
        dialog.rightClickAction = {
            binding?.editField?.requestFocus()
        }
        warningDialog = dialog
        dialog.showDualButtons()
    }

    fun showErrorSnackbar() {
        // Anchored to the save button at the bottom edge, with snackbarMargin as the bottom
        // margin.
        AppUtils.makeSnackbar(
            binding!!.root,
            getString(R.string.error),
            -1,
            null,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, snackbarMargin),
            Edge.BOTTOM,
            binding!!.saveButton,
            true
        ).show()
    }

    fun updateSaveButton() {
        // Example: originalTitle "" with input "  " trims to empty and disables the button; any
        // non-blank input enables it.
        binding!!.saveButton.isEnabled = originalTitle.isNotEmpty()
                || binding!!.roomsLayout.getTextFromEdit().trim().isNotEmpty()
    }

    /**
     * Holds the fragment so navigation stays outside it; requireActivity throws if the fragment is
     * detached. It is also the validation banner that title validation writes to: an error in
     * the critical colour, a warning in the warning colour.
     */
    class FieldEditingPresenter(private val fragment: DeviceFieldEditingFragment) : MessageView {
        fun backToScreen() {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        override fun getView(): View = fragment.binding!!.validationBanner

        override fun hide() {
            fragment.binding!!.validationBanner.visibility = View.GONE
        }

        override fun setTitle(text: String) = fragment.showValidationBanner(text, IconColorStyle.WARNING)

        override fun showMessage(text: String) = fragment.showValidationBanner(text, IconColorStyle.CRITICAL)
    }
}
