/*
 * Routes every click through one listener class. The constructor stores a target object, an
 * integer action code and an argument. onClick picks a branch by the code, casts target and
 * argument to the types that branch expects and hands the click on to them. Branches cover list
 * rows, camera patrol and PTZ controls, payment links and purchases, sound playback, schedule and
 * time pickers, timezone choice, ripple feedback and PIN entry. No state is kept between clicks
 * beyond the three constructor values, and a code paired with the wrong types fails with a
 * ClassCastException at click time.
 */
package app.chat

import androidx.core.os.bundleOf
import android.content.Intent
import android.graphics.drawable.RippleDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.archive.ArchiveEvent
import app.audio.AudioClip
import app.camera.settings.BaseCameraFragment
import binding.CameraDetailsBinding
import app.camera.model.CameraSummary
import app.camera.model.CameraRoom
import app.camera.settings.CameraScheduleTimePickerFragment
import app.camera.settings.ModeOption
import app.camera.ui.CameraViewHolder
import app.camera.util2.AppUiUtils
import app.camera2.AvailabilityState
import app.camera2.BitrateLevel
import app.camera2.CameraSettings
import app.camera2.ThemeMode
import app.camera3.CloudInfoViewModel
import app.camera3.ConsumerLambda
import app.camera3.DispatchRunnable
import app.chat.message.MessageBubbleState
import app.adapter.MultiTypeAdapter
import app.error.AppException
import com.bumptech.glide.MiscUtils
import app.device.ui.BottomNavHolder
import app.devices.types.DeviceService
import dispatch.AppUtils
import app.dispatch4.TaggedDispatcher
import app.dispatch6.FragmentCallback
import app.dispatch6.OptionClickLambda
import app.dispatch6.TariffsFragment
import app.guard.DeviceStatusSource
import app.guard.DeviceViewHolder
import app.guard.GuardCameraViewHolder
import app.helpers.AppHelper
import app.home.ScriptFragmentPresenter
import app.ui.widgets.TimeListener
import app.lambda.SwitchLambda
import app.colorpicker.LineCrossAdapter
import app.colorpicker.LineCrossItem
import app.logging.Logger3 as AnalyticsLogger
import app.payment.PaymentDetailsFragment2
import app.payment.PaymentResultLambda
import app.pin.PinCodePresenter
import app.prefs.AppPreferences
import app.settings.ModeOptionAdapter
import app.ui.events.AudioFocusLogger
import app.common.ui.DelayedRunnable
import app.common.ui.WizardDeviceView
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.TwoButtonDialog
import feature.camera.wifi.ScannedWifi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSheet
import org.cyberix.android.app.smart_home.ui.activity.WebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertFragment
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseTimezonesActivity
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault
import org.cyberix.android.app.smart_home.ui.view.ProtocolBadgeView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixJoystick
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixToggleButton
import org.cyberix.android.designapi.messagebubble.CyberixMessageBubble
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer
import org.cyberix.android.feature.camera.ui.settings.CameraRoomFragment
import org.cyberix.android.feature.camera.ui.settings.CameraScheduleFragment
import org.cyberix.android.feature.camera.ui.settings.IrModeFragment
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.events.Event
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff
import java.time.LocalTime

/**
 * The action code fixes how target and argument are cast in onClick, so each instance must be
 * built with the pair of types its code expects. Any code not listed, negative ones included,
 * reaches the else branch, which expects a toggle button and an AlertFragment.
 */
class ActionClickListener(val target: Any?, val action: Int, val argument: Any?) : View.OnClickListener {

