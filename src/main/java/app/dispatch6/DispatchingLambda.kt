/*
 * Implements one Function1 whose behavior is chosen by the integer kind, so a single class serves
 * as many different one-argument callbacks for settings screens, device lists, wizards, dialogs
 * and observers. Each constructor stores kind, a captured argument and a receiver. invoke casts
 * those two fields and its parameter to the types its branch expects, then runs that branch. The
 * kind must match the types passed at construction, because a mismatch only shows up as a
 * ClassCastException when the callback fires. Most branches return Unit, the device-list branches
 * return a list or null, and a few return what their calls produce.
 */
package app.dispatch6

import app.camera.util.ShadowStyler
import app.common.snackbar.FragmentUtils
import app.ui.binding.VoicePhrasesBinding
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Network
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import actions.FragmentTask
import app.util2.TextStyling
import com.bumptech.glide.Glide
import app.targetcache.CameraCommands
import app.camera2.CameraState
import app.camera3.DialogClickListener
import java.time.DayOfWeek
import app.ui.widgets.TwoButtonDialog
import kotlin.jvm.internal.Ref
import app.smarthome.subtitles.RxErrorHandler
import app.camera.settings.ActivityAction
import app.camera.settings.CameraActivityHost
import app.camera.settings.FragmentCallback
import app.camera.settings.ToggleCallback
import app.support.Event
import app.device.ui.NumberFieldState
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.ChannelModeSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicePhrasesBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.devices.PowerOnStatusFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.RepeatDaysBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.devices.RoomEditAction
import org.cyberix.android.app.smart_home.ui.activity.devices.RoomsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.UrlClickListener
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.MqttDeviceAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.SmartSpeakerDeviceAdditionHooks
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZWaveAddingHooks
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.MicrophoneSettingsFragment
import org.cyberix.android.iotapi.entity.dashboards.GeneralSwitch
import org.cyberix.android.iotapi.entity.device.CompoundValue
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.tariff.WarningsResponse
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards
import org.cyberix.android.iotapi.net.messages.AnalyticStatusChangedMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import app.widget.arc.ArcSeekBarData
import app.syrabex.DashboardSectionListener
import app.syrabex.SectionSwitchListener
import app.syrabex.SwitchViewHolder
import app.alarm.DevicePropertyRenderer
import app.alarm.PropertyInputAdapter
import app.jobs.DeferredRunnable
import app.ui.flow.CaptchaError
import app.ui.flow.CaptchaFragment
import app.ui.flow.CaptchaImageTarget
import app.ui.flow.CaptchaLoaded
import app.ui.flow.CaptchaState
import app.dashboard.DeviceGroupCard
import feature.settings.group.ToggleSettingsFragment
import app.cytador.DeviceItem
import app.cytador.WizardMainFragment
import app.resource.Resource
import app.resource.ResourceStatus

/**
 * Shared one-argument callback; [kind] selects which captured callback [invoke] runs.
 */
class DispatchingLambda : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {
    /**
     * Selects the branch in invoke. Values 0 to 25 have their own branches, and any other value
     * falls through to the final else branch.
     */
    @JvmField
    val kind: kotlin.Int

    /**
     * Captured value for the chosen branch, such as a controller id, listener, view or
     * CameraState. Its runtime type must match what that branch casts it to.
     */
    @JvmField
    val argument: kotlin.Any?

    @JvmField
    val receiver: kotlin.Any?

    constructor(kind: kotlin.Int, argument: kotlin.String?, receiver: kotlin.Any?) {
        // This variant only accepts a String argument, so it fits branches whose captured value is
        // an id or text, such as kind 0 with a controller id. Note that kind comes first here but
        // second in the other general constructor.
        this.kind = kind
        this.argument = argument
        this.receiver = receiver
    }

