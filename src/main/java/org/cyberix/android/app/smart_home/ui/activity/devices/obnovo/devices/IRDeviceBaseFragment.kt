/*
 * Gives a screen that controls one IR-learned device its shared behaviour. It takes device updates
 * from the activity-scoped HomeDevicesViewModel, keeps only those for this screen's device, stores
 * the device and passes it to subclasses through onDeviceLoaded. It also wires buttons and
 * joystick sectors to send learned commands or, in setup mode, to learn or remove them. The
 * lifecycle order matters: onStart subscribes the handlers, onResume requests the device, and
 * onStop releases the subscriptions. Setup-mode controls route to confirmCommand, while normal
 * controls send the stored command string.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices

import app.resource.Resource
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import account.currentUserRole
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import app.ir.manual.ToSetCommand2Action2
import app.helpers.AppHelper
import app.home2.HomeViewModel
import io.appmetrica.analytics.AppMetrica
import app.ir.fragments.ConditionerFragment
import messages.MessageHost
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardOpen
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicePhrasesBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.app.smart_home.ui.view.CyberixLineState
import org.cyberix.android.app.smart_home.ui.view.IrButtonVisualState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixJoystick
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import scroll.ScrollRunnable
import text.highlightText
import app.common.snackbar.AppUtils.dpToPixels
import state.events.hasFragmentOfType
import utils.navigateSafe
import widgets.JoystickBackgroundColors
import app.ui.widgets.TwoButtonDialog

/**
 * Subclasses supply the layout and implement onDeviceLoaded. The arguments bundle must hold the IR
 * keys that the lifecycle methods read, because requireArguments throws without it.
 */
abstract class IRDeviceBaseFragment : Fragment() {

    /**
     * Assigned only in handleDevice after a matching successful update. isDeviceOnline,
     * setPowerValue and logCardIrPower check isInitialized first, while sendCommand and
     * confirmCommand read it directly.
     */
    lateinit var device: Device

    /**
     * setPowerValue sets this flag, and the next successful matching update in handleDevice clears
     * it and is dropped.
     */
    var ignoreNextUpdate = false

    /**
     * A new dialog is built each time confirmCommand takes the removal path. onPause dismisses it
     * only if one was ever created.
     */
    lateinit var cyberixDialog: TwoButtonDialog
    /**
     * While true, bindVoicePhrases returns before changing any view.
     */
    var voicePhrasesHidden = false

    /**
     * Both view models are scoped to the activity, so they are shared with the host and sibling
     * fragments, and they need the fragment to be attached on first access.
     */
    val voiceSettingsViewModel: HomeViewModel by lazy { ViewModelProvider(requireActivity())[HomeViewModel::class.java] }
    val viewModel: HomeDevicesViewModel by lazy { ViewModelProvider(requireActivity())[HomeDevicesViewModel::class.java] }

    /**
     * Called from handleDevice after the device field and the id arguments are updated, and before
     * showContent.
     */
    abstract fun onDeviceLoaded(device: Device)

    /**
     * Вызывается, пока устройство загружается.
     */
    open fun onDeviceReady() {}

    /**
     * Selects which of the five joystick parts bindJoystickSector configures.
     */
    enum class JoystickSector { LEFT, RIGHT, UP, DOWN, CENTER }

    /**
     * Returns null when the argument is missing, and handleDevice then accepts a node match from
     * any controller.
     */
    fun getControllerId() = requireArguments().getString("obnoVoId")

    /**
     * Returns false instead of throwing when no device has loaded yet.
     */
    fun isDeviceOnline() =
        ::device.isInitialized && device.statusOrUnknown == DeviceStatus.ONLINE

    /**
     * Returning false keeps handleDevice from calling showContent, so such screens reveal their
     * content themselves.
     */
    open fun isStandardDevice() = this !is ConditionerFragment

    /**
     * Uses the loaded device's controller and node ids, so it needs the device field set.
     */
    fun sendCommand(action: String) {
        viewModel.sendDeviceSetting(device.controllerId, device.nodeId, action)
    }

