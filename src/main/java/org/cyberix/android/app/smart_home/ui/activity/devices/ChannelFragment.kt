/*
 * Runs the settings screen for one channel of a device: a toolbar titled with the channel number,
 * a name field, a save button and a validation banner. onCreateView builds the binding by hand,
 * and the rest of the class reaches views through `binding`, so every member that touches views is
 * only valid between onCreateView and onDestroyView. Saving writes the trimmed name into the
 * device's channel JSON, then hands the whole device to `viewModel.updateDevice` with a callback.
 * Validation shows the first error or warning in the banner. The title-warning dialog is held in
 * `saveDialog` so that teardown can dismiss it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentChannelSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import app.ui.widgets.ColorRole
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import app.ui.widgets.TwoButtonDialog as ConfirmDialog

class ChannelFragment : BaseDeviceFragment() {

    /**
     * validateDevice goes through this controller both to show the banner (via its `fragment`) and
     * to hide it.
     */
    val controller = ValidationBannerController(this)

    /**
     * Reset to false in onDestroyView, so a pending save does not carry over to a recreated view.
     */
    var isSavePending = false
    var pendingTitle: String = ""
    var device: Device? = null
    /**
     * Holds the last title-warning dialog so onDestroyView can dismiss it if it is still showing.
     */
    var saveDialog: ConfirmDialog? = null
    /**
     * Set only when onCreateView finds every required view, and cleared in onDestroyView.
     */
    var _binding: FragmentChannelSettingsBinding? = null

    /**
     * Throws a NullPointerException when used before onCreateView succeeds or after onDestroyView.
     */
    val binding get() = _binding!!

    override fun setupListeners() {
        // The observer is tied to viewLifecycleOwner, so updates stop when the view, and with it
        // the binding, goes away.
        viewModel.deviceUpdates.observe(viewLifecycleOwner, CallbackObserver(ChannelSettingsLoader(this, 0), 0))
    }

    override fun setupViews() = binding.run {
        // The localized channel string, a space, then the number; with "2" as the argument the
        // title ends in " 2".
        customToolbar.title.text = getString(R.string.channel) + " " + getChannelNumber()
    }

    /**
     * Falls back to "" when the argument is absent; requireArguments itself throws if the fragment
     * has no arguments at all.
     */
    fun getChannelNumber(): String = requireArguments().getString("channel_number") ?: ""

    fun openChannelEditor() {
        // The arguments are copied into a new Bundle, so adding the field type and channel number
        // leaves this fragment's own arguments untouched.
        forwardToSettings(
            DeviceFieldEditingFragment(),
            Bundle(requireArguments()).apply {
                putSerializable("device_field_type", DeviceFieldEditingFragment.FieldType.CHANNEL)
                putString("channel_number", getChannelNumber())
            },
        )
    }

    fun saveTitle(device: Device) {
        binding.run {
            val title = channelName.text.trim().toString()

            // The button is disabled and shows a spinner before the request starts, so it cannot
            // be tapped again while the update is in flight.
            saveButton.isEnabled = false
            saveButton.showLoading()

            // Changes the passed device's JSON in place: this channel's object gets its "title"
            // replaced with the trimmed input, and that same device is then sent as the update.
            device.jsonChannels.get(getChannelNumber())
                .asJsonObject.apply {
                    remove("title")
                    addProperty("title", title)
                }

            // The activity is passed only when it is a SmartHomeBaseActivity, otherwise null; the
            // callback receives the title that was sent.
            viewModel.updateDevice(
                device,
                activity as? SmartHomeBaseActivity,
                DeviceUpdateCallback(this@ChannelFragment, 1, title),
            )
        }
    }

    fun validateDevice(device: Device) {
        // Runs only when voice control is on in deviceState and the device has voice feedback
        // enabled; otherwise the banner is left as it is.
        if (!deviceState.isVoiceAvailable() || !device.isVoiceFeedbackEnabled) return
        val errors = device.parseValidationErrors(getChannelNumber()) as List<ValidationWarning>
        val warnings = device.parseValidationWarnings(getChannelNumber()) as List<ValidationWarning>
        // Errors win over warnings, and only the first message is shown; with one error and two
        // warnings, the error's message appears in CRITICAL colour.
        when {
            errors.isNotEmpty() -> controller.screen.showValidationBanner(errors.first().message, ColorRole.CRITICAL)
            warnings.isNotEmpty() -> controller.screen.showValidationBanner(warnings.first().message, ColorRole.WARNING)
            else -> controller.hide()
        }
    }

    fun showTitleWarning(error: String?) {
        // The body falls back to a generic description when no error text is given.
        ConfirmDialog(
            requireContext(),
            getString(R.string.warning_invalid_title_for_voice_control),
            error ?: getString(R.string.change_title_description),
            getString(R.string.save_anyway),
            getString(R.string.change_title),
        ).apply {
            // Both buttons route to TitleWarningAction, told apart by index 0 for the left button
            // and 1 for the right.
            leftClickAction = TitleWarningAction(this@ChannelFragment, 0)
            rightClickAction = TitleWarningAction(this@ChannelFragment, 1)
            saveDialog = this
            showDualButtons()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_channel_settings, container, false)
        // Tracks the view being looked up so a missing one can be reported
        var missingId = R.id.channelMode
        val channelMode = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.channelMode)
        if (channelMode != null) {
            missingId = R.id.channelName
            val channelName = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.channelName)
            if (channelName != null) {
                missingId = R.id.customToolbar
                val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
                if (customToolbar != null) {
                    val toolbarBinding = ToolbarBinding.bind(customToolbar)
                    missingId = R.id.powerOnBehavior
                    val powerOnBehavior = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.powerOnBehavior)
                    if (powerOnBehavior != null) {
                        missingId = R.id.saveButton
                        val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                        if (saveButton != null) {
                            missingId = R.id.validationBanner
                            val validationBanner = ViewBindings.findChildViewById<CyberixBanner>(view, R.id.validationBanner)
                            if (validationBanner != null) {
                                // The layout's root must be a LinearLayout, or this cast throws.
                                val root = view as LinearLayout
                                _binding = FragmentChannelSettingsBinding(
                                    root,
                                    channelMode,
                                    channelName,
                                    toolbarBinding,
                                    powerOnBehavior,
                                    saveButton,
                                    validationBanner,
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // If, for example, the save button is absent, missingId is still R.id.saveButton, so the
        // message carries that view's full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // An open dialog is dismissed so it does not outlive the view it was created for.
        if (saveDialog?.isShowing() == true) {
            saveDialog?.dismiss()
        }
        isSavePending = false
        // Cleared before super, so any later binding access fails fast instead of touching stale
        // views.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.saveButton.setOnClickListener(ChannelClickListener(this, 0))
    }

    companion object {
        /**
         * Declared as an extension so it can reach the private binding; it makes the banner
         * visible and sets body, warning icon and icon colour role together.
         */
        internal fun ChannelFragment.showValidationBanner(message: String, colorRole: ColorRole) = binding.run {
            validationBanner.visibility = View.VISIBLE
            validationBanner.setBody(message)
            validationBanner.setIconResource(R.drawable.ic_symbol_triangle_exclamation)
            validationBanner.setIconColorStyle(colorRole)
        }
    }

}
