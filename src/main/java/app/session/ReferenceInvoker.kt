/*
 * Acts as a bound function reference whose receiver is the owner passed at construction, running
 * one of many actions on it as picked by the selector. The reference metadata goes to
 * FunctionReferenceImpl, while invoke casts receiver to the class its branch expects and calls
 * into it; pairing an owner with the wrong selector throws ClassCastException. Branches return
 * Unit for actions, or a Boolean, String or Bitmap for queries. Branch 16 shows how instances are
 * made: it binds a new ReferenceInvoker with selector 17 to the same fragment as a dialog
 * callback.
 */
package app.session

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import app.actions.DialogAction
import app.alarm.DeviceDetailsBottomFragment
import app.callbacks.AuthPreferences
import app.camera2.StreamTracker
import app.ui.listeners.ViewCapture
import app.ui.widgets.TwoButtonDialog
import app.winter.SnowView
import kotlin.jvm.internal.FunctionReferenceImpl
import feature.camera.wifi.WifiListView2
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceToggleAction
import org.cyberix.android.app.smart_home.ui.activity.devices.ReminderFormFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixVoiceRecorderView
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.wifi.CameraWifiListFragment

// Shared bound function reference; the selector decides which target is invoked.
class ReferenceInvoker(
    arity: Int,
    owner: Any?,
    type: Class<*>,
    name: String,
    descriptor: String,
    flag: Int,
    private val selector: Int,
) : FunctionReferenceImpl(arity, owner, type, name, descriptor, flag),
    () -> Any? {
    /**
     * Several selectors share a body: 2 and 3 both call finishSetup, as do 7 and 8, 12 and 13, 18
     * and 19. Any selector above 28 or below 0 reaches the else branch.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> (receiver as AccountManagerHolder).getManager()
        1 -> {
            val fragment = receiver as EndSetupFragment
            val dialog = fragment.uploadingDialog
            // The dialog is read once so the null check and isShowing test the same instance;
            // dismissal goes through the property again with a safe call.
            if (dialog != null && dialog.isShowing()) {
                fragment.uploadingDialog?.dismiss()
            }
            Unit
        }
        2 -> {
            (receiver as EndSetupFragment).finishSetup()
            Unit
        }
        3 -> {
            (receiver as EndSetupFragment).finishSetup()
            Unit
        }
        4 -> {
            val tracker = receiver as StreamTracker
            // The listener is read while holding tracker.lock, so the Boolean agrees with any
            // writer holding the same lock; it is true when a listener is set.
            synchronized(tracker.lock) {
                tracker.listener != null
            }
        }
        5 -> {
            val fragment = receiver as CameraDetailsFragment
            val recorder = fragment.binding.controls.voiceRecorder as CyberixVoiceRecorderView
            // Acts only while recording: it clears the flag and stops the animation, then, if a
            // call session with peer audio exists, mutes the microphone on both the audio manager
            // and audio module and disables the local audio track.
            if (recorder.isRecording) {
                recorder.isRecording = false
                recorder.stopAnimation()
                val session = fragment.viewModel.callSession
                if (session != null) {
                    val audio = session.peer.audio
                    if (audio != null) {
                        audio.audioManager.setMicrophoneMute(true)
                        audio.audioModule.setMicrophoneMute(true)
                        audio.localAudioTrack?.setEnabled(false)
                    }
                }
            }
            Unit
        }
        6 -> {
            (receiver as CameraDetailsFragment).startLiveStream()
            Unit
        }
        7 -> {
            TariffDetailsFragment.closeDetails(receiver as TariffDetailsFragment)
            Unit
        }
        8 -> {
            TariffDetailsFragment.closeDetails(receiver as TariffDetailsFragment)
            Unit
        }
        9 -> (receiver as CameraQrGenFragment).readArguments()
        10 -> (receiver as CameraSoundGenFragment).readArguments()
        11 -> {
            CameraWifiListFragment.handleRetry(receiver as CameraWifiListFragment)
            Unit
        }
        12 -> {
            val listView = receiver as WifiListView2
            val fragment = listView.fragment
            // locationHelper runs before the system location source settings screen is opened from
            // the list view's fragment.
            listView.locationHelper()
            fragment.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
            Unit
        }
        13 -> {
            val listView = receiver as WifiListView2
            val fragment = listView.fragment
            listView.locationHelper()
            fragment.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
            Unit
        }
        14 -> {
            (receiver as WifiListView2).initAndroidFourWifiList()
            Unit
        }
        // Selectors 15, 18 and 19 remove the next element of the receiver's queue with take and
        // cast it to Bitmap; any other element type throws ClassCastException.
        15 -> (receiver as ViewCapture).copyQueue.take() as Bitmap
        16 -> {
            val fragment = receiver as ReminderFormFragment
            // The speaker state is the SPK_ONFF property of the device as a string, null when
            // there is no device or property. Only an enabled alarm with state "0" takes the
            // dialog path; "1" or null submits at once.
            val speakerState = fragment.device?.getProperty("SPK_ONFF")?.value?.toString()
            if (fragment.isAlarmEnabled() && speakerState == "0") {
                // A state of "0" could only be read from a non-null device, so requireNotNull
                // holds here unless device changed in between.
                val device = requireNotNull(fragment.device)
                (fragment.binding!!.confirmButton as CyberixButton).showLoading()
                fragment.hideKeyboard()
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.alerts_disable_silent_mode_title),
                    fragment.getString(R.string.alerts_disable_silent_mode_description),
                    fragment.getString(R.string.alerts_disable_silent_mode),
                    fragment.getString(R.string.pass),
                )
                // The second button is bound to selector 17 on the same fragment, so passing still
                // submits the reminder; arity 0 and the descriptor match a no-argument void
                // method.
                dialog.onFirstButtonClick = DeviceToggleAction(fragment, device, 1)
                dialog.onSecondButtonClick = ReferenceInvoker(
                    0,
                    fragment,
                    ReminderFormFragment::class.java,
                    "submitReminder",
                    "submitReminder()V",
                    0,
                    17,
                )
                // The dialog is stored on the fragment before it is shown.
                fragment.silentModeDialog = dialog
                dialog.show()
            } else {
                fragment.submitReminder()
            }
            Unit
        }
        17 -> {
            (receiver as ReminderFormFragment).submitReminder()
            Unit
        }
        18 -> (receiver as ScreenHistoryHandler).bitmapQueue.take() as Bitmap
        19 -> (receiver as ScreenHistoryHandler).bitmapQueue.take() as Bitmap
        20 -> {
            // requireActivity throws IllegalStateException when the fragment is detached, and the
            // cast requires a DeviceDetailsActivity2 host; selectors 20, 21 and 23 all depend on
            // both.
            val fragment = receiver as DeviceDetailsBottomFragment
            (fragment.requireActivity() as DeviceDetailsActivity2).viewModel.session.isReadOnly()
        }
        21 -> {
            val fragment = receiver as DeviceDetailsBottomFragment
            (fragment.requireActivity() as DeviceDetailsActivity2).showReadOnlyNotice()
            Unit
        }
        22 -> {
            val fragment = receiver as DeviceDetailsBottomFragment
            val intent = Intent(fragment.requireActivity(), SupportCenterActivity::class.java)
            // Key and value of the extra are the same string.
            intent.putExtra("key_create_issue_for_result", "key_create_issue_for_result")
            // Launching through createIssueLauncher delivers the result to the callback that
            // launcher was registered with.
            fragment.createIssueLauncher.launch(intent)
            Unit
        }
        23 -> {
            val fragment = receiver as DeviceDetailsBottomFragment
            // Nothing happens while scriptsState is null. A read-only session only shows the
            // notice; otherwise the bottom sheet opens when at least one local hub is listed, and
            // fragmentManager!! throws if the fragment has no manager.
            val scripts = fragment.scriptsState
            if (scripts != null) {
                if ((fragment.requireActivity() as DeviceDetailsActivity2).viewModel.session.isReadOnly()) {
                    (fragment.requireActivity() as DeviceDetailsActivity2).showReadOnlyNotice()
                } else {
                    val summary = scripts.localHubSummary
                    if (summary != null && summary.localHubs.isNotEmpty()) {
                        ScriptBottomSheetFragment().show(
                            fragment.fragmentManager!!,
                            ScriptBottomSheetFragment::class.simpleName,
                        )
                    } else {
                        com.bumptech.glide.c_2.t(fragment.requireContext())
                        // With no hub summary or an empty hub list, scripts are switched off.
                        fragment.setScriptsEnabled(false)
                    }
                }
            }
            Unit
        }
        24 -> {
            val fragment = receiver as DeviceDetailsBottomFragment
            val device = fragment.device
            // Without a device no dialog is built; the launch button is the second button and runs
            // a DialogAction for the fragment and device.
            if (device != null) {
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.test_alarm_launch),
                    fragment.getString(R.string.alarm_indicators),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.launch),
                )
                dialog.onSecondButtonClick = DialogAction(fragment, 29, device)
                // The dialog is kept on the fragment before it is shown.
                fragment.testAlarmDialog = dialog
                dialog.show()
            }
            Unit
        }
        25 -> {
            (receiver as IRDeviceBaseFragment).navigateBack()
            Unit
        }
        26 -> {
            receiver as AuthPreferences
            // Preferences come from the application context, not the receiver; the result is the
            // stored reg_password, or an empty string when absent.
            val context = ApplicationSmartHome.instance
            val preferences = context.getSharedPreferences("auth", 0)
            context.getSharedPreferences("firebase", 0)
            context.getSharedPreferences("huawei", 0)
            context.getSharedPreferences("showcase", 0)
            context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
            preferences.getString("reg_password", "")
        }
        27 -> {
            receiver as AuthPreferences
            val context = ApplicationSmartHome.instance
            val preferences = context.getSharedPreferences("auth", 0)
            context.getSharedPreferences("firebase", 0)
            context.getSharedPreferences("huawei", 0)
            context.getSharedPreferences("showcase", 0)
            context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
            // Selector 27 overwrites reg_password with an empty string; apply updates memory at
            // once and writes to disk in the background.
            val editor = preferences.edit()
            editor.putString("reg_password", "")
            editor.apply()
            Unit
        }
        28 -> {
            val view = receiver as SnowView
            // True only when the view and its ancestors are visible, its window is visible and the
            // system allows animators; turning animations off in system settings makes it false.
            view.isShown && view.windowVisibility == View.VISIBLE && ValueAnimator.areAnimatorsEnabled()
        }
        else -> {
            (receiver as SnowView).invalidate()
            Unit
        }
    }
}