    /**
     * confirmCommand passes an empty value here to remove the command stored under the key.
     */
    fun sendCommandValue(key: String?, value: String) {
        viewModel.sendDeviceAction(device.controllerId, device.nodeId, key, value)
    }

    /**
     * Dispatches on the concrete view type, and views of any other type are left untouched. When
     * called once per side for the same orientation button, the state recorded by the first call
     * shapes the second.
     */
    fun bindButton(
        button: View,
        actionKey: String,
        action: String,
        leftSide: Boolean = false,
        isSetupSettings: Boolean = false,
        onClick: () -> Unit = {},
    ) {
        when(button){
            is CyberixIrButtonDefault -> {
                button.isSetupSettings = isSetupSettings

                // A control counts as learned only when the device is online and the action string
                // is not empty.
                button.updateLearnedState(isDeviceOnline() && action.isNotEmpty())
                if(!isSetupSettings) {
                    button.isBorderless = true

                    button.applyVisualState(button.visualState)

                    // Outside setup mode this branch enables clicks only for a learned command on
                    // an online device, and it never disables them.
                    if (isDeviceOnline() && action.isNotEmpty()) {
                        button.enableClick()
                    }
                }
                else{
                    button.enableClick()
                }

                button.setOnClick {
                    // In setup mode an empty action starts learning through confirmCommand, and a
                    // non-empty one opens the removal dialog.
                    if (isSetupSettings) confirmCommand(actionKey, action.isEmpty()) else sendCommand(action)
                }
            }
            is CyberixIrButtonOrientationCustom -> {

                // This map persists on the button across calls, so binding the right side still
                // sees whether the left side was marked enabled.
                val viewStatesMap = button.viewStates

                button.isSetupSettings = isSetupSettings

                viewStatesMap[if (leftSide) button.views.firstSide else button.views.secondSide] =
                    isDeviceOnline() && action.isNotEmpty()

                // For example, with no clickable side and the left side marked true, the state is
                // LEARNED. With the left side false it becomes NOT_LEARNED in setup mode, or
                // DISABLED otherwise. When any side is clickable the state is always LEARNED.
                val state = if (button.hasNoClickableSide()) {
                    if (viewStatesMap[button.views.firstSide] == true) IrButtonVisualState.LEARNED
                    else if (button.isSetupSettings) IrButtonVisualState.NOT_LEARNED
                    else IrButtonVisualState.DISABLED
                } else IrButtonVisualState.LEARNED



                val isCurrentEnabled = viewStatesMap[button.views.firstSide] == true
                val isOtherEnabled = viewStatesMap[button.views.secondSide] == true
                // The sides merge without margins when both are enabled or when neither is
                // clickable.
                val shouldHideOthers = (isCurrentEnabled && isOtherEnabled) || button.hasNoClickableSide()
                // A 1 dp dashed border appears only for merged sides whose state has a border and
                // when margins are not hidden.
                val showBorder = shouldHideOthers && state.hasBorder && !button.hideMargins
                state.applyShape(
                    button.centerBackground,
                    button.context,
                    if (showBorder) dpToPixels(1, button.context) else 0,
                    false,
                )
                val borderWidthPx = if (showBorder) dpToPixels(1, button.context) else 0
                button.views.root.setPadding(borderWidthPx, borderWidthPx, borderWidthPx, borderWidthPx)
                button.views.customDash.setState(if (showBorder) CyberixLineState.LineState.DASHED else CyberixLineState.LineState.NONE)

                // Each side keeps a 1 dp margin unless the sides are merged.
                val marginPx: Int = if(shouldHideOthers) 0 else dpToPixels(1, button.context)
                button.updateSideVisuals(button.views.firstSide, marginPx)
                button.updateSideVisuals(button.views.secondSide, marginPx)

                button.views.textHeader.setTextColor(state.textColors(button.context))
                button.invalidate()


                // In setup mode the bound side is always clickable, whatever its learned state.
                if (isSetupSettings) {
                    if (leftSide) {
                        button.views.firstSide.isClickable = true
                    } else {
                        button.views.secondSide.isClickable = true
                    }

                    if (leftSide) {
                        button.setOnCLickLeftSide { confirmCommand(actionKey, action.isEmpty()) }
                    } else {
                        button.setOnClickRightSide { confirmCommand(actionKey, action.isEmpty()) }
                    }
                } else {
                    // Normal mode removes every border, padding and dashed line set above, and
                    // hideMargins stays true for later binds.
                    button.hideMargins = true
                    button.clearStrokes()
                    button.centerBackground.setStroke(0, null)
                    button.views.root.setPadding(0, 0, 0, 0)
                    button.views.customDash.setState(CyberixLineState.LineState.NONE)
                    // Without a learned command or while offline, no listener is attached to that
                    // side here.
                    if (isDeviceOnline() && action.isNotEmpty()){
                        if (leftSide) {
                            button.views.firstSide.isClickable = true
                        } else {
                            button.views.secondSide.isClickable = true
                        }
                        if (leftSide) {
                            button.setOnCLickLeftSide { sendCommand(action) }
                        } else {
                            button.setOnClickRightSide { sendCommand(action) }
                        }
                    }
                }
            }
            is CyberixIrButtonOnOff -> {
                // Only the on part ever becomes enabled. A power click sends nothing when no
                // command is stored, and both side listeners lead to confirmCommand.
                val hasCommand = action.isNotEmpty()
                button.setText(R.string.on_off)
                button.configure(
                    enableOff = false,
                    enableOn = hasCommand,
                    showBorder = isSetupSettings,
                    isClickableState = isSetupSettings || (isDeviceOnline() && hasCommand),
                    onPowerClick = { if (hasCommand) sendCommand(action) },
                    turnOffClickListener = { confirmCommand(actionKey, action.isEmpty()) },
                    turnOnClickListener = { confirmCommand(actionKey, action.isEmpty()) },
                    )
            }
            is CyberixIconButton -> {
                // The enabled state follows online status and the presence of a command. The
                // onClick callback runs after sending.
                button.setIconColorStateListResource(R.color.icon_button_color_icon_secondary)
                button.isEnabled = isDeviceOnline() && action.isNotEmpty()
                button.setOnClickListener {
                    sendCommand(action)
                    onClick()
                }
            }
        }
    }

