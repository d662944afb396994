/*
 * Routes a view click to one of about thirty UI behaviours, choosing the branch by the integer
 * actionId and casting target to the type that branch expects. Some branches only navigate or
 * dismiss: they launch an activity, finish one, press back, or close dialogs and sheets. Others
 * flip local view state, such as password visibility, an IR button or a reaction badge. The
 * settings branches usually show a loading state on a button first, then send the edited values to
 * a view model or helper with callbacks bound to the owning fragment. actionId and target must
 * match, or the cast throws ClassCastException at click time.
 */
package app.audio

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager

import app.targetcache.AppHelpers
import actions.ActionDispatcher
import app.camera3.DispatchRunnable
import app.chat.message.ReactionBadgeView
import app.camera2.CameraSchedule
import app.camera2.ScheduleTime
import app.camera2.ThemeMode
import app.camera.settings.AboutCameraAction
import app.camera.settings.AboutCameraCallback
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraArchiveOptions
import app.camera.settings.CameraScheduleCallback
import app.camera.settings.CameraSettingsAction
import app.camera.settings.CameraStorageAction
import app.camera.settings.DisplaySettingsCallback
import app.camera.settings.DvrSetupAction
import app.camera.settings.DwdrCallback
import app.camera.settings.IrModeCallback
import app.camera.settings.PersonDetectionCallback
import app.camera.settings.RangeSettingsFragment
import app.camera.settings.SetupDvrCallback
import app.camera.settings.ZoomButtonAction
import dialogs.BottomSheetFragment
import app.ui.widgets.TwoButtonDialog
import app.device.ui.DeviceType
import app.device.ui.EventsFragment
import app.eventutil.DeviceEventHelper
import app.guard.GuardDevicesFragment
import handlers.ResultCallback
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.colorpicker.LineCrossFullscreenDialogFragment
import app.adapter.ItemMatcher
import app.ir.manual.UiCallback
import presenters.DevicePresenter
import presenters.PasswordFieldPresenter
import presenters.SearchPresenter
import settings.AppSettings
import app.common.ui.SimpleInfoBottomSheet
import app.devicesource.SourceWrapper
import app.support.BaseBackFragment
import app.camera.util.AppUtils

import com.google.gson.Gson

import kotlin.math.roundToInt

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.ChannelModeSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DateChoiceFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsMarker
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ImageViewActivity
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixThermoRegularView
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.BasicButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.feature.camera.ui.settings.AboutCameraFragment
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.CameraStorageFragment
import org.cyberix.android.feature.camera.ui.settings.DisplaySettingsFragment
import org.cyberix.android.feature.camera.ui.settings.IrModeFragment
import org.cyberix.android.feature.camera.ui.settings.MicrophoneSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.MotionDetectorSensitivityFragment
import org.cyberix.android.feature.camera.ui.settings.PersonDetectionSensitivityFragment
import org.cyberix.android.feature.camera.ui.settings.SetupDVRFragment
import org.cyberix.android.iotapi.entity.camera.CameraRecordScheduler
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientMode

/**
 * Click listener that runs one of several actions on [target], chosen by [actionId].
 */