    /**
     * Every branch works only from the constructor values; the clicked view itself is never read.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val viewHolder = target as AdvantageViewHolder
                val multiTypeAdapter = argument as MultiTypeAdapter
                // An adapterPosition of -1 marks a holder with no current position in the adapter,
                // so the click is dropped instead of reporting a wrong row.
                val positionUnstable = viewHolder.adapterPosition
                if (positionUnstable != -1) {
                    // The adapter's onItemClick must hold a GuardCancelListener here, and it is
                    // called with the row position; the third row gives 2.
                    val guardHeaderItem = multiTypeAdapter.onItemClick as GuardCancelListener
                    guardHeaderItem.invoke(positionUnstable)
                }
            }
            1 -> {
                // A non-null target is the path of a patrol spot to save, while null means the
                // patrol switch itself was pressed.
                val path = target as String?
                val cameraDetailsFragment = argument as BaseCameraFragment
                val cameraFragment = cameraDetailsFragment.detailsFragment as CameraDetailsFragment
                if (path != null) {
                    val binding = cameraDetailsFragment.binding as CameraDetailsBinding
                    // The loader is shown and the joystick disabled before the command is sent, so
                    // the pad cannot be used while the save is in flight. The GuardCancelListener
                    // built with code 5 receives the outcome.
                    binding.spotLoader.show()
                    val ptzPadView = binding.ptzPanel.joystick as CyberixJoystick
                    ptzPadView.isEnabled = false

                    cameraFragment.sendPtzCommand(
                        "SAVE_PATROL_SPOT", path, GuardCancelListener(5, cameraDetailsFragment)
                    )
                } else {
                    // Patrol is switched on directly only when the camera reports
                    // CHANGE_PATROL_ON_OFF as AVAILABLE_ON. Any other state, or no camera, falls
                    // through to the conflict handling below.
                    if (cameraFragment.currentCamera() != null) {
                        val camera = cameraFragment.currentCamera()!!
                        if (CameraSettings.featureState(camera, "CHANGE_PATROL_ON_OFF") == AvailabilityState.AVAILABLE_ON) {
                            cameraDetailsFragment.togglePatrol(true)
                            return
                        }
                    }
                    // The dialog strings are resolved through the host fragment, while the dialog
                    // itself is built on cameraFragment's context.
                    val fragment = cameraDetailsFragment.hostFragment as CameraDetailsFragment
                    // With no current camera there is no feature to name in the dialog, so only a
                    // debug line is written.
                    if (cameraFragment.currentCamera() == null) {
                        AnalyticsLogger.log.debug("Failed to show AnalyticsOnDialogue, camera is null ")
                    } else {
                        val state = CameraSettings.featureState(cameraFragment.currentCamera()!!, "CHANGE_PATROL_ON_OFF")
                        AnalyticsLogger.log.debug("showAnalyticsOnDialogue, patrol enabling not available: %s", state)
                        val resources = fragment.resources
                        val notAvailableFeature = MiscUtils.featureName(resources, "CHANGE_PATROL_ON_OFF")
                        val resources2 = fragment.resources
                        val camera2 = cameraFragment.currentCamera()!!
                        // The name of the feature in conflict with patrol comes from the camera
                        // and the returned state. It fills the first message as is and the second
                        // in lowercase.
                        val confusingFeature = MiscUtils.conflictingFeatureName(resources2, camera2, state)
                        val message = fragment.getString(R.string.smart_function_will_disable, confusingFeature)
                        val message2 = fragment.getString(
                            R.string.smart_functions_cannot_work_together,
                            notAvailableFeature,
                            confusingFeature.lowercase()
                        )
                        // Proceeding runs the CloudInfoViewModel callback with code 1, wrapped in
                        // SwitchLambda with code 25.
                        val listener = CloudInfoViewModel(cameraDetailsFragment, 1)
                        val dialog = TwoButtonDialog(
                            cameraFragment.requireContext(),
                            message,
                            message2,
                            cameraFragment.getString(R.string.cancel),
                            cameraFragment.getString(R.string.proceed)
                        )
                        dialog.onProceed = SwitchLambda(25, listener)
                        // The new dialog is stored on the fragment before it is shown, replacing
                        // any earlier one.
                        cameraFragment.conflictDialog = dialog

                        // The dialog is shown only while the fragment is attached and the stored
                        // dialog is not already on screen.
                        if (cameraFragment.isAdded && !(cameraFragment.conflictDialog!!.isShowing())) {
                            cameraFragment.conflictDialog!!.show()
                        }
                    }
                }
            }
            2 -> {
                val paymentDetailsFragment = target as PaymentDetailsFragment2
                val subscription = argument as Subscription
                // The raw URL is logged before validation, so rejected links are recorded too.
                AnalyticsLogger.log.info("Link clicked %s", subscription.paymentUrl)
                // URLUtil.isValidUrl accepts only strings with a recognised scheme. Anything else
                // is reported through onInvalidLink instead of being opened.
                if (URLUtil.isValidUrl(subscription.paymentUrl)) {
                    AppUtils.openUrlInBrowser(paymentDetailsFragment.requireContext(), subscription.paymentUrl)
                } else {
                    paymentDetailsFragment.onInvalidLink()
                }
            }
            3 -> {
                val cameraViewHolder = target as CameraViewHolder
                val cameraSummary = argument as CameraSummary
                // A holder without a listener ignores the tap.
                cameraViewHolder.listener?.onCameraClick(cameraSummary)
            }
            4 -> {
                val function1 = target as (Subscription) -> Unit
                val purchase = argument as Subscription
                function1.invoke(purchase)
            }
            5 -> {
                val function1 = target as (Any?) -> Unit
                val archiveEvent = argument as ArchiveEvent
                // Only the event's value is passed on, not the ArchiveEvent itself.
                function1.invoke(archiveEvent.value)
            }
            6 -> {
                val dispatcher = target as TaggedDispatcher
                val tariff = argument as Tariff
                val tariffId = tariff.id
                // The dispatcher's own target must be the TariffsFragment that owns the payment
                // view model and the auto-renew choice.
                val tariffsFragment = dispatcher.target as TariffsFragment
                val paymentViewModel = tariffsFragment.paymentViewModel()
                val autoRenew = tariffsFragment.isAutoRenew()
                // The callback keeps the tariff id, so the success and error consumers below both
                // answer for this purchase.
                val callback = FragmentCallback(tariffsFragment, 0, tariffId)

                // The purchase request runs on the IO scheduler, and its result arrives on the
                // main thread, so the callbacks may touch views. Success goes through
                // ConsumerLambda 20 and errors through ConsumerLambda 22.
                val observer = paymentViewModel.api.purchaseTariff(tariffId, autoRenew)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ConsumerLambda(20, PaymentResultLambda(callback, 0)),
                        ConsumerLambda(22, PaymentResultLambda(callback, 1))
                    )
                // Adding the subscription to the view model's disposables means it is disposed
                // together with that view model's other subscriptions.
                paymentViewModel.disposables.add(observer)
            }
            7 -> {
                val soundGenFragment = target as CameraSoundGenFragment
                val message = argument as String
                var body: ShortArray? = null
                val player = soundGenFragment.player
                // A new clip is built only when no player exists or the current one has no
                // playback thread, so a tap during playback does nothing.
                if (player == null || player.thread == null) {
                    try {
                        val encoder = soundGenFragment.encoder
                        // A missing encoder and an encoding failure both end in onEncodeError,
                        // with null or the exception. Both leave body null, so nothing plays.
                        if (encoder != null) {
                            body = encoder.encode(message)
                        } else {
                            soundGenFragment.onEncodeError(null)
                        }
                    } catch (e: AppException) {
                        soundGenFragment.onEncodeError(e)
                    }
                    if (body != null) {
                        // The clip is replaced before playback starts, and the dispatcher tagged
                        // 17 ties it back to this fragment.
                        val a = TaggedDispatcher(17, soundGenFragment)
                        soundGenFragment.player = AudioClip(body, a)
                        // The focus request is built once and cached on the fragment, so later
                        // taps reuse the same object. AUDIOFOCUS_GAIN_TRANSIENT asks for focus
                        // only for a short sound.
                        var focusRequest = soundGenFragment.focusRequest
                        if (focusRequest == null) {
                            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .setAudioAttributes(
                                    AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build()
                                ).setOnAudioFocusChangeListener(AudioFocusLogger(1))
                                .build()
                            soundGenFragment.focusRequest = focusRequest
                        }
                        // The focus result is only logged; playback goes on even if focus is
                        // refused.
                        val result = soundGenFragment.audioManager().requestAudioFocus(focusRequest!!)
                        AnalyticsLogger.log.debug("requestAudioFocus result=%d", result)

                        val audioManager = soundGenFragment.audioManager()
                        val streamType: Int = AudioManager.STREAM_MUSIC
                        val oldAmpl = audioManager.getStreamVolume(streamType)
                        // The target level is two thirds of the maximum, truncated; a maximum of
                        // 15 gives 15 / 1.5 = 10.
                        val newAmpl =
                            ((audioManager.getStreamMaxVolume(streamType)) / 1.5).toInt()

                        // Raise the volume so the encoded sound can be heard, remembering the old level
                        if (oldAmpl < newAmpl) {
                            // The old level is saved only when the volume is raised. A volume
                            // already at or above the target is left alone, and savedVolume keeps
                            // its previous value.
                            soundGenFragment.savedVolume = oldAmpl
                            audioManager.setStreamVolume(streamType, newAmpl, 0)
                        }

                        val clip = soundGenFragment.player
                        // The thread check keeps a second thread from starting for the same clip.
                        // playing and stopped are set before start so they are in place when the
                        // runnable begins.
                        if (clip != null && clip.thread == null) {
                            clip.playing = true
                            clip.stopped = false
                            val task = DispatchRunnable(17, clip)
                            val thread = Thread(task)
                            clip.thread = thread
                            thread.start()
                        }
                        (soundGenFragment.binding().equalizer as FakeEqualizer).start()
                        (soundGenFragment.binding().soundIcon as ImageView).visibility = View.GONE
                    }
                }
            }
            8 -> {
                val cameraViewHolder = target as GuardCameraViewHolder
                val model = argument as GuardModel
                var owner = cameraViewHolder.owner
                val id = model.id
                val title = model.title
                val link = model.getParam("streamUrl")
                val isVideoServerEnabledPre = model.isVideoServerEnabled
                val cameraInfoHolder = (owner as DeviceStatusSource).fragment
                // A CameraCommon is built from the guard model's id, title and streamUrl
                // parameter, and its id and title go into the intent.
                val builder = CameraCommon().Builder()
                builder.url(link)
                builder.title(title)
                builder.id(id)
                val currentDevice = builder.build()

                AnalyticsLogger.log.info("launchCameraActivity %s", currentDevice.id)
                val context = cameraInfoHolder.requireContext()
                val cameraIntent = Intent(context, CameraDetailsActivity::class.java)
                // FLAG_ACTIVITY_SINGLE_TOP reuses the camera screen if it is already on top of the
                // task instead of stacking a second copy.
                cameraIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                cameraIntent.putExtra("camera_id", currentDevice.id)
                cameraIntent.putExtra("camera_title", currentDevice.title)
                cameraInfoHolder.startActivity(cameraIntent)
            }
            9 -> {
                val deviceViewHolder = target as DeviceViewHolder
                val guard = argument as GuardModel
                var owner = deviceViewHolder.owner
                // The owner must be a DeviceStatusSource, whose fragment supplies the context for
                // opening the device.
                AppUiUtils.openDevice(
                    guard.deviceId, guard.deviceType, guard.deviceName,
                    (owner as DeviceStatusSource).fragment.requireContext(), true, false
                )
            }
            10 -> {
                val listener = target as (ScannedWifi) -> Unit
                val scannedWifi = argument as ScannedWifi
                listener.invoke(scannedWifi)
            }
            11 -> {
                val loggedInActivity = target as LoggedInActivity
                val loggedIn = argument as LoggedIn
                loggedInActivity.onLoggedIn(loggedIn)
            }
            12 -> {
                val loggedInActivity2 = target as ScriptFragmentPresenter
                val loggedIn2 = argument as LoggedIn
                val loggedInActivity3 = loggedInActivity2 as LoggedInActivity
                // Codes 11 and 12 both end in onLoggedIn. Code 12 differs only in the declared
                // type of the target, which must still be a LoggedInActivity at runtime.
                loggedInActivity3.onLoggedIn(loggedIn2)
            }
            13 -> {
                val cameraRoomFragment = target as CameraRoomFragment
                val selectedRoom = argument as CameraRoom?
                cameraRoomFragment.selectedRoomId = selectedRoom?.id ?: ""
                cameraRoomFragment.refreshSelection()
            }
            14 -> {
                val animBtn = target as CyberixToggleButton
                val scheduleFragment = argument as CameraScheduleFragment
                // The day button flips first. suppressListener is true only while setChecked runs,
                // and onScheduleChanged runs once after it is back to false.
                animBtn.isSelected = !animBtn.isSelected
                val listItem = scheduleFragment.binding!!.daysItem as CyberixListItem
                val animated = scheduleFragment.shouldAnimate()
                scheduleFragment.suppressListener = true
                AppHelper.setChecked(listItem, animated)
                scheduleFragment.suppressListener = false
                scheduleFragment.onScheduleChanged()
            }
            15 -> {
                val optionAdapter = target as ModeOptionAdapter
                val modeOption = argument as ModeOption
                // onOptionClick must be an OptionClickLambda, and it receives the chosen option
                // unchanged.
                val callback = optionAdapter.onOptionClick as OptionClickLambda
                callback.invoke(modeOption)
            }
            16 -> {
                val modeFragment = target as IrModeFragment
                val themeMode = argument as ThemeMode
                // The mode is stored before updateModes, so the redraw sees the new selection.
                modeFragment.selectedMode = themeMode
                modeFragment.updateModes()
            }
            17 -> {
                val optionAdapter = target as ModeOptionAdapter
                val modeOption = argument as ModeOption
                // Same handling as code 15.
                val callback = optionAdapter.onOptionClick as OptionClickLambda
                callback.invoke(modeOption)
            }
            18 -> {
                val levelChangeListener = target as (BitrateLevel) -> Unit
                val level = argument as BitrateLevel
                levelChangeListener.invoke(level)
            }
            19 -> {
                val pickerFragment = target as CameraScheduleTimePickerFragment
                val params = argument as Bundle
                val bottomSheetDialogFragment = pickerFragment.parentFragment
                // Only a picker hosted in a BottomSheetFragment reports a time; otherwise the tap
                // does nothing.
                if (bottomSheetDialogFragment is BottomSheetFragment) {
                    val timePickerBinding = pickerFragment.binding!!
                    val timePicker = timePickerBinding.timePicker
                    val pickerTime: LocalTime = timePicker.time
                    val bottomFragmentManager = bottomSheetDialogFragment.parentFragmentManager
                    // key_is_time_from is copied from the picker's arguments, so the receiver
                    // knows whether the start or the end time was picked.
                    val forStartTime = params.getBoolean("key_is_time_from")
                    val forStartTimePair: Pair<String, Boolean> = Pair("key_is_time_from", forStartTime)
                    // The end of the day is passed as hour 24
                    val maxHour = if (pickerFragment.binding!!.timePicker.isEndOfDay) 24 else pickerTime.hour
                    // An end-of-day pick is sent as hours 24 with the picker's minute. A pick of
                    // 07:30 gives hours 7 and minutes 30.
                    val timeArgs = bundleOf(
                        forStartTimePair,
                        Pair("key_hours", maxHour),
                        Pair("key_minutes", pickerTime.minute),
                    )
                    // The result goes to the bottom sheet's parent fragment manager under
                    // schedule_time_picker_request. It is set before the sheet is dismissed.
                    bottomFragmentManager.setFragmentResult("schedule_time_picker_request", timeArgs)
                    bottomSheetDialogFragment.dismiss()
                }
            }
            20 -> {
                val listener = target as (String) -> Unit
                val zoneId = argument as String
                listener.invoke(zoneId)
            }
            21 -> {
                val home = target as TimeListener
                val timezone = argument as CityTimeZone
                // The adapter's activity must be a HouseTimezonesActivity. The chosen zone goes
                // back in the zone extra under result code 15465, and the activity then closes.
                val live = home.adapter.activity as HouseTimezonesActivity
                val returnIntent = Intent()
                returnIntent.putExtra("zone", timezone)
                live.setResult(15465, returnIntent)
                live.finish()
            }
            22 -> {
                val lineCrossAdapter = target as LineCrossAdapter
                val item = argument as LineCrossItem
                // The adapter's onItemClick receives the tapped item as is.
                val listener = lineCrossAdapter.onItemClick
                listener.invoke(item)
            }
            23 -> {
                val cyberixACButtonDefault = target as CyberixACButtonDefault
                val listener = argument as () -> Unit
                // Only interactive buttons flip their selected state. The listener runs for every
                // button, and it runs before any ripple work.
                if (cyberixACButtonDefault.interactive) {
                    cyberixACButtonDefault.isSelected = !cyberixACButtonDefault.isSelected
                }
                listener.invoke()

                // With pendingState set (the press ended while tracking), the click ends right after the listener.
                if (cyberixACButtonDefault.pendingState) {
                    return
                }

                val binding = cyberixACButtonDefault.binding
                val container = binding.root

                val background = container.background
                // Ripple feedback is drawn only when the root's background is a RippleDrawable;
                // other backgrounds get no press feedback here.
                val ripple = if (background is RippleDrawable) background else null

                if (ripple != null) {
                    // Any ripple runnable still pending is cancelled first, so two presses cannot
                    // overlap.
                    cyberixACButtonDefault.cancelPendingCallbacks()
                    // A negative or missing touch point starts the ripple from the center
                    var x = cyberixACButtonDefault.touchX
                    // The negated comparison also catches NaN, which fails every comparison. A
                    // touchX of -1 on a root 200 px wide gives x = 100.
                    if (!(x >= 0f)) {
                        x = container.width / 2f
                    }
                    var y = cyberixACButtonDefault.touchY
                    if (!(y >= 0f)) {
                        y = container.height / 2f
                    }

                    // The hotspot is set on both the drawable and the view, so the ripple grows
                    // from the touch point. The view's pressed flag is cleared, and the pressed
                    // state is set on the drawable directly.
                    ripple.setHotspot(x, y)
                    container.drawableHotspotChanged(x, y)
                    container.isPressed = false

                    ripple.state = CyberixACButtonDefault.ENABLED_PRESSED_STATE
                    // The runnable is stored on the button before it is posted, so a later click
                    // can cancel it. It then runs on a later pass of the view's message queue.
                    val pressedRunnable = DelayedRunnable(cyberixACButtonDefault, container, ripple, 0)
                    cyberixACButtonDefault.hoverRunnable = pressedRunnable
                    container.post(pressedRunnable)
                }
            }
            24 -> {
                val animBtn = target as (FrameLayout) -> Unit
                // The callback receives the badge's main FrameLayout, not the badge itself.
                val infoPopupContent = (argument as ProtocolBadgeView).binding.main as FrameLayout
                animBtn.invoke(infoPopupContent)
            }
            25 -> {
                val animBtn = target as FragmentCallback
                val container = (argument as WizardDeviceView).binding.root
                // The callback receives the wizard view's root view.
                animBtn.invoke(container)
            }
            26 -> {
                val messageBubble = target as CyberixMessageBubble
                val state = argument as MessageBubbleState
                val listener = messageBubble.onAction
                // The bubble's onAction receives the state's action rather than the whole state.
                listener.invoke(state.action)
            }
            27 -> {
                val holder = target as BottomNavHolder
                val link = argument as Event.LinkObj
                val listener = holder.listener
                // Nothing happens when the holder has no listener.
                listener?.let {
                    val cameraLink = link.mobileLinkVideo
                    val cameraId = link.cameraId
                    val startTime = link.startTime

                    val fragment = it.fragment
                    val service = fragment.deviceService.value as DeviceService

                    val activity = fragment.requireActivity()

                    // The stored videoserver preference picks the screen. One matched value opens
                    // the web view screen, and any other value opens camera details. NATIVE is
                    // used when nothing is stored.
                    val isFlussonic = AppPreferences.instance.storage.prefs.getString("videoserver", "NATIVE") == "FLUSSONIC"
                    val intent = if (isFlussonic) {
                        Intent(activity, WebViewActivity::class.java)
                    } else {
                        Intent(activity, CameraDetailsActivity::class.java)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

                    // Both screens receive the same three extras: the video link, the camera id
                    // and the start time.
                    intent.putExtra("camera_link", cameraLink)
                    intent.putExtra("camera_id", cameraId)
                    intent.putExtra("startTime", startTime)

                    activity.startActivity(intent)
                }
            }
            28 -> {
                val sheet = target as PinCodeSheet
                val textView = argument as TextView

                // Every key press vibrates before the digit is read.
                ApplicationSmartHome.vibrator.vibrate(2)
                val pinListener = sheet.pinListener
                // The key's label is parsed as the digit, so only keys whose text is a plain
                // integer may use this code; other text throws NumberFormatException.
                val digit = textView.text.toString().toInt()
                (pinListener as PinCodePresenter).onDigit(digit)
            }
            else -> {
                // Every code not matched above lands here, so target and argument must be a toggle
                // button and an AlertFragment. The button flips before the fragment is told.
                val animBtn = target as CyberixToggleButton
                val fragment = argument as AlertFragment

                animBtn.isSelected = !animBtn.isSelected
                fragment.onToggleChanged()
            }
        }
    }
}