    /**
     * Shows exactly one of the two views. The on-off view is bound in setup mode, while the icon
     * button sends directly and then calls logCardIrPower.
     */
    fun bindPowerButton(iconButton: CyberixIconButton, onOffButton: CyberixIrButtonOnOff, actionKey: String, action: String, isOnOffMode: Boolean) {
        iconButton.isVisible = !isOnOffMode
        onOffButton.isVisible = isOnOffMode

        // The on-off view is bound with isSetupSettings set to the value of isOnOffMode.
        bindButton(if (isOnOffMode) onOffButton else iconButton, actionKey, action, isSetupSettings = isOnOffMode, onClick = ::logCardIrPower)
    }

    /**
     * Replaces the joystick's icon, text, border and background colours with theme colours before
     * binding the single sector.
     */
    fun bindJoystick(
        view: CyberixJoystick,
        sector: JoystickSector,
        actionKey: String,
        action: String,
        isSetupSettings: Boolean,
    ) {
        view.iconColors = view.iconColors.copy(
            normal = view.context.getColor(R.color.icon),
            disabled = view.context.getColor(R.color.icon_disabled),
            selected = view.context.getColor(R.color.icon),
            secondary = view.context.getColor(R.color.icon_secondary),
        )
        view.iconPressedColors = view.iconPressedColors.copy(
            normal = view.context.getColor(R.color.icon_pressed),
            disabled = view.context.getColor(R.color.icon_disabled),
            selected = view.context.getColor(R.color.icon_pressed),
            secondary = view.context.getColor(R.color.icon_secondary_pressed),
        )
        view.textColors = view.textColors.copy(
            normal = view.context.getColor(R.color.text),
            disabled = view.context.getColor(R.color.text_disabled),
            selected = view.context.getColor(R.color.text),
            secondary = view.context.getColor(R.color.text_secondary),
        )
        view.textPressedColors = view.textPressedColors.copy(
            normal = view.context.getColor(R.color.text_pressed),
            disabled = view.context.getColor(R.color.text_disabled),
            selected = view.context.getColor(R.color.text_pressed),
            secondary = view.context.getColor(R.color.text_secondary_pressed),
        )
        val backgroundColors = view.backgroundColors
        // Only the two fullscreen colours are carried over from the previous palette.
        view.backgroundColors = JoystickBackgroundColors(
            view.context.getColor(R.color.bg_accent_secondary),
            view.context.getColor(R.color.bg_accent_secondary_pressed),
            view.context.getColor(R.color.bg_accent_disabled),
            backgroundColors.fullscreen,
            backgroundColors.fullscreenPressed,
            view.context.getColor(R.color.bg_accent),
            view.context.getColor(R.color.bg_accent_pressed),
        )
        view.borderColor = view.context.getColor(R.color.border_accent)
        view.borderPressedColor = view.context.getColor(R.color.border_accent_pressed)
        view.backgroundPaint.color = view.context.getColor(R.color.transparent)
        // Runs after every colour assignment above.
        view.rebuildThumbs()

        // A sector counts as enabled only for an online device with a non-empty action.
        bindJoystickSector(view, sector, actionKey, action, isDeviceOnline() && action.isNotEmpty(), isSetupSettings)
    }

