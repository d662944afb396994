/*
 * Bundles many small UI callbacks into one function object. Each instance holds an integer
 * selector and a target object, and calling it runs the branch chosen by the selector against that
 * target. Most branches perform a side effect, such as hiding a loader, dismissing a dialog,
 * popping a screen or toggling conditioner power, and return Unit. Branches 5–8 and 10 return a
 * value taken from the target, and branches 22–28 build a map from remote-control button names to
 * the device's key values. Each branch casts the target to the type it expects, so a selector
 * paired with the wrong target fails with a ClassCastException.
 */
package app.camera.settings

import android.app.Application
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.alarm.AlarmDeviceFragment
import app.alarm.DeviceSectionContext
import app.alarm.IrCustomContainerFragment
import app.alarm.IrHubFragment
import app.camera.util2.showDeviceDetails
import app.command.DeviceCommands
import app.device.ui.EventsHubPresenter
import app.devices.types.ViewModelHolder
import app.helpers.AppHelper
import app.home2.RemoteKeyLayout
import app.ir.fragments.ConditionerActionsFragment
import app.ir.fragments.ConditionerFragment
import app.syrabex.DashboardPresenter
import app.syrabex.LightItemViewHolder
import app.syrabex.RoomViewHolder
import groupsettings.DeviceGroupSettingsFragment
import app.devicegroup.DeviceGroupTitleEditorFragment
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.RoomsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseTimezonesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatImageInspectionFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.messagebubble.CyberixMediaGroup
import org.cyberix.android.feature.auth.ui.captcha.ForgotAuthFragment
import org.cyberix.android.feature.camera.ui.settings.MicrophoneSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.MotionDetectorSensitivityFragment
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo
import storage.ArchiveSelector
import supportchat.SupportChatViewModel

/**
 * Function object that captures a selector and a target, so one class can be passed wherever a
 * no-argument callback returning a value is needed. Both fields are fixed at construction, so an
 * instance always runs the same branch on the same object.
 */