class ActionClickListener(
    val actionId: Int,
    val target: Any,
) : android.view.View.OnClickListener {
    /**
     * The result is picked afresh on every click by when(actionId). The listener holds no state of
     * its own, so one instance can serve repeated clicks.
     */
    override fun onClick(view: android.view.View) {
        // Ids 0 through 28 have their own branches. Any other value, including a negative one,
        // falls to the else branch, which expects a DateChoiceFragment.
        when (actionId) {
            // Both arguments are passed as false; their meaning belongs to
            // ResponseHandler.dismissDialog.
            0 -> (target as ResponseHandler).dismissDialog(
                false,
                false,
            )
            // Opens EventsHubActivity filtered to guard events, passing the user info, the guard
            // section name and a fullscreen flag. The intent goes through the activity's
            // permissionLauncher rather than startActivity.
            1 ->
                (target as GuardActivity).let { activity ->
                    val intent =
                        android.content.Intent(
                            activity,
                            EventsHubActivity::class.java,
                        )
                    // With FLAG_ACTIVITY_CLEAR_TOP, an EventsHubActivity already in the task is
                    // brought forward and the activities above it are finished, rather than a
                    // second copy being stacked.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // The extra keys are plain string literals, so the receiving activity has to
                    // read exactly "userInfo", "event_type", "section_id" and "fullscreen".
                    intent.putExtra(
                        "userInfo",
                        activity.houseViewModel.userInfo,
                    )
                    intent.putExtra(
                        "event_type",
                        DeviceType.TYPE_GUARD,
                    )
                    // The section name is looked up from the view model by the literal key
                    // "GUARD".
                    intent.putExtra(
                        "section_id",
                        activity.houseViewModel.getSectionName("GUARD"),
                    )
                    intent.putExtra(
                        "fullscreen",
                        true,
                    )
                    activity.permissionLauncher.launch(intent)
                }
            // takeIf on isHoldPending stops repeated taps. The first click sets the flag, and
            // later clicks do nothing while it stays true. This branch never clears the flag, and
            // a null guardActivity also makes the click do nothing.
            2 ->
                (target as GuardDevicesFragment).guardActivity?.takeIf { !it.isHoldPending }?.let { activity ->
                    activity.isHoldPending = true
                    val guardFragment = activity.guardFragment
                    // The loading indicator is shown only if the guard fragment exists. The house
                    // request below is sent either way.
                    if (guardFragment != null) {
                        guardFragment.setLoadingState(true)
                    }
                    activity.houseViewModel
                    // Subscribes to the current house with a null first argument and
                    // DispatchRunnable(18, activity) as the follow-up.
                    HomeViewModel.subscribeHouseRequest(
                        null,
                        activity.houseViewModel.currentHouseId,
                        DispatchRunnable(18, activity),
                    )
                    // The guard notification is cleared as soon as the request is started, not
                    // after it completes.
                    activity.clearGuardNotification()
                }
            3 ->
                (target as ImageViewActivity).let { activity ->
                    activity.finish()
                }
            // When house.houseAccesses2 is true, the host is closed and nothing is saved.
            // Otherwise the click either renames the camera or creates a room, depending on
            // isOpenNameSettings.
            4 ->
                (target as AboutCameraFragment).let { fragment ->
                    if ((fragment.requireActivity() as CameraDetailsActivity).cameraLauncher.host.houseViewModel.house.houseAccesses2) {
                        (fragment.requireActivity() as CameraDetailsActivity).cameraLauncher.host.close()
                    } else {
                        // This check uses only length > 0, so a name made of spaces still passes.
                        // The chips branch below uses isBlank instead.
                        if (fragment.isOpenNameSettings && (fragment.vb.nameInput as CyberixEditTextInput).text.length > 0) {
                            (fragment.vb.actionButton as CyberixButton).showLoading()
                            (fragment.requireContext().getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(
                                fragment.requireView().windowToken,
                                0,
                            )
                            (fragment.vb.nameInput as CyberixEditTextInput).clearFocus()
                            (fragment.requireActivity() as CameraDetailsActivity).backPressHandler.renameCamera(
                                (fragment.vb.nameInput as CyberixEditTextInput).text,
                                fragment.settings.cameraId,
                                AboutCameraAction(fragment, 1),
                                AboutCameraCallback(fragment, 1),
                            )
                            // return@let leaves only this branch's lambda, so the chips branch
                            // below is skipped after a rename starts.
                            return@let
                        }
                        // Reached only outside name settings, and only when the chips field holds
                        // non-blank text. Otherwise the click changes nothing.
                        if (!fragment.isOpenNameSettings && !(fragment.vb.chipsInput as CyberixTextInputWithChipsLayout).textFromEdit.isBlank()) {
                            (fragment.vb.actionButton as CyberixButton).showLoading()
                            // With a non-empty originalName, renameCamera gets settings.cameraName
                            // and originalName. It also gets different action and callback codes
                            // (2 and 4) from the name-settings call.
                            if (fragment.originalName.length > 0) {
                                val originalName = fragment.originalName
                                (fragment.requireActivity() as CameraDetailsActivity).backPressHandler.renameCamera(
                                    fragment.settings.cameraName,
                                    originalName,
                                    AboutCameraAction(fragment, 2),
                                    AboutCameraCallback(fragment, 4),
                                )
                            } else {
                                // With no originalName, a room is created in the current house,
                                // titled with the trimmed chips text. For example, "  Hall "
                                // becomes "Hall".
                                val handler = (fragment.requireActivity() as CameraDetailsActivity).backPressHandler
                                val title = (fragment.vb.chipsInput as CyberixTextInputWithChipsLayout).textFromEdit.trim().toString()
                                val cameraCallback = AboutCameraCallback(fragment, 0)
                                val cameraAction = AboutCameraAction(fragment, 0)
                                // handler.peer is a Lazy, so reading value creates the
                                // SourceWrapper on first use. Later clicks get the same instance.
                                val source = (handler.peer as Lazy<*>).value as SourceWrapper
                                val host = handler.state as CameraDetailsActivity
                                val resultCallback = ResultCallback(13, cameraCallback)
                                val resource = source.source
                                // The resource is reset to idle before the new request.
                                // source.device is replaced on every click, so responses reach
                                // only the callbacks built by the latest click.
                                resource.setIdleLoaded()
                                source.device = RemoteControlAdapter(resultCallback, 24, cameraAction)
                                // Observe the source only once
                                if (!source.selected) {
                                    // Setting selected first means the observer is registered once
                                    // per SourceWrapper. Later clicks reuse it, and it stays tied
                                    // to the host's lifecycle.
                                    source.selected = true
                                    val uiCallback = UiCallback(11, source)
                                    resource.observe(
                                        host,
                                        CallbackObserver(
                                            uiCallback,
                                            29,
                                        ),
                                    )
                                }

                                // The new Room is built from the current house id and the title,
                                // then sent with ClientMode.ACTIVE and the host activity.
                                val houseViewModel = host.houseViewModel
                                val houseId = host.houseViewModel.house.id
                                houseViewModel.updateRoom(
                                    Room(
                                        houseId,
                                        title,
                                    ),
                                    ClientMode.ACTIVE,
                                    host,
                                )
                            }
                        }
                    }
                }
            // Saves the recording schedule. The footer button shows loading before any command is
            // built.
            5 ->
                (target as CameraScheduleFragment).let { fragment ->
                    (fragment.binding!!.footerView as CyberixButton).showLoading()
                    // With the switch off, an empty CameraSchedule is sent. With it on, the
                    // schedule is built from the selected days and the from and to times.
                    val schedule = if (!AppHelper.isTrailingSwitchChecked(fragment.binding!!.contentView as CyberixListItem)) {
                        CameraSchedule()
                    } else {
                        // Every selected day index is shifted up by one, and duplicates collapse.
                        // For example, selections [0, 2, 2] become {1, 3}.
                        val dayNumbers = fragment.selectedDays.map { it + 1 }.toSet()
                        val fromHours = fragment.timeFrom.first.toInt()
                        // Minutes are kept only in 24-hour format and forced to 0 otherwise. For
                        // example, 9:30 is sent as 9:30 in 24-hour format and as 9:00 otherwise.
                        val fromMinutes: Int = if (fragment.is24HourFormat) fragment.timeFrom.second.toInt() else 0
                        val from = ScheduleTime(fromHours, fromMinutes)
                        val toHours = fragment.timeTo.first.toInt()
                        val toMinutes: Int = if (fragment.is24HourFormat) fragment.timeTo.second.toInt() else 0
                        val to = ScheduleTime(toHours, toMinutes)
                        CameraSchedule(dayNumbers, from, to)
                    }

                    val activity = fragment.requireActivity() as CameraDetailsActivity
                    val is24Hour = fragment.is24HourFormat
                    val onSuccess = ScheduleSavedAction(fragment, schedule)
                    val onError = CameraScheduleCallback(fragment, 1)
                    // The days are joined with no separator, in the iteration order of
                    // schedule.days. For example, {1, 3, 5} becomes "135".
                    val days = schedule.days.toList().joinToString("")
                    val start = schedule.from
                    val end = schedule.to
                    val scheduler: CameraRecordScheduler
                    // The 24-hour path builds the range from hour and minute pairs. The other path
                    // passes hours only, so a 9:00 to 17:00 schedule is sent as just 9 and 17.
                    if (is24Hour) {
                        val range = CameraRecordScheduler.RecordTimeRange(
                            Pair(
                                start.hours,
                                start.minutes,
                            ),
                            Pair(
                                end.hours,
                                end.minutes,
                            ),
                        )
                        scheduler = CameraRecordScheduler(range, days)
                    } else {
                        val range = CameraRecordScheduler.RecordTimeRange(start.hours, end.hours)
                        scheduler = CameraRecordScheduler(range, days)
                    }

                    // The same flag picks the ability name and the encoding. The 24-hour path
                    // serialises the scheduler with Gson, the other uses scheduler.toJson().
                    // valueOf throws IllegalArgumentException for a name that is not an
                    // ECameraAbility constant.
                    val ability = if (is24Hour) "CHANGE_EVI_SCHEDULER_RECORD" else "CHANGE_SCHEDULER_RECORD"
                    val model = activity.cameraViewModel
                    val value: String = if (is24Hour) Gson().toJson(scheduler, CameraRecordScheduler::class.java) else scheduler.toJson()
                    val callbacks = com.bumptech.glide.c_2.E(
                        onSuccess,
                        onError,
                    )
                    // SwitchAction(fragment, 6, schedule) carries the schedule that was built,
                    // together with CameraScheduleCallback(fragment, 1). Both are bundled into the
                    // callbacks object given to sendCommand.
                    model.sendCommand(ECameraAbility.valueOf(ability), value, callbacks, true)
                }
            // Asks to confirm camera removal unless houseAccesses2 is set, in which case the host
            // closes. Only the right-hand button is given an action,
            // CameraSettingsAction(fragment, 3).
            6 ->
                (target as CameraSettingsFragment).let { fragment ->
                    if ((fragment.requireActivity() as CameraDetailsActivity).cameraLauncher.host.houseViewModel.house.houseAccesses2) {
                        (fragment.requireActivity() as CameraDetailsActivity).cameraLauncher.host.close()
                    } else {
                        val context = fragment.requireContext()
                        val title = fragment.getString(R.string.remove_camera)
                        val message = fragment.getString(R.string.remove_camera_confirmation)
                        val cancelText = fragment.getString(R.string.feature_camera_cancel2)
                        val deleteText = fragment.getString(R.string.feature_camera_delete)
                        val dialog = TwoButtonDialog(context, title, message, cancelText, deleteText, 224)
                        dialog.rightClickAction = CameraSettingsAction(fragment, 3)
                        // The dialog is stored in pendingDialog before it is shown, so the
                        // fragment keeps a reference to it.
                        fragment.pendingDialog = dialog
                        dialog.showCriticalButtons()
                    }
                }
            // Delegates to the fragment's own confirmExit.
            7 -> (target as BaseCameraFragment).confirmExit()
            // Asks to confirm formatting storage. isCenterDrive picks the drive texts or the
            // SD-card texts for the title and description.
            8 ->
                (target as CameraStorageFragment).let { fragment ->
                    val storageAction = CameraStorageAction(fragment, 0)
                    val isDrive = fragment.isCenterDrive
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(if (isDrive) R.string.format_drive else R.string.format_sd)
                    val message = fragment.getString(if (isDrive) R.string.format_description else R.string.feature_camera_format_sd_description)
                    val cancelText = fragment.getString(R.string.feature_camera_cancel)
                    val formatText = fragment.getString(R.string.format)
                    val dialog = TwoButtonDialog(activity, title, message, cancelText, formatText, 224)
                    dialog.rightClickAction = ActionDispatcher(28, storageAction)
                    fragment.pendingDialog = dialog
                    // The dialog is always built and stored in pendingDialog, but it is shown here
                    // only when the fragment isReady.
                    if (fragment.isReady) {
                        dialog.showCriticalButtons()
                    }
                }
            // Saves the display settings. It collects only the values that differ from the saved
            // settings, as (ability name, value) pairs.
            9 ->
                (target as DisplaySettingsFragment).let { fragment ->
                    (fragment.binding.tabView as CyberixButton).showLoading()
                    val activity = fragment.requireActivity() as CameraDetailsActivity
                    val owner = fragment.viewLifecycleOwner
                    // Removes every observer this fragment's view lifecycle has on the camera
                    // state. Later state updates no longer reach it while the save runs.
                    activity.cameraViewModel.stateLiveData.removeObservers(owner)
                    val changes = ArrayList<Pair<String, String>>()
                    // Antiflicker is queued only when the saved settings contain the key and its
                    // value differs from the selection. A camera without the key never gets this
                    // command.
                    if (fragment.settings.values.containsKey("antiflicker") && fragment.settings.getValue("antiflicker") != fragment.selectedAntiFlicker) {
                        val antiFlicker = fragment.selectedAntiFlicker
                        changes.add(Pair("CHANGE_ANTIFLICKER", antiFlicker))
                    }

                    // Each slider is compared with its saved key through isSliderChanged. Only a
                    // changed slider adds its value as text.
                    if (fragment.isSliderChanged("hilight", fragment.binding.actionButton as CyberixSlider)) {
                        val highlight = (fragment.binding.actionButton as CyberixSlider).value.toString()
                        changes.add(Pair("CHANGE_HILIGHT", highlight))
                    }

                    if (fragment.isSliderChanged("backlight_comp", fragment.binding.searchView as CyberixSlider)) {
                        val backlight = (fragment.binding.searchView as CyberixSlider).value.toString()
                        changes.add(Pair("CHANGE_BACKLIGHT_COMP", backlight))
                    }

                    // removeIf drops the entries matched by the ItemMatcher predicate. If nothing
                    // is left, saveSettings runs without any camera command.
                    changes.removeIf(ItemMatcher(12, DisplaySettingsCallback(fragment, 2)))
                    if (changes.isEmpty()) {
                        fragment.saveSettings()
                    } else {
                        val onSuccess = DwdrCallback(fragment, 0)
                        val host = fragment.requireActivity() as CameraDetailsActivity
                        val onError = DwdrCallback(fragment, 3)
                        // All remaining changes go in one applyAbilities call, with DwdrCallback
                        // codes 0 and 3.
                        host.applyAbilities(changes, onSuccess, onError)
                    }
                }
            // Sends the IR mode. A null selectedMode falls back to ThemeMode.AUTO. The loading
            // state is shown after the command is handed off.
            10 ->
                (target as IrModeFragment).let { fragment ->
                    val host = fragment.requireActivity() as BaseActivity
                    val mode = fragment.selectedMode
                    AppHelpers.sendAbilityCommand(
                        host,
                        "CHANGE_IR_ON_OFF",
                        AppUtils.toDisplayModeString(mode ?: ThemeMode.AUTO),
                        IrModeCallback(fragment, 0),
                        IrModeCallback(fragment, 1),
                    )
                    (fragment.binding.primary as CyberixButton).showLoading()
                }
            // Saves the microphone and speaker settings. The mic switch and mic slider are checked
            // first, and the speaker controls are consulted only when neither of those changed.
            11 ->
                (target as MicrophoneSettingsFragment).let { fragment ->
                    (fragment.binding.toolbarView as CyberixButton).showLoading()
                    val host = fragment.requireActivity() as BaseActivity
                    val owner = fragment.viewLifecycleOwner
                    (host as CameraDetailsActivity).cameraViewModel.stateLiveData.removeObservers(owner)
                    // When neither mic control changed, the speaker switch and slider decide the
                    // outcome. If all four are unchanged, loading is undone and the screen exits
                    // with no request.
                    if (!fragment.isSwitchChanged("mic_on_off", fragment.binding.headerView as CyberixListItem) && !fragment.isSliderChanged("mic_volume", fragment.binding.contentView as CyberixSlider)) {
                        if (!fragment.isSwitchChanged("spk_on_off", fragment.binding.bodyView as CyberixListItem) && !fragment.isSliderChanged("spk_volume", fragment.binding.pagerView as CyberixSlider)) {
                            // Nothing changed
                            (fragment.binding.toolbarView as CyberixButton).hideLoading()
                            fragment.exitScreen()
                        } else {
                            // Only speaker settings changed
                            fragment.saveSpeakerSettings()
                        }
                    } else {
                        // When a mic control changed, the mic changes are collected and handed to
                        // showSelectionDialog instead of being sent directly.
                        val changes = ArrayList<Pair<String, String>>()
                        if (fragment.isSwitchChanged("mic_on_off", fragment.binding.headerView as CyberixListItem)) {
                            // The switch state is sent as "1" for checked and "0" for unchecked.
                            val micOn = if (AppHelper.isTrailingSwitchChecked(fragment.binding.headerView as CyberixListItem)) "1" else "0"
                            changes.add(Pair("CHANGE_MIC_ON_OFF", micOn))
                        }

                        if (fragment.isSliderChanged("mic_volume", fragment.binding.contentView as CyberixSlider)) {
                            // Slider percent mapped to a 0..150 volume
                            val micVolume = ((fragment.binding.contentView as CyberixSlider).value.coerceIn(0, 100) * 150.0f / 100).roundToInt().toString()
                            changes.add(Pair("CHANGE_MIC_VOLUME", micVolume))
                        }

                        fragment.showSelectionDialog("CHANGE_MIC_ON_OFF", changes)
                    }
                }
            // Captures the stored detection_sensitivity before sending. That earlier value goes to
            // the command together with SwitchAction(fragment, 11, ...).
            12 ->
                (target as MotionDetectorSensitivityFragment).let { fragment ->
                    val previousSensitivity = com.bumptech.glide.d_2.E(fragment.settings.getValue("detection_sensitivity"))
                    fragment.binding!!.confirmButton.showLoading()
                    AppHelpers.sendAbilityCommand(
                        fragment.requireActivity() as BaseActivity,
                        "CHANGE_DETECTION_SENSITIVITY",
                        fragment.motionSensitivitiesAdapter.selected?.wireValue ?: "",
                        {
                            // The loader is hidden only while the view exists; the sensitivity
                            // controls are redrawn either way.
                            fragment.binding?.confirmButton?.hideLoading()
                            fragment.updateSensitivityUi()
                        },
                        SensitivityRollbackAction(fragment, previousSensitivity),
                    )
                }
            // Sends the person-detection slider value as text, with PersonDetectionCallback codes
            // 0 and 1.
            13 ->
                (target as PersonDetectionSensitivityFragment).let { fragment ->
                    fragment.binding!!.confirmButton.showLoading()
                    AppHelpers.sendAbilityCommand(
                        fragment.requireActivity() as BaseActivity,
                        "CHANGE_PERSON_SENSE",
                        fragment.binding!!.slider.value.toString(),
                        PersonDetectionCallback(fragment, 0),
                        PersonDetectionCallback(fragment, 1),
                    )
                }
            // Saves the recording depth. AppSettings.isDvrEnabled picks between archive options
            // and a plain ability command.
            14 ->
                (target as SetupDVRFragment).let { fragment ->
                    fragment.binding.confirmButton.showLoading()
                    fragment.requireActivity() as BaseActivity
                    if (config.AppSettings.isLocalCenter()) {
                        // CameraArchiveOptions gets the saved archive and event depths and goes to
                        // lifecycleObserver.select with the DVR callbacks.
                        val options = CameraArchiveOptions(null, fragment.savedArchiveDepth, fragment.savedEventDepth, 12)
                        (fragment.requireActivity() as CameraDetailsActivity).lifecycleObserver.select(
                            options,
                            DvrSetupAction(fragment, 1),
                            SetupDvrCallback(fragment, 2),
                        )
                    } else {
                        // Otherwise savedArchiveDepth is divided by 24 and sent as text in
                        // CHANGE_DVR_DEPTH. For example, 72 becomes "3".
                        AppHelpers.sendAbilityCommand(
                            fragment.requireActivity() as BaseActivity,
                            "CHANGE_DVR_DEPTH",
                            (fragment.savedArchiveDepth / 24).toString(),
                            DvrSetupAction(fragment, 2),
                            DvrSetupAction(fragment, 3),
                        )
                    }
                }
            // Sends a generic range setting whose ability key comes from the fragment's
            // settingKey, with the slider value as text.
            15 ->
                (target as RangeSettingsFragment).let { fragment ->
                    fragment.actionButton.showLoading()
                    AppHelpers.sendAbilityCommand(
                        fragment.requireActivity() as BaseActivity,
                        fragment.settingKey,
                        fragment.slider.value.toString(),
                        ZoomButtonAction(fragment, 0),
                        ZoomButtonAction(fragment, 1),
                    )
                }
            // Same call shape as branch 0, on a LineCrossFullscreenDialogFragment.
            16 -> (target as LineCrossFullscreenDialogFragment).dismissDialog(
                false,
                false,
            )
            // Clears the search text, then notifies the presenter. With no input view, nothing
            // happens, and onSearchCleared is not called either.
            17 ->
                (target as SearchPresenter).let { presenter ->
                    val input = presenter.input
                    if (input != null) {
                        val text = input.text
                        if (text != null) {
                            text.clear()
                        }

                        presenter.onSearchCleared()
                    }
                }
            // Delegates to the presenter's refresh.
            18 -> (target as DevicePresenter).refresh()
            // Toggles password visibility. A PasswordTransformationMethod is removed to reveal the
            // text, and any other state, including none, gets it applied to mask the text.
            19 ->
                (target as PasswordFieldPresenter).let { presenter ->
                    val field = presenter.passwordField
                    if (field != null) {
                        // The caret position is read before the transformation changes and set
                        // back afterwards. A value of -1 means no selection, so nothing is
                        // restored.
                        val selectionEnd = field.selectionEnd
                        val currentField = presenter.passwordField
                        if (currentField != null &&
                            currentField.transformationMethod is PasswordTransformationMethod
                        ) {
                            presenter.passwordField.transformationMethod =
                                null
                        } else {
                            presenter.passwordField.transformationMethod =
                                PasswordTransformationMethod.getInstance()
                        }

                        if (selectionEnd >= 0) {
                            presenter.passwordField.setSelection(selectionEnd)
                        }

                        // The icon is updated last, after the field's new transformation state is
                        // in place.
                        presenter.updateVisibilityIcon()
                    }
                }
            // Delegates to the hosting activity's back handling.
            20 ->
                (target as BaseBackFragment).requireActivity().onBackPressed()
            // Flips the button's selected state, gives one vibration, then redraws the button from
            // the new state.
            21 ->
                (target as CyberixIrButtonOnOff).let { button ->
                    button.selected =
                        !button.selected
                    val vibrator = ApplicationSmartHome.vibrator
                    DeviceEventHelper.vibrateOnce(vibrator)
                    button.updateVisuals()
                }
            // Puts the power button into a busy state: touches are blocked, the pressed look is
            // cleared, and the icon is swapped for a spinner.
            22 ->
                (target as CyberixThermoRegularView).let { thermoView ->
                    val powerButton = thermoView.binding.powerButton as BasicButton
                    powerButton.touchBlocked = true
                    powerButton.isPressed = false
                    val buttonBinding = powerButton.binding
                    val icon = buttonBinding.icon
                    icon.visibility = View.GONE
                    val spinner = buttonBinding.spinner
                    spinner.visibility = View.VISIBLE
                    spinner.show()
                    // The listener gets the opposite of the current power value as the requested
                    // state. The view's power field is not changed here, and this branch leaves
                    // touchBlocked set to true.
                    val listener = thermoView.powerClickListener
                    if (listener != null) {
                        listener.invoke(!thermoView.power)
                    }
                }
            // Dismisses the sheet's dialog when one exists. A null dialog leaves the click with no
            // effect.
            23 ->
                (target as SimpleInfoBottomSheet).let { sheet ->
                    val dialog = sheet.dialog
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            // Runs the optional click action first and then dismisses the popups, so the popups
            // close even when there is no action.
            24 ->
                (target as StatusTooltipImageView).let { tooltipView ->
                    val action = tooltipView.clickAction
                    if (action != null) {
                        action.run()
                    }

                    tooltipView.dismissPopups()
                }
            // A disabled badge ignores the click. Otherwise checked is flipped, and the listener
            // gets the new value before the appearance is refreshed.
            25 ->
                (target as ReactionBadgeView).let { badge ->
                    if (badge.isEnabled) {
                        badge.checked = !badge.checked
                        val checked = badge.checked
                        val listener = badge.toggleListener
                        if (listener != null) {
                            listener.invoke(checked)
                        }

                        badge.updateAppearance()
                    }
                }
            // Calls m0(0) on the recycler view when it exists. The FAB is hidden in either case.
            26 ->
                (target as EventsFragment).let { fragment ->
                    val recyclerView = fragment.recyclerView
                    if (recyclerView != null) {
                        recyclerView.m0(0)
                    }

                    fragment.setFabVisible(false)
                }
            // Opens the alert form with a null argument.
            27 -> (target as AlertsFragment).openAlertForm(null)
            // Sends the selected channel mode. Both property and device must be non-null, or the
            // click does nothing and no loading is shown.
            28 ->
                (target as ChannelModeSettingsFragment).let { fragment ->
                    val property = fragment.property
                    if (property != null) {
                        val device = fragment.device
                        if (device != null) {
                            val binding = fragment.binding!!
                            (binding.saveButton as CyberixButton).showLoading()
                            // The fragment is marked as updating before the value is sent.
                            // DeviceActionRunnable(property, 0, fragment) is passed with the
                            // controller id, node id and property id.
                            fragment.markUpdating()
                            HomeDevicesViewModel.sendDevicePropertyValue(
                                device.controllerId,
                                device.nodeId,
                                property.id,
                                DevicePropertyValue(fragment.selectedValue),
                                DeviceActionRunnable(property, 0, fragment),
                            )
                        }
                    }
                }
            else ->
                (target as DateChoiceFragment).let { fragment ->
                    val parent = fragment.parentFragment
                    // Walks up two fragment levels. The date is delivered only when the
                    // grandparent is a DeviceSettingsMarker, and it is then handled as an
                    // AlertFragment.
                    val grandParent = if (parent != null) parent.parentFragment else null
                    val marker = grandParent as? DeviceSettingsMarker
                    if (marker != null) {
                        val binding = fragment.binding!!
                        val date = binding.picker.date
                        (marker as AlertFragment).setDate(date)
                    }

                    // Closing the sheet depends only on the direct parent being a
                    // BottomSheetFragment. It happens whether or not a date was delivered.
                    val sheet = fragment.parentFragment as? BottomSheetFragment
                    if (sheet != null) {
                        sheet.dismissSheet()
                    }
                }
        }
    }
}