    /**
     * Every sector follows the same rule. In setup mode a part is never disabled and a border
     * marks it as not learned. Otherwise a part is disabled when not enabled and has no border.
     * For example, an offline device in setup mode gives a clickable part with a border.
     */
    fun bindJoystickSector(
        view: CyberixJoystick,
        sector: JoystickSector,
        commandKey: String,
        command: String,
        enabled: Boolean,
        isSetupSettings: Boolean,
    ) {
        when (sector) {
            JoystickSector.LEFT -> {
                if (isSetupSettings) {
                    view.isLeftDisabled = false
                    view.isLeftBorder = !enabled
                } else {
                    view.isLeftDisabled = !enabled
                    view.isLeftBorder = false
                }
                view.onLeftPartJoystickClicked = {
                    if (isSetupSettings) confirmCommand(commandKey, command.isEmpty()) else sendCommand(command)
                }
            }

            JoystickSector.RIGHT -> {
                if (isSetupSettings) {
                    view.isRightDisabled = false
                    view.isRightBorder = !enabled
                } else {
                    view.isRightDisabled = !enabled
                    view.isRightBorder = false
                }
                view.onRightPartJoystickClicked = {
                    if (isSetupSettings) confirmCommand(commandKey, command.isEmpty()) else sendCommand(command)
                }
            }

            JoystickSector.UP -> {
                if (isSetupSettings) {
                    view.isUpDisabled = false
                    view.isUpBorder = !enabled
                } else {
                    view.isUpDisabled = !enabled
                    view.isUpBorder = false
                }
                view.onUpPartJoystickClicked = {
                    if (isSetupSettings) confirmCommand(commandKey, command.isEmpty()) else sendCommand(command)
                }
            }

            JoystickSector.DOWN -> {
                if (isSetupSettings) {
                    view.isDownDisabled = false
                    view.isDownBorder = !enabled
                } else {
                    view.isDownDisabled = !enabled
                    view.isDownBorder = false
                }
                view.onDownPartJoystickClicked = {
                    if (isSetupSettings) confirmCommand(commandKey, command.isEmpty()) else sendCommand(command)
                }
            }

            JoystickSector.CENTER -> {
                if (isSetupSettings) {
                    view.isCenterDisabled = false
                    view.isCenterBorder = !enabled
                } else {
                    view.isCenterDisabled = !enabled
                    view.isCenterBorder = false
                }
                view.onCenterPartJoystickClicked = {
                    if (isSetupSettings) confirmCommand(commandKey, command.isEmpty()) else sendCommand(command)
                }
            }
        }
    }