    /**
     * This variant takes the receiver first and an argument of any type, for branches that capture
     * listeners, views, CameraState and similar objects.
     */
    constructor(receiver: kotlin.Any?, kind: kotlin.Int, argument: kotlin.Any?) {
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * Fixes kind at 25, so the callback is only forwarded while the ToggleSettingsFragment is not
     * binding.
     */
    constructor(fragment: ToggleSettingsFragment, callback: (kotlin.Boolean) -> kotlin.Unit) {
        this.kind = 25
        this.receiver = fragment
        this.argument = callback
    }

    /**
     * The casts of the Any? fields to function and list types cannot be checked at runtime. A
     * wrong generic type therefore fails later, where the value is used, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: kotlin.Any?): kotlin.Any? {
        // Every branch returns from inside itself, so this when is the whole dispatch table.
        when (kind) {
            // Handles the result of a warnings request for a controller. No warnings means it
            // proceeds to connect. A critical warning shows a confirm dialog. Any other warning
            // offers to connect anyway.
            0 -> {
                val fragment = receiver as ConnectWarningsFragment
                val controllerId = argument as kotlin.String
                val result = p1 as Result<*>
                // A failed Result is ignored: nothing is shown and the connection does not
                // proceed.
                if (result.isSuccess) {
                    val response = result.getOrNull() as WarningsResponse
                    // Only the first critical warning supplies the dialog text. Any later critical
                    // warnings are not shown.
                    val criticalWarning = response.warnings.firstOrNull { (it as WarningsResponse.Warning).isCritical() } as WarningsResponse.Warning?
                    if (response.warnings.isEmpty()) {
                        fragment.proceed(controllerId)
                        return Unit
                    }
                    if (criticalWarning != null) {
                        // The critical dialog's positive button runs ConnectWarningsAction, not
                        // the connect task built further down.
                        val onConfirm = ConnectWarningsAction(fragment, 1)
                        // Prevents a second dialog from stacking when a result arrives while one
                        // is already open.
                        if (fragment.isDialogShowing()) {
                            timber.log.Timber.w("Already showing")
                            return Unit
                        }
                        val activity = fragment.requireActivity()
                        val title = criticalWarning.title
                        val description = criticalWarning.description
                        val cancelText = fragment.getString(R.string.cancel)
                        val okText = fragment.getString(R.string.ok_string_2)
                        val dialog = TwoButtonDialog(activity, title, description, cancelText, okText)
                        dialog.positiveListener = DialogClickListener(7, onConfirm)
                        // Stored on the fragment so that isDialogShowing can see it when the next
                        // result arrives.
                        fragment.warningDialog = dialog
                        dialog.show()
                        return Unit
                    }
                    // Reached only when there are warnings and none is critical. For example, one
                    // non-critical warning gives a dialog with a connect anyway button that runs
                    // this task with the controller id.
                    val onConnect = FragmentTask(fragment, 25, controllerId)
                    if (fragment.isDialogShowing()) {
                        timber.log.Timber.w("Already showing")
                        return Unit
                    }
                    val activity = fragment.requireActivity()
                    // The title and description come from the first warning in the list.
                    val title = (if (response.warnings.isEmpty()) WarningsResponse.Warning()
                            else response.warnings[0] as WarningsResponse.Warning).title
                    val description = (if (response.warnings.isEmpty()) WarningsResponse.Warning()
                            else response.warnings[0] as WarningsResponse.Warning).description
                    val cancelText = fragment.getString(R.string.cancel)
                    val connectText = fragment.getString(R.string.connect_anyway)
                    val dialog = TwoButtonDialog(activity, title, description, cancelText, connectText)
                    dialog.positiveListener = DialogClickListener(8, onConnect)
                    fragment.warningDialog = dialog
                    dialog.show()
                    return Unit
                }
                return Unit
            }
            // Shadow switch toggle. While suppressCallback is set, neither the styling nor the
            // listener runs, so state set from code stays silent.
            1 -> {
                val shadowSwitch = receiver as AnalyticShadowSwitch
                val listener = argument as ((kotlin.Boolean) -> kotlin.Unit)?
                val checked = p1 as kotlin.Boolean
                if (!shadowSwitch.suppressCallback) {
                    // The shadow stays applied while forceShadow is set, even if the switch is
                    // unchecked.
                    ShadowStyler.apply(shadowSwitch, checked || shadowSwitch.forceShadow, shadowSwitch.shadowTarget)
                    // The listener is optional. A null listener only skips the callback, and the
                    // styling above still applies.
                    listener?.invoke(checked)
                }
                return Unit
            }
            // Forwards a camera setting toggle only when it comes from the user. While
            // isUpdatingUi is true, the change comes from the fragment filling in its own state.
            2 -> {
                val fragment = receiver as CameraSettingsFragment
                val listener = argument as (kotlin.Boolean) -> kotlin.Unit
                val checked = p1 as kotlin.Boolean
                if (!fragment.isUpdatingUi) {
                    listener(checked)
                }
                return Unit
            }
            // Camera on/off switch. If the value equals the current state, no request is sent. A
            // read-only camera config reverts the switch. Otherwise the command is sent.
            3 -> {
                val fragment = receiver as CameraSettingsFragment
                val cameraState = argument as CameraState
                val enabled = p1 as kotlin.Boolean
                if (cameraState.isCameraOn == enabled) {
                    timber.log.Timber.d("Camera on off value not changed, skip request")
                } else if ((fragment.requireActivity() as CameraDetailsActivity).cameraComponent.viewModel.getCamera().getConfig().isReadOnly()) {
                    (fragment.requireActivity() as CameraDetailsActivity).cameraComponent.viewModel.showReadOnlyMessage()
                    val binding = fragment.binding!!
                    // Sets the switch back to !enabled so it does not show a change that was
                    // refused.
                    fragment.setItemChecked(binding.cameraOnOffItem as CyberixListItem, !enabled, false)
                } else {
                    // Sends CHANGE_CAMERA_ON_OFF with 1 for on and 0 for off; for example, turning
                    // the camera on sends 1. The toggle callback also receives the requested
                    // value.
                    CameraCommands.send(fragment.requireActivity() as CameraActivityHost, "CHANGE_CAMERA_ON_OFF", if (enabled) "1" else "0",
                            FragmentCallback(fragment, 4), ToggleCallback(fragment, enabled, 1))
                }
                return Unit
            }
            // Refreshes the microphone state before calling the listener. Unlike the camera
            // toggles, there is no updating guard here, so every change is forwarded.
            4 -> {
                val fragment = receiver as MicrophoneSettingsFragment
                val listener = argument as (kotlin.Boolean) -> kotlin.Unit
                val checked = p1 as kotlin.Boolean
                fragment.updateMicrophoneState()
                listener(checked)
                return Unit
            }
            // Uploads a file part for the captured id through a new ApiServiceClient and returns
            // the chained call instead of Unit.
            5 -> {
                val id = argument as kotlin.String
                val filePart = p1 as ai.g0_2
                return ApiServiceClient(1).uploadFile(id, filePart).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
            // Applies a device status message to a device list. The shared ObjectRef records the
            // matched device so the caller can read it after the call.
            6 -> {
                val updated = receiver as Ref.ObjectRef<Device?>
                val message = argument as DeviceStatusMessage
                val devices = p1 as kotlin.collections.List<Device>
                for (device in devices) {
                    val deviceId = device.getDeviceId()
                    // Every matching device is updated, not only the first, and nodeId is only
                    // overwritten when the message carries one.
                    if (deviceId == (message.deviceId ?: "")) {
                        device.status = message.newStatus
                        val nodeId = message.nodeId
                        if (nodeId != null) {
                            device.nodeId = nodeId
                        }
                        updated.element = device
                    }
                }
                // Returns the same list, changed in place, when something matched, and null
                // otherwise. If the ObjectRef already held a device before the call, the list is
                // returned even when nothing matched.
                return if (updated.element != null) devices else null
            }
            // Same pattern for analytic status, except that devices are matched on controllerId
            // and nodeId together.
            7 -> {
                val updated = receiver as Ref.ObjectRef<Device?>
                val message = argument as AnalyticStatusChangedMessage
                val devices = p1 as kotlin.collections.List<Device>
                for (device in devices) {
                    if (message.controllerId == device.controllerId && message.nodeId == device.nodeId) {
                        device.applyAnalyticStatus(message)
                        updated.element = device
                    }
                }
                return if (updated.element != null) devices else null
            }
            // Removes every device that has both the given controllerId and nodeId. It builds a
            // new list instead of changing the input.
            8 -> {
                val controllerId = argument as kotlin.String
                val nodeId = receiver as kotlin.String
                val devices = p1 as kotlin.collections.List<*>
                val remaining = ArrayList<kotlin.Any?>()
                for (item in devices) {
                    val device = item as Device
                    if (device.controllerId == controllerId && device.nodeId == nodeId) {
                        continue
                    }
                    remaining.add(item)
                }
                // The new list is returned only when something was removed. For example, 5 devices
                // with 2 matches give a 3-item list, while 0 matches give null, so callers can
                // tell that nothing changed.
                return if (remaining.size != devices.size) remaining else null
            }
            // Parses text into the number field. Blank or non-numeric text such as abc, and
            // numbers outside the Int range, become 0.
            9 -> {
                val state = receiver as NumberFieldState
                val text = p1 as kotlin.String
                state.setValue(text.toIntOrNull() ?: 0)
                return Unit
            }
            // Resource observer for device details. Only a SUCCESS for the device this fragment
            // shows rebinds it. Loading, error states and other devices' data are ignored.
            10 -> {
                val fragment = receiver as DeviceBaseFragment
                val view = argument as View
                val resource = p1 as Resource<*>?
                if (resource?.status == ResourceStatus.SUCCESS) {
                    val deviceId = fragment.getDeviceId()
                    if (deviceId == (resource.data as Device?)?.id) {
                        val device = resource.data as Device?
                        if (device != null) {
                            fragment.bindDevice(device)
                            // The voice phrases block is optional in the layout. When it is
                            // absent, only bindDevice runs.
                            val layout = view.findViewById<LinearLayout>(R.id.voicePhrases)
                            if (layout != null) {
                                val phrasesBinding = VoicePhrasesBinding.bind(layout)
                                val context = fragment.requireContext()
                                val fragmentManager = fragment.childFragmentManager
                                // A read-only device view model keeps the voice help button
                                // hidden, but the phrases are still listed.
                                val voiceControlDisabled = (fragment.requireActivity() as DeviceDetailsActivity2).getDeviceViewModel().isReadOnly()
                                val voiceButton: View = phrasesBinding.voiceButton
                                // Requires non-null phrases. A device whose getVoicePhrases
                                // returns null throws NullPointerException here, and the help URL
                                // below has the same requirement.
                                val phrases = device.getVoicePhrases()!!
                                if (phrases.isNotEmpty()) {
                                    phrasesBinding.voiceContainer.visibility = View.VISIBLE
                                    phrasesBinding.phrasesList.setItems(phrases)
                                    // Copied into an ArrayList because Bundle.putStringArrayList
                                    // takes that type.
                                    val phraseList = ArrayList<kotlin.String>(phrases)
                                    // The phrases sheet pops up on its own only until it has been shown once
                                    if (!context.getSharedPreferences("key_device_phrases_prefs", Context.MODE_PRIVATE)
                                                    .getBoolean("key_device_phrases_prefs_showed", false)
                                            && !FragmentUtils.isShown(fragmentManager, DevicePhrasesBottomSheet::class.java)) {
                                        val bundle = Bundle(0)
                                        bundle.putStringArrayList("key_device_phrases", phraseList)
                                        val sheet = DevicePhrasesBottomSheet()
                                        sheet.arguments = bundle
                                        // The sheet is shown under a fixed tag, and the isShown
                                        // check above keeps a repeated SUCCESS from opening a
                                        // second sheet.
                                        sheet.show(fragmentManager, "tagDevicePhrasesBottomSheet")
                                    }
                                    val helpUrl = device.getVoiceHelpUrl()!!
                                    // The button appears only for a non-empty help URL on a device
                                    // that is not read-only. Otherwise it keeps the visibility it
                                    // already had.
                                    if (helpUrl.length > 0 && !voiceControlDisabled) {
                                        voiceButton.visibility = View.VISIBLE
                                        voiceButton.setOnClickListener(UrlClickListener(context, helpUrl, 0))
                                        val title = phrasesBinding.voiceTitle
                                        val controlText = context.getString(R.string.control_by_voice)
                                        val speakerText = context.getString(R.string.by_smart_speaker)
                                        TextStyling.highlight(title, controlText, speakerText, context.getColor(R.color.azure_primary))
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            // Radio-style selection. Only checking a value selects it, unchecking does nothing,
            // and changes made while the fragment is updating are ignored.
            11 -> {
                val fragment = receiver as ChannelModeSettingsFragment
                val value = argument as CompoundValue
                if ((p1 as kotlin.Boolean) && !fragment.isUpdating) {
                    fragment.selectValue(value.valueId)
                }
                return Unit
            }
            // House resource observer. On success for the fragment's own house, it normalizes the
            // house, updates the header and renders the matching controller, or shows an error if
            // that controller is missing. Loading states do nothing.
            12 -> {
                val fragment = receiver as ControllerDetailsFragment
                val controllerId = argument as kotlin.String
                val resource = p1 as Resource<*>
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        val house = resource.data as House?
                        if (house != null && house.id == fragment.houseId) {
                            house.normalize()
                            fragment.screen.setHouse(house.id, house.getName())
                            val controller = house.getControllers().firstOrNull { it.id == controllerId }
                            if (controller != null) {
                                fragment.controller = controller
                                val screen = fragment.screen
                                val state = ControllerDetailsFragment.toScreenState(controller)
                                // The state is stored on the screen before rendering, so the
                                // screen's state field matches what was last drawn.
                                screen.state = state
                                screen.render(state)
                            } else {
                                fragment.screen.showError()
                            }
                        }
                    }
                    ResourceStatus.ERROR -> {
                        // Any error shows the error view, whichever house the request was for.
                        fragment.screen.showError()
                    }
                    else -> {
                    }
                }
                return Unit
            }
            // Same check-only and not-updating pattern as kind 11, applied to the power-on status.
            13 -> {
                val fragment = receiver as PowerOnStatusFragment
                val status = argument as kotlin.String
                if ((p1 as kotlin.Boolean) && !fragment.isUpdating) {
                    fragment.selectStatus(status)
                }
                return Unit
            }
            // Adds or removes the day in the sheet's own selectedDays collection. Nothing else is
            // refreshed here.
            14 -> {
                val sheet = receiver as RepeatDaysBottomSheet
                val day = argument as DayOfWeek
                val selected = p1 as kotlin.Boolean
                val days = sheet.selectedDays
                if (selected) {
                    days.add(day)
                } else {
                    days.remove(day)
                }
                return Unit
            }
            // Handles the voice-control validation result for a room title. It shows a hint and a
            // warning dialog that offers to save anyway or change the title.
            15 -> {
                val activity = receiver as RoomsActivity
                val title = argument as kotlin.String
                val warnings = p1 as kotlin.collections.List<*>
                activity.findViewById<View>(R.id.deviceRoomEditVoiceHint).visibility = View.VISIBLE
                // Only the first warning is used, so the list must not be empty. An empty list
                // throws IndexOutOfBoundsException.
                val message = (warnings[0] as ValidationWarning).getMessage()
                val shownDialog = activity.warningDialog
                if (shownDialog != null && shownDialog.isShowing()) {
                    timber.log.Timber.i("Warnings dialogue is shown already, skip duplicating")
                } else {
                    // An empty server message falls back to the generic change-title description.
                    val description = if (message.isEmpty()) activity.getString(R.string.change_title_description) else message
                    val dialogTitle = activity.getString(R.string.warning_invalid_title_for_voice_control)
                    val saveText = activity.getString(R.string.save_anyway)
                    val changeText = activity.getString(R.string.change_title)
                    val dialog = TwoButtonDialog(activity, dialogTitle, description, saveText, changeText, false)
                    // Stored on the activity before show, so the isShowing check above catches the
                    // next result.
                    activity.warningDialog = dialog
                    dialog.positiveListener = ActivityAction(9, activity)
                    // The negative action receives the title captured at construction.
                    dialog.negativeListener = RoomEditAction(activity, title, 1)
                    dialog.show()
                }
                return Unit
            }
            // Forwards network availability during MQTT device addition, with the captured
            // context, to the hooks' view model.
            16 -> {
                val hooks = receiver as MqttDeviceAdditionHooks
                val context = argument as Context
                val network = p1 as Network
                hooks.getViewModel().onNetworkAvailable(context, network)
                return Unit
            }
            // Same as kind 16, but the view model is reached through the hooks' fragment.
            17 -> {
                val hooks = receiver as SmartSpeakerDeviceAdditionHooks
                val context = argument as Context
                val network = p1 as Network
                hooks.fragment.getViewModel().onNetworkAvailable(context, network)
                return Unit
            }
            // Passes the entered DSK string, for the captured controller, to the Z-Wave adding
            // view model.
            18 -> {
                val hooks = receiver as ZWaveAddingHooks
                val controllerId = argument as kotlin.String
                val dsk = p1 as kotlin.String
                hooks.fragment.getViewModel().sendDskBody(controllerId, dsk)
                return Unit
            }
            // Rebuilds the arc's paint shader from its geometry as a horizontal gradient across
            // the arc's full width.
            19 -> {
                val paint = receiver as Paint
                val colors = argument as IntArray
                val data = p1 as ArcSeekBarData
                val centerX = data.centerX
                val radius = data.radius
                // For example, centerX 200 and radius 150 give a span from x 50 to x 350. CLAMP
                // extends the end colors beyond that span, and the null positions array spaces the
                // colors evenly.
                paint.shader = LinearGradient(centerX - radius, 0.0f, radius + centerX, 0.0f, colors, null, Shader.TileMode.CLAMP)
                return Unit
            }
            // Group action failure. It logs the error with the group id and posts an Event
            // wrapping Unit to actionFailed on the view model.
            20 -> {
                val group = receiver as DeviceGroupCard
                val model = argument as DeviceGroupCardViewModel
                val error = p1 as kotlin.Throwable
                timber.log.Timber.w(error, "group %s action failed", group.id)
                model.actionFailed.l(Event(Unit))
                return Unit
            }
            // Dashboard section switch. Changes made during binding, or with no bound item, are
            // ignored. Otherwise the item is updated locally and its state is sent to the server.
            21 -> {
                val holder = receiver as SwitchViewHolder
                val listener = argument as SectionSwitchListener
                val checked = p1 as kotlin.Boolean
                val item = holder.sectionItem
                if (!holder.isBinding && item != null) {
                    // The local state is set first, because the request below reads isChecked back
                    // from the item.
                    item.setChecked(checked)
                    val fragment = (listener as DashboardSectionListener).fragment
                    // Fails like the view model access when it is not yet initialized
                    fragment.dashboardViewModel
                    val itemId = item.getId()
                    val dashboardId = fragment.dashboardId
                    val sectionId = item.getSectionId()
                    val isChecked = item.isChecked()
                    val completable = (ApiServiceClient(6).service as IDashboards)
                            .patchSectionItemSwitch(itemId, dashboardId, sectionId, GeneralSwitch(isChecked))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    val mainThread = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                    val onError = RxErrorHandler(1)
                    // The item's local checked state is not reverted here.
                    completable.observeOn(mainThread).subscribe(onError)
                }
                return Unit
            }
            // Text input for a device property. A null property id drops the change. Otherwise the
            // text is wrapped in DevicePropertyValue and passed to the adapter's onValueChanged.
            22 -> {
                val propertyId = argument as kotlin.String?
                val adapter = receiver as PropertyInputAdapter
                val value = p1 as kotlin.String
                if (propertyId != null) {
                    adapter.onValueChanged.invoke(propertyId, DevicePropertyValue(value))
                }
                return Unit
            }
            // Acts as a view factory and returns the view that the renderer builds for this
            // property inside the given parent.
            23 -> {
                val renderer = receiver as DevicePropertyRenderer
                val property = argument as DeviceProperty
                val parent = p1 as ViewGroup
                return renderer.createView(parent, property)
            }
            // Captcha state observer. A loaded state loads the image URL with Glide, an error
            // state shows the error, and any other state, including null, shows the progress
            // indicator and hides the image.
            24 -> {
                val fragment = receiver as CaptchaFragment
                val view = argument as View
                val state = p1 as CaptchaState?
                if (state is CaptchaLoaded) {
                    val imageUrl = state.imageUrl
                    val context = fragment.requireContext()
                    Glide.with(context).load(imageUrl).into(CaptchaImageTarget(view, fragment))
                    // The loaded and error branches both end the request and clear isLoading. The
                    // progress branch leaves isLoading unchanged.
                    fragment.onCaptchaRequestFinished()
                    fragment.isLoading = false
                } else if (state is CaptchaError) {
                    fragment.showCaptchaError(view)
                    fragment.onCaptchaRequestFinished()
                    fragment.isLoading = false
                } else {
                    view.findViewById<View>(R.id.captchaProgress).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.captchaImage).visibility = View.GONE
                }
                return Unit
            }
            25 -> {
                val fragment = receiver as ToggleSettingsFragment
                val callback = argument as (kotlin.Boolean) -> kotlin.Unit
                val checked = p1 as kotlin.Boolean
                if (!fragment.isBinding) {
                    callback(checked)
                }
                return Unit
            }
            else -> {
                // Any other kind posts a DeferredRunnable to the view, so the item is handled
                // later on the UI thread instead of inside this callback. Unlike the other
                // branches, it returns null.
                val fragment = receiver as WizardMainFragment
                val item = argument as DeviceItem
                (p1 as View).post(DeferredRunnable(fragment, 7, item))
                return null
            }
        }
    }
}