class CallbackDispatcher(
    val type: Int,
    val target: Any?,
) : () -> Any? {
    /**
     * Picks the branch by type. Any value outside 0–28, negatives included, falls through to the
     * captcha refresh at the end. The result is Unit for action branches and the produced value
     * for the others.
     */
    override fun invoke(): Any? = when (type) {
        0 -> run {
            // Restores the action button after a finished request: the loader is hidden and the
            // button re-enabled, and only then are the microphone controls redrawn.
            val fragment = target as MicrophoneSettingsFragment
            (fragment.binding.actionButton as CyberixButton).hideLoading()
            (fragment.binding.actionButton as CyberixButton).isEnabled = true
            fragment.updateMicrophoneUi()
            Unit
        }
        1 -> run {
            val fragment = target as MotionDetectorSensitivityFragment
            val binding = fragment.binding
            // Binding and button are null-checked, so the loader is hidden only while the view
            // exists, but updateSensitivityUi still runs when the binding is gone.
            if (binding != null) {
                val button = binding.actionButton
                if (button != null) {
                    button.hideLoading()
                }
            }
            fragment.updateSensitivityUi()
            Unit
        }
        // Forwards to another callback object, so this dispatcher can stand in for it.
        2 -> run {
            (target as PatrolToggleAction).invoke()
            Unit
        }
        3 -> run {
            val activity = target as HouseInfoActivity
            // Leaves the house info screen through the activity's own back-stack handling.
            activity.popBackStack(true)
            Unit
        }
        4 -> run {
            val activity = target as HouseTimezonesActivity
            // Closes the timezone search on the activity.
            activity.hideSearch()
            Unit
        }
        5 -> run {
            val fragment = target as SupportChatImageInspectionFragment
            // The fragment's context must itself be an AppCompatActivity, because it supplies the
            // ViewModelStore. The view model is therefore scoped to the activity, and every
            // fragment that resolves it there gets the same SupportChatViewModel instance.
            val activity = fragment.requireContext() as AppCompatActivity
            val application = fragment.requireContext().applicationContext as Application
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            // The activity's default creation extras are passed alongside the application-backed
            // factory so that an AndroidViewModel can be built. The created view model is the
            // branch result.
            ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
                .get(SupportChatViewModel::class)
        }
        // Returns a spacing resource converted to whole pixels for the current display density.
        6 -> (target as CyberixMediaGroup).resources.getDimensionPixelSize(R.dimen.spacing_0_5x)
        7 -> run {
            val presenter = target as EventsHubPresenter
            // Initializes the lazy service before the holder is built.
            presenter.deviceService
            // The holder wraps the presenter's host, which must be an EventsHubActivity.
            ViewModelHolder(presenter.host as EventsHubActivity)
        }
        // Returns whatever peek yields from the screen bitmap cache, cast to a nullable Bitmap so
        // that an empty result passes through as null.
        8 -> (target as ScreenHistoryHandler).bitmapCache.peek() as Bitmap?
        9 -> run {
            val activity = target as RoomsActivity
            // The dialog is dismissed only when it exists and is showing. A null subscription
            // compares unequal to true and is skipped.
            if (activity.subscription?.isShowing() == true) {
                activity.subscription?.dismiss()
            }
            Unit
        }
        // Returns the result of opening the ":memory:" database name on the selector.
        10 -> (target as ArchiveSelector).openDatabase(":memory:")
        11 -> run {
            val activity = target as DeviceGroupSettingsActivity
            // Pops the group settings screen through the activity's screenshot-aware back
            // handling.
            activity.popBackStackWithScreenshot(true)
            Unit
        }
        12 -> run {
            val activity = (target as DeviceGroupTitleEditorFragment).activity as? DeviceGroupSettingsActivity
            // History is cleared only when the settings activity has no fragments left on its back
            // stack. A different host activity, or a non-empty back stack, leaves it untouched.
            if (activity != null && activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.screenshotManager?.clearHistory()
            }
            Unit
        }
        13 -> run {
            // Applies the same rule as the title editor branch, here when the group settings
            // fragment finishes.
            val activity = (target as DeviceGroupSettingsFragment).activity as? DeviceGroupSettingsActivity
            if (activity != null && activity.supportFragmentManager.backStackEntryCount == 0) {
                activity.screenshotManager?.clearHistory()
            }
            Unit
        }
        14 -> run {
            val holder = target as LightItemViewHolder<*, *>
            val item = holder.item
            // A holder with no bound item does nothing. Otherwise the device is looked up by the
            // item's nodeId through the dashboard fragment's view model and opened with that
            // fragment's context.
            if (item != null) {
                // The holder's click listener must be a DashboardPresenter, because that is the
                // only way this branch reaches the fragment.
                val presenter = holder.clickListener as DashboardPresenter<*>
                val fragment = presenter.fragment
                fragment.devicesViewModel.getDeviceByUid(item.nodeId).showDeviceDetails(
                    fragment.requireContext(),
                    true,
                    false,
                )
            }
            Unit
        }
        15 -> run {
            val headView = (target as RoomViewHolder<*>).headView
            // Flips the room header's trailing switch by writing back the negation of its current
            // state.
            AppHelper.setTrailingSwitchChecked(headView, !AppHelper.isTrailingSwitchChecked(headView))
            Unit
        }
        // Shows a snackbar saying the channel is unavailable.
        16 -> run {
            (target as DeviceSectionContext).showSnackbar(R.string.channel_unavailable)
            Unit
        }
        // Dismisses the fragment's subscription dialog if one is set. A null subscription is
        // skipped.
        17 -> run {
            (target as AlarmDeviceFragment).subscription?.dismiss()
            Unit
        }
        // Shows the no-connection hint on the IR hub screen.
        18 -> run {
            (target as IrHubFragment).showMessage(R.string.device_no_connection_hint)
            Unit
        }
        // Shows the same no-connection hint on the custom IR container screen.
        19 -> run {
            (target as IrCustomContainerFragment).showMessage(R.string.device_no_connection_hint)
            Unit
        }
        20 -> run {
            target as ConditionerFragment
            // The order matters: the command is tracked first, then powerOn is flipped, so the
            // sent command and the stored value describe the new state. Example: powerOn false
            // becomes true, "POWER_ON" is sent, "true" is stored and the buttons are redrawn.
            target.trackCommand()
            target.powerOn = !target.powerOn
            target.sendCommand(if (target.powerOn) "POWER_ON" else "POWER_OFF")
            target.setPowerValue(target.powerOn.toString())
            target.updateButtons()
            Unit
        }
        21 -> run {
            target as ConditionerActionsFragment
            target.trackCommand()
            target.powerOn = !target.powerOn
            // Same toggle as the first conditioner, but power is sent as a POWER command carrying
            // "true" or "false", and the buttons are not redrawn here.
            target.sendCommandValue("POWER", target.powerOn.toString())
            target.setPowerValue(target.powerOn.toString())
            Unit
        }
        22 -> run {
            val layout = target as RemoteKeyLayout
            // Collects the device's actions into a map from recognised titles to each action's
            // key. Actions with a null or unlisted title are skipped, and a repeated title keeps
            // the key of the last such action.
            val keyMap = HashMap<String, Any?>()
            layout.device.actions.forEach(
                { key ->
                    val hashCode = key.title
                    if (hashCode != null) {
                        // The switch narrows by hash value and equals then confirms the exact
                        // title, so only exact, case-sensitive matches are stored. Example: the
                        // title "5" hashes to 53, the char code of '5', so the 53 branch runs and
                        // equals confirms the match.
                        when (hashCode.hashCode()) {
                            -1952467514 -> if (hashCode.equals("TRACK_PREVIOS")) keyMap.put(
                                "TRACK_PREVIOS",
                                key.key
                            )
                            -1757544025 -> if (hashCode.equals("VOL_UP")) keyMap.put(
                                "VOL_UP",
                                key.key
                            )
                            -1078165330 -> if (hashCode.equals("VOL_DOWN")) keyMap.put(
                                "VOL_DOWN",
                                key.key
                            )
                            -971121397 -> if (hashCode.equals("PLAY_PAUSE")) keyMap.put(
                                "PLAY_PAUSE",
                                key.key
                            )
                            2378265 -> if (hashCode.equals("MUTE")) keyMap.put("MUTE", key.key)
                            2555906 -> if (hashCode.equals("STOP")) keyMap.put("STOP", key.key)
                            76320997 -> if (hashCode.equals("POWER")) keyMap.put("POWER", key.key)
                            1674397063 -> if (hashCode.equals("TRACK_NEXT")) keyMap.put(
                                "TRACK_NEXT",
                                key.key
                            )
                            48 -> if (hashCode.equals("0")) keyMap.put("0", key.key)
                            49 -> if (hashCode.equals("1")) keyMap.put("1", key.key)
                            50 -> if (hashCode.equals("2")) keyMap.put("2", key.key)
                            51 -> if (hashCode.equals("3")) keyMap.put("3", key.key)
                            52 -> if (hashCode.equals("4")) keyMap.put("4", key.key)
                            53 -> if (hashCode.equals("5")) keyMap.put("5", key.key)
                            54 -> if (hashCode.equals("6")) keyMap.put("6", key.key)
                            55 -> if (hashCode.equals("7")) keyMap.put("7", key.key)
                            56 -> if (hashCode.equals("8")) keyMap.put("8", key.key)
                            57 -> if (hashCode.equals("9")) keyMap.put("9", key.key)
                        }
                    }
                },
            )
            // Holds only the buttons this device defines. A button the device lacks simply has no
            // entry.
            keyMap
        }
        23 -> run {
            val commands = target as DeviceCommands
            // Maps fan-style titles to keys by comparing the title string directly. Null titles
            // are skipped, and a later duplicate overwrites an earlier one.
            val keyMap = HashMap<String, Any?>()
            commands.device.actions.forEach({ key ->
                val title = key.title
                if (title != null) {
                    when (title) {
                        "OSCILLATION" -> keyMap.put("OSCILLATION", key.key)
                        "MODE" -> keyMap.put("MODE", key.key)
                        "POWER" -> keyMap.put("POWER", key.key)
                        "SPEED" -> keyMap.put("SPEED", key.key)
                    }
                }
            })
            keyMap
        }
        24 -> run {
            val layout = target as RemoteKeyLayout
            val keyMap = HashMap<String, Any?>()
            // Unlike the other builders, an action qualifies by its key or by its title. The key
            // is checked first and used as the map name if it is listed; otherwise the title is
            // used. The stored value is always the action's key.
            val supportedKeys = setOf("POWER", "TEMP_UP", "TEMP_DOWN", "MODE")
            // Example: an action with key "MODE" maps "MODE" to "MODE" whatever its title. An
            // action with key "k7" and title "POWER" maps "POWER" to "k7". An action matching
            // neither list adds no entry.
            layout.device.actions.forEach({ action ->
                val mapKey: String? = if (supportedKeys.contains(action.key)) {
                    action.key
                } else if (supportedKeys.contains(action.title)) {
                    action.title
                } else {
                    null
                }
                if (mapKey != null) {
                    keyMap.put(mapKey, action.key)
                }
            })
            keyMap
        }
        25 -> run {
            val commands = target as DeviceCommands
            // Maps light-control titles, such as brightness, colour temperature, night light and
            // power, to keys by direct string comparison. Later duplicates win.
            val keyMap = HashMap<String, Any?>()
            commands.device.actions.forEach({ key ->
                val title = key.title
                if (title != null) {
                    when (title) {
                        "BRIGHTNESS_UP" -> keyMap.put("BRIGHTNESS_UP", key.key)
                        "BRIGHTNESS_DOWN" -> keyMap.put("BRIGHTNESS_DOWN", key.key)
                        "TEMPERATURE_LIGHT_DOWN" -> keyMap.put("TEMPERATURE_LIGHT_DOWN", key.key)
                        "NIGHTLIGHT" -> keyMap.put("NIGHTLIGHT", key.key)
                        "POWER" -> keyMap.put("POWER", key.key)
                        "TEMPERATURE_LIGHT_UP" -> keyMap.put("TEMPERATURE_LIGHT_UP", key.key)
                    }
                }
            })
            keyMap
        }
        26 -> run {
            val layout = target as RemoteKeyLayout
            // Media-only subset: it maps titles to keys like the first media builder, but without
            // the STOP or digit buttons.
            val keyMap = HashMap<String, Any?>()
            layout.device.actions.forEach(
                { key ->
                    val string = key.title
                    if (string != null) {
                        when (string) {
                            "TRACK_PREVIOS" -> keyMap.put("TRACK_PREVIOS", key.key)
                            "VOL_UP" -> keyMap.put("VOL_UP", key.key)
                            "VOL_DOWN" -> keyMap.put("VOL_DOWN", key.key)
                            "PLAY_PAUSE" -> keyMap.put("PLAY_PAUSE", key.key)
                            "MUTE" -> keyMap.put("MUTE", key.key)
                            "POWER" -> keyMap.put("POWER", key.key)
                            "TRACK_NEXT" -> keyMap.put("TRACK_NEXT", key.key)
                        }
                    }
                },
            )
            keyMap
        }
        27 -> run {
            val adapter = target as RemoteControlAdapter
            // Reads from the IR device's key table rather than the action list: entry names are
            // matched and each entry's value is stored. This requires adapter.primary to be an
            // IrDeviceInfo. An entry with a null name is skipped by returning from the lambda for
            // that entry only, so iteration continues with the next one.
            val keyMap = HashMap<String, Any?>()
            (adapter.primary as IrDeviceInfo).keys.entries.forEach(
                { entry: Map.Entry<String?, Any?> ->
                    val string = (entry.key ?: return@forEach)
                    // Names are matched case-sensitively, so mixed-case names such as "Play/Pause"
                    // and "Settings" must appear exactly that way in the table.
                    when (string.hashCode()) {
                        -1782633637 -> if (string.equals("Play/Pause")) keyMap.put(
                            "Play/Pause",
                            entry.value
                        )
                        -1550311760 -> if (string.equals("NAVIGATE_DOWN")) keyMap.put(
                            "NAVIGATE_DOWN",
                            entry.value
                        )
                        -1550083563 -> if (string.equals("NAVIGATE_LEFT")) keyMap.put(
                            "NAVIGATE_LEFT",
                            entry.value
                        )
                        -802289234 -> if (string.equals("NAVIGATE_RIGHT")) keyMap.put(
                            "NAVIGATE_RIGHT",
                            entry.value
                        )
                        -234014679 -> if (string.equals("NAVIGATE_UP")) keyMap.put(
                            "NAVIGATE_UP",
                            entry.value
                        )
                        2524 -> if (string.equals("OK")) keyMap.put(
                            "OK",
                            entry.value
                        )
                        66662 -> if (string.equals("CH+")) keyMap.put(
                            "CH+",
                            entry.value
                        )
                        66664 -> if (string.equals("CH-")) keyMap.put(
                            "CH-",
                            entry.value
                        )
                        2030823 -> if (string.equals("BACK")) keyMap.put(
                            "BACK",
                            entry.value
                        )
                        2378265 -> if (string.equals("MUTE")) keyMap.put(
                            "MUTE",
                            entry.value
                        )
                        2640344 -> if (string.equals("VOL+")) keyMap.put(
                            "VOL+",
                            entry.value
                        )
                        2640346 -> if (string.equals("VOL-")) keyMap.put(
                            "VOL-",
                            entry.value
                        )
                        69820330 -> if (string.equals("INPUT")) keyMap.put(
                            "INPUT",
                            entry.value
                        )
                        76320997 -> if (string.equals("POWER")) keyMap.put(
                            "POWER",
                            entry.value
                        )
                        297254894 -> if (string.equals("HOMEPAGE")) keyMap.put(
                            "HOMEPAGE",
                            entry.value
                        )
                        1499275331 -> if (string.equals("Settings")) keyMap.put(
                            "Settings",
                            entry.value
                        )
                        48 -> if (string.equals("0")) keyMap.put("0", entry.value)
                        49 -> if (string.equals("1")) keyMap.put("1", entry.value)
                        50 -> if (string.equals("2")) keyMap.put("2", entry.value)
                        51 -> if (string.equals("3")) keyMap.put("3", entry.value)
                        52 -> if (string.equals("4")) keyMap.put("4", entry.value)
                        53 -> if (string.equals("5")) keyMap.put("5", entry.value)
                        54 -> if (string.equals("6")) keyMap.put("6", entry.value)
                        55 -> if (string.equals("7")) keyMap.put("7", entry.value)
                        56 -> if (string.equals("8")) keyMap.put("8", entry.value)
                        57 -> if (string.equals("9")) keyMap.put("9", entry.value)
                    }
                },
            )
            keyMap
        }
        28 -> run {
            val layout = target as RemoteKeyLayout
            // TV-style set: cursor, channel, source, home, settings and digit buttons are mapped
            // from action titles to keys. It uses the same hash-then-equals matching as the first
            // media builder, and null titles are skipped.
            val keyMap = HashMap<String, Any?>()
            layout.device.actions.forEach({ key ->
                val hashCode = key.title
                if (hashCode != null) {
                    when (hashCode.hashCode()) {
                        -2077709277 -> if (hashCode.equals("SETTINGS")) keyMap.put("SETTINGS", key.key)
                        -2029723010 -> if (hashCode.equals("CHANNEL_DOWN")) keyMap.put(
                            "CHANNEL_DOWN",
                            key.key
                        )
                        -1843176421 -> if (hashCode.equals("SOURCE")) keyMap.put("SOURCE", key.key)
                        -1757544025 -> if (hashCode.equals("VOL_UP")) keyMap.put("VOL_UP", key.key)
                        -1445685385 -> if (hashCode.equals("CHANNEL_UP")) keyMap.put(
                            "CHANNEL_UP",
                            key.key
                        )
                        -1078165330 -> if (hashCode.equals("VOL_DOWN")) keyMap.put(
                            "VOL_DOWN",
                            key.key
                        )
                        -971121397 -> if (hashCode.equals("PLAY_PAUSE")) keyMap.put(
                            "PLAY_PAUSE",
                            key.key
                        )
                        -812769244 -> if (hashCode.equals("CURSOR_UP")) keyMap.put(
                            "CURSOR_UP",
                            key.key
                        )
                        2030823 -> if (hashCode.equals("BACK")) keyMap.put("BACK", key.key)
                        2223327 -> if (hashCode.equals("HOME")) keyMap.put("HOME", key.key)
                        2378265 -> if (hashCode.equals("MUTE")) keyMap.put("MUTE", key.key)
                        66129592 -> if (hashCode.equals("ENTER")) keyMap.put("ENTER", key.key)
                        76320997 -> if (hashCode.equals("POWER")) keyMap.put("POWER", key.key)
                        612299755 -> if (hashCode.equals("CURSOR_DOWN")) keyMap.put(
                            "CURSOR_DOWN",
                            key.key
                        )
                        612527952 -> if (hashCode.equals("CURSOR_LEFT")) keyMap.put(
                            "CURSOR_LEFT",
                            key.key
                        )
                        1814158291 -> if (hashCode.equals("CURSOR_RIGHT")) keyMap.put(
                            "CURSOR_RIGHT",
                            key.key
                        )
                        48 -> if (hashCode.equals("0")) keyMap.put("0", key.key)
                        49 -> if (hashCode.equals("1")) keyMap.put("1", key.key)
                        50 -> if (hashCode.equals("2")) keyMap.put("2", key.key)
                        51 -> if (hashCode.equals("3")) keyMap.put("3", key.key)
                        52 -> if (hashCode.equals("4")) keyMap.put("4", key.key)
                        53 -> if (hashCode.equals("5")) keyMap.put("5", key.key)
                        54 -> if (hashCode.equals("6")) keyMap.put("6", key.key)
                        55 -> if (hashCode.equals("7")) keyMap.put("7", key.key)
                        56 -> if (hashCode.equals("8")) keyMap.put("8", key.key)
                        57 -> if (hashCode.equals("9")) keyMap.put("9", key.key)
                    }
                }
            })
            keyMap
        }
        else -> run {
            (target as ForgotAuthFragment).refreshCaptcha()
            Unit
        }
    }
}