    /**
     * The second argument is true when the control has no stored command. Then the device is told
     * to start learning and the learning screen opens. Otherwise a confirmation to delete the
     * command is shown.
     */
    fun confirmCommand(action: String, isSetupSettings: Boolean) {
        if (isSetupSettings) {
            viewModel.sendDeviceCommand(
                device.controllerId,
                device.nodeId,
                action
            )

            // navigateSafe is called right after the learning command is sent, without waiting for
            // a response.
            findNavController().navigateSafe(
                ToSetCommand2Action2(
                    device.controllerId,
                    device.nodeId,
                    IRCommandsModeEnum.MODE_DEVICE
                )
            )
        } else {
            // The right button's action does not dismiss the dialog. When actionState later
            // reports success, checkoutActions shows getRemovedMessageRes.
            cyberixDialog = TwoButtonDialog(
                context = requireContext(),
                title = getString(R.string.remove_command_question),
                summary = getString(R.string.remove_description),
                leftButtonText = getString(R.string.cancel),
                rightButtonText = getString(R.string.remove),
            )
            cyberixDialog.leftClickAction = { cyberixDialog.dismiss() }
            cyberixDialog.rightClickAction = { sendCommandValue(action, "") }
            cyberixDialog.showCriticalButtons()
        }
    }

    /**
     * Subclasses may override this to change the text that checkoutActions shows after a
     * successful removal.
     */
    open fun getRemovedMessageRes(): Int = R.string.command_removed

    /**
     * Example: when POWER already holds "ON", calling setPowerValue("ON") changes nothing. Calling
     * setPowerValue("OFF") updates the value in place and publishes the device. It also returns
     * early if the device is not loaded or has no actions map.
     */
    fun setPowerValue(value: String) {
        if (!::device.isInitialized) return
        val actions = device.actions ?: return
        val powerAction: Action? = actions["POWER"]

        if (powerAction?.value == value) return

        // When POWER is missing, a new action is created and inserted into the device's map before
        // its value is set.
        val action = powerAction ?: Action().apply {
            key = "POWER"
            actions["POWER"] = this
        }
        action.value = value

        // обновление, вызванное этой записью, пропускается в handleDevice
        ignoreNextUpdate = true

        viewModel.deviceUpdates.setLoadedValue(device)

    }

    /**
     * This value can be overwritten by handleDevice with the loaded device's node id.
     */
    fun getNodeId() = requireArguments().getString("irDeviceNodeId")

    /**
     * The slide-in transition is skipped when the fragment is hosted in a card.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!requireArguments().getBoolean("irHostedInCard", false)) {
            enterTransition =
                TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_right)
        }

    }

    /**
     * Reloads on every resume using the arguments, which handleDevice overwrites with the ids of
     * the device it accepted.
     */
    final override fun onResume() {
        super.onResume()
        viewModel.loadDevicesWithPhrase(requireArguments().getString("obnoVoId"),requireArguments().getString("irDeviceNodeId"))
    }

    /**
     * The idle text is the setup hint in setup mode, and empty otherwise. Both device streams feed
     * handleDevice, and the subscriptions are tied to viewLifecycleOwner, so a view must exist
     * here.
     */
    override fun onStart() {
        super.onStart()

        viewModel.roomsLiveData.setIdleWithValue(
            if (requireArguments().getBoolean("irSetupSettings", false))
                resources.getString(R.string.ir_giving_command)
            else ""
        )

        viewModel.deviceUpdates.observe(viewLifecycleOwner, ::handleDevice)
        viewModel.addDeviceState.observe(viewLifecycleOwner, ::handleDevice)

        viewModel.actionState.observe(
            viewLifecycleOwner,
            ::checkoutActions
        )
    }

    /**
     * onboardingList is asserted non-null. An empty phrase list or voicePhrasesHidden leaves every
     * view unchanged.
     */
    fun bindVoicePhrases(views: LayoutVoicePhrasesBinding, device: Device) {
        val context = requireContext()
        val fm = childFragmentManager
        val hasVoice = voiceSettingsViewModel.isVoiceAvailable()

        val phrases = device.onboardingList!!
        if (phrases.isEmpty() || voicePhrasesHidden) return

        views.root.isVisible = true
        views.phrasesList.setItems(phrases)

        val phrasesArray = ArrayList(phrases)
        // показываем шторку фраз, только если не показывали и не висит
        if (!context.getSharedPreferences("key_device_phrases_prefs", Context.MODE_PRIVATE)
                .getBoolean("key_device_phrases_prefs_showed", false) &&
            !hasFragmentOfType(fm, DevicePhrasesBottomSheet::class.java)
        ) {
            val bundle = Bundle()
            bundle.putStringArrayList("key_device_phrases", phrasesArray)
            val phrasesFragment = DevicePhrasesBottomSheet()
            phrasesFragment.setArguments(bundle)

            phrasesFragment.show(fm, "tagDevicePhrasesBottomSheet")
        }

        // onboardingName is asserted non-null and opened as a URI. The button is shown only when
        // it is not empty and voice control is unavailable.
        val url = device.onboardingName!!

        if (url.isNotEmpty() && !hasVoice) {
            views.speakerLinkButton.isVisible = true
            views.speakerLinkButton.setOnClickListener {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }

            val tvVoice = views.voiceHintText
            highlightText(
                textView = tvVoice,
                fullText = context.getString(R.string.control_by_voice),
                textToHighlight = context.getString(R.string.by_smart_speaker),
                highlightColor = context.getColor(R.color.text_brand)
            )
        }
    }

    /**
     * Reports an event only for a card-hosted fragment with a loaded device of a listed class. For
     * example, a TV opened by a demo user reports "demo_card_ir_tv_on", and any unlisted class
     * reports nothing.
     */
    fun logCardIrPower() {

        if (!requireArguments().getBoolean("irHostedInCard", false)) return
        if (!::device.isInitialized) return
        val irName = when (device.deviceClassType?.name) {
            "CHANDELIER" -> "card_ir_light_on"
            "TV" -> "card_ir_tv_on"
            "STB" -> "card_ir_stb_on"
            "FAN" -> "card_ir_fan_on"
            "AC" -> "card_ir_ac_on"
            "AUDIO_SYSTEM" -> "card_ir_musicsystem_on"
            "SOUNDBAR" -> "card_ir_soundbar_on"
            else -> null
        } ?: return
        val role = currentUserRole()
        val prefix = if (role == UserInfo.Role.DEMO_USER ||
            role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
        AppMetrica.reportEvent(prefix + irName)
    }

    /**
     * The subscription that handleDevice relies on is made later, in onStart.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor (requireContext().getColor(R.color.bg))

        viewModel.deviceUpdates.reset()
    }   

    /**
     * Inside DeviceDetailsActivity2 the scroll is posted to the toolbar, and onDone is passed to
     * that runnable. Otherwise the scroll view is animated for 300 ms to the top of this
     * fragment's view and then onDone runs.
     */
    fun scrollThenRun(scrollView: NestedScrollView, onDone: () -> Unit) {
        val dfa = activity as? DeviceDetailsActivity2
        if (dfa != null) {
            dfa.binding.toolbarView.post(ScrollRunnable(false, dfa, 300L, onDone))
            return
        }

        AppHelper.animateScrollTo(
            scrollView,
            300L,
            requireView().top,
            viewLifecycleOwner,
            onDone,
        )
    }

    /**
     * This works like scrollThenRun but uses 600 ms and has no callback. In the fallback path the
     * scroll is posted to the scroll view rather than started at once.
     */
    fun scrollToTopAnimated(scrollView: NestedScrollView) {
        val dfa = activity as? DeviceDetailsActivity2
        if (dfa != null) {
            dfa.binding.toolbarView.post(ScrollRunnable(true, dfa, 600L, null))
            return
        }

        scrollView.post {
            AppHelper.animateScrollTo(
                scrollView,
                600L,
                requireView().top,
                viewLifecycleOwner,
                {},
            )
        }
    }

    /**
     * Does nothing outside DeviceDetailsActivity2. Otherwise it marks the card content as visible,
     * shows the toolbar and hides the load progress.
     */
    fun showContent() {
        val activity = activity as? DeviceDetailsActivity2 ?: return
        activity.isCardContentHidden = false

        activity.binding.toolbarView.isVisible = true
        activity.hideLoadProgress()
    }

    /**
     * Returns silently when the activity is not a MessageHost. The last argument tells the host
     * whether the anchor view is the fragment's root.
     */
    fun showMessage(view: View, textRes: Int) {
        val host = requireActivity() as? MessageHost ?: return
        host.showMessage(getString(textRes), view, requireView() == view)
    }

    /**
     * Releases the subscriptions made in onStart, using the same viewLifecycleOwner.
     */
    override fun onStop() {
        super.onStop()
        viewModel.actionState.reset()
        viewModel.deviceUpdates.removeObservers(viewLifecycleOwner)
        viewModel.addDeviceState.removeObservers(viewLifecycleOwner)
        viewModel.actionState.removeObservers(viewLifecycleOwner)
    }

    /**
     * Any open removal dialog is dismissed so it does not outlive the visible screen.
     */
    override fun onPause() {
        super.onPause()
        if(::cyberixDialog.isInitialized) cyberixDialog.dismiss()
    }

    /**
     * Only success is handled, and loading or failure states show nothing.
     */
    private fun checkoutActions(state: Resource<*>) {
        if (state.isSuccess) showMessage(requireView(), getRemovedMessageRes())
    }

    /**
     * Loading calls onDeviceReady. A success for another device is dropped before ignoreNextUpdate
     * is checked, so foreign updates do not consume the flag. Other states fall through without
     * any effect.
     */
    private fun handleDevice(resource: Resource<*>) {
        if (resource.isLoading) {
            onDeviceReady()
            return
        }
        if (resource.isSuccess) {
            val irDeviceId = requireArguments()
                .getString("irDeviceId")
            val irNodeId = requireArguments()
                .getString("irDeviceNodeId")
            val data = resource.data as Device?
            val controllerId = getControllerId()
            // обновление относится к другому устройству
            val matches = if (data == null) false
            else if (irDeviceId != null) data.id == irDeviceId
            else if (controllerId == null || data.controllerId == controllerId) data.nodeId == irNodeId
            else false
            if (!matches) return
        }
        if (resource.isSuccess && ignoreNextUpdate) {
            ignoreNextUpdate = false
            return
        }

        if (resource.isSuccess) {

            device = resource.data as Device

            // Storing the accepted ids makes later matching use the device id and makes onResume
            // reload this same device.
            requireArguments().putString("irDeviceId", device.id)

            requireArguments().putString("irDeviceNodeId", device.nodeId)


            // An AC device with settings enabled is reported as "ir_ac", and any other device is
            // reported with its class label.
            reportCardOpen(
                context = requireContext(),
                deviceType = device.deviceType.name,
                classType = if (device.isClassType(EDeviceClassType.AC) && device.isSettingsEnabled) { "ir_ac" } else { device.deviceClassType.label!! },
                kind = device.behaviorName,
            )

            onDeviceLoaded(device)

            // Runs after onDeviceLoaded, so the subclass has bound its views before the content is
            // revealed.
            if(isStandardDevice()) showContent()
        }

    }
}
