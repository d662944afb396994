/*
 * Adapts many one-argument callbacks into a single Function1 class: each instance pairs an integer
 * kind with a fixed target, and invoke casts both the target and the argument to the types that
 * kind expects before acting. Most branches forward the argument, sometimes converted, to a
 * callback, fragment, view model or picker held as the target, and log along the way. The kind
 * must match the target's real type, because every branch casts without checking and a mismatch
 * throws ClassCastException. Most branches return Unit. Kinds 12 and 17 return null, and unknown
 * kinds take the same path as kind 27.
 */
package app.gateway

import abilities.AbilityPosted
import abilities.AbilityResult
import app.camera2.LiveAction
import app.ui.ClickHandler
import android.widget.Toast
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import authflow.AuthResult
import authflow.EmailRequired
import app.auth.state.FailedEvent
import authflow.Idle
import app.dispatch.DelegatingCallback
import app.dispatch4.ConnectionRunnable
import app.dispatch4.ScreenViewHolder
import app.eventutil.DeviceEventHelper
import dialogs.DismissAction
import listeners.BackListener
import app.auth2.LocalTokenCallback
import app.auth2.StateCallback
import app.auth2.TunnelSessionTask
import api.connection.ConnectListener
import api.connection.Effect
import api.connection.LocalPlatformCreds
import api.connection.NotifyError
import logging.Logger
import app.network2.SslSocketFactoryProvider
import app.form.state.PlatformVersionCheck
import platformsync.PostFailureCallback
import prefs.DailyPrefsStore
import app.resource.Resource
import app.resource.ResourceStatus
import app.scripts.ui.ScriptStepFragment
import steppicker.CameraDialogAction
import app.scripts.ui.CameraPickItem
import steppicker.CameraPickListener
import steppicker.ChannelFragment
import steppicker.DurationPickerFragment
import stories.ContentState
import stories.StoriesViewModel
import stories.ViewState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog as DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.OperationProcessFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment
import org.cyberix.android.feature.stories.ui.OpportunitiesMainFragment
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import java.time.LocalDateTime

/**
 * Single-argument callback that runs the handler selected by [kind] against [target].
 */
class ActionDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) :
    Function1<Any?, Any?> {

    /**
     * Wraps a plain callback as kind 5, so each argument is cast to Resource and passed straight
     * through to it.
     */
    constructor(callback: Function1<Any?, Any?>) : this(5, callback)

    /**
     * The target is fixed when the instance is built, while p1 changes with every event. A wrong
     * p1 type throws at its cast before the branch does any work.
     */
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                // The checked flag reaches the holder's state only when that state is non-null. A
                // null state makes the call do nothing.
                val holder = target as ScreenViewHolder
                val checked = p1 as Boolean
                (holder.state as BackListener?)?.invoke(checked)
                return unit
            }

            1 -> {
                val callback = target as ScriptsMainCallback
                callback.invoke(p1 as Boolean)
                return unit
            }

            2 -> {
                val onFailure = target as PostFailureCallback
                // The throwable is logged before the failure callback runs. If p1 is not a
                // Throwable, the cast throws and nothing is logged or called.
                Logger.tree.error(p1 as Throwable, "postLocalPlatformParameters failed")
                onFailure.invoke()
                return unit
            }

            3 -> {
                val fragment = target as AuthSocialNetworksFragment
                val result = p1 as AuthResult
                // Only EmailRequired and FailedEvent are handled. Both hide progress and reset the
                // email-binding state to Idle; then one navigates to the email screen and the
                // other shows a short error toast. Any other result is ignored.
                when (result) {
                    is EmailRequired -> {
                        fragment.hideProgress()
                        fragment.emailBindingFlow.state.value = Idle
                        fragment.navController()
                            .navigate(R.id.authSocialEmailFragment, null, null)
                    }

                    is FailedEvent -> {
                        fragment.hideProgress()
                        fragment.emailBindingFlow.state.value = Idle
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.error_cant_login,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    else -> {}
                }
                return unit
            }

            4 -> {
                val handler = target as ClickHandler
                // The handler runs only on SUCCESS; loading and error statuses are dropped.
                if ((p1 as Resource<*>).status == ResourceStatus.SUCCESS) {
                    handler.invoke()
                }
                return unit
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as Function1<Any?, Any?>
                val resource = p1 as Resource<*>
                callback.invoke(resource)
                return unit
            }

            6 -> {
                val activity = target as ControllersWizardActivity
                activity.finish()
                return unit
            }

            7 -> {
                val fragment = target as CameraStepFragment
                val resource = p1 as Resource<*>
                // Every status is logged, but only SUCCESS with a non-empty camera list calls
                // getSelectedCamera. An empty list leaves the selection untouched.
                Logger.tree.debug("handleCameras %s", resource.status)
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        if (fragment.mCamerasViewModel.cameras.isNotEmpty()) {
                            fragment.getSelectedCamera()
                        }
                    }

                    else -> {}
                }
                return unit
            }

            8 -> {
                val fragment = target as DurationPickerFragment
                val time = (p1 as LocalDateTime).toLocalTime()
                // The date part is dropped and the time of day is summed in seconds, so the button
                // is enabled only for a positive duration. For example, 00:00:00 gives 0 and
                // disables it, while 00:01:30 gives 90 and enables it.
                fragment.binding!!.button.setEnabled(!(time.hour * 3600 + time.minute * 60 + time.second <= 0))
                return unit
            }

            9 -> {
                val sheet = target as ChannelFragment
                val item = p1 as CameraPickItem
                // The listener is looked up two fragment levels up. If either parent is missing or
                // is not a CameraPickListener, the pick is ignored.
                val listener = sheet.parentFragment?.parentFragment as? CameraPickListener
                if (listener != null) {
                    val cameraId = item.id
                    // The listener is then cast to NotificationStepFragment, and the picked
                    // camera's archive status decides the outcome.
                    val fragment = listener as NotificationStepFragment
                    when (fragment.camerasViewModel.getArchiveStatus(cameraId)) {
                        // Only an available archive commits and refreshes the selection. It then
                        // pops back to the script screen when the direct parent is a
                        // ScriptStepFragment.
                        ArchiveStatus.AVAILABLE -> {
                            fragment.selectedCameraId = cameraId
                            fragment.updateCameraSelection()
                            (sheet.parentFragment as? ScriptStepFragment)?.popToScriptFragment()
                        }

                        // When events are off, a dialog offers settings. Its summary text depends
                        // on whether PlatformVersionCheck reports version 24 support, and its
                        // CameraDialogAction carries the camera id with 0 as the last argument.
                        ArchiveStatus.SL_EVENTS_OFF -> fragment.showConfirmDialog(
                            fragment.getString(
                                if (!PlatformVersionCheck.isVersion24Supported()) R.string.cache_mode_error_summary_new else R.string.cache_mode_error_summary
                            ),
                            fragment.getString(R.string.camera_alert_dialog_title),
                            fragment.getString(R.string.go_to_settings),
                            true,
                            CameraDialogAction(fragment, cameraId, 0)
                        )

                        // A missing archive disk and a missing SD card only show an OK dialog.
                        // They pass false and a DismissAction instead of a CameraDialogAction, so
                        // no settings action is offered.
                        ArchiveStatus.SL_HAS_NO_ARCHIVE -> fragment.showConfirmDialog(
                            fragment.getString(R.string.no_active_archive_disk),
                            fragment.getString(R.string.camera_alert_dialog_title),
                            fragment.getString(R.string.ok_string),
                            false,
                            DismissAction(0)
                        )

                        ArchiveStatus.NO_SD_CARD -> fragment.showConfirmDialog(
                            fragment.getString(R.string.sd_card_is_not_inserted),
                            fragment.getString(R.string.camera_alert_dialog_title),
                            fragment.getString(R.string.ok_string),
                            false,
                            DismissAction(0)
                        )

                        // Missing record storage offers settings like the events-off case, but
                        // builds its CameraDialogAction with 1. Statuses not listed here show
                        // nothing.
                        ArchiveStatus.NO_RECORD_STORAGE -> fragment.showConfirmDialog(
                            fragment.getString(R.string.camera_alert_dialog_summary),
                            fragment.getString(R.string.camera_alert_dialog_title),
                            fragment.getString(R.string.go_to_settings),
                            true,
                            CameraDialogAction(fragment, cameraId, 1)
                        )

                        else -> {}
                    }
                }
                return unit
            }

            10 -> {
                val fragment = target as NotificationStepFragment
                // Turning the camera off also clears the selected id to an empty string, so
                // turning it back on starts with no camera chosen. The selection view is refreshed
                // in both cases.
                fragment.cameraEnabled = p1 as Boolean
                if (!fragment.cameraEnabled) {
                    fragment.selectedCameraId = ""
                }
                fragment.updateCameraSelection()
                return unit
            }

            11 -> {
                val fragment = target as TimeStepFragment
                // Only the time of day is kept, and the save button is recomputed after every
                // change.
                fragment.selectedTime = (p1 as LocalDateTime).toLocalTime()
                fragment.updateSaveButton()
                return unit
            }

            12 -> {
                val fragment = target as VoiceControlStepFragment
                (fragment.binding.saveAction as CyberixButton).setEnabled(p1 as Boolean)
                (fragment.binding.commandName as CyberixTextInputWithChipsLayout).getVoiceHint().update()
                // Unlike most kinds, this branch returns null instead of Unit.
                return null
            }

            13 -> {
                val fragment = target as ChooseDeviceClassFragment
                (fragment.chooseDeviceBinding.button as CyberixButton).setEnabled(!(p1 as EDeviceClassType? == null))
                return unit
            }

            14 -> {
                val fragment = target as DeviceProcessAddingFragment
                fragment.consumePendingController()
                return unit
            }

            15 -> {
                val fragment = target as OperationProcessFragment
                // Checks the adding operation whose id comes from SslSocketFactoryProvider. The
                // two callbacks are a DelegatingCallback of kind 25 over this fragment and a
                // DeviceActionHandler of kind 1.
                fragment.wizardViewModel().checkOperation(
                    SslSocketFactoryProvider.getAddingOperationId(),
                    DelegatingCallback(25, fragment),
                    DeviceActionHandler(1)
                )
                return unit
            }

            16 -> {
                val picker = target as CyberixDayPicker
                val everyDay = p1 as Boolean
                // Events that arrive while the picker is setting its own every-day flag are
                // ignored. This keeps programmatic changes from feeding back into the day buttons
                // and the change listener.
                if (!picker.updatingEveryDay) {
                    if (everyDay) {
                        for (button in picker.dayButtons) {
                            button.setSelected(true)
                        }
                    } else {
                        // Clearing every-day restores the stored picked indices, or deselects all
                        // buttons when none are stored. For example, picked [0, 2] leaves only the
                        // first and third buttons selected.
                        val picked = picker.pickedIndices ?: emptyList()
                        picker.dayButtons.forEachIndexed { index, button ->
                            button.setSelected(picked.contains(index))
                        }
                    }
                    // The listener is told only after all buttons reflect the new state, and never
                    // while the picker is updating itself.
                    val listener = picker.onCheckedChange
                    if (listener != null) {
                        listener.invoke()
                    }
                }
                return unit
            }

            17 -> {
                // Keeps only today's value in every set-valued preference and stores how many remain.
                val store = target as DailyPrefsStore
                val prefs = p1 as MutablePreferences
                val counterKey = DailyPrefsStore.COUNTER_KEY
                var count = 0L
                // Only set-valued entries are rewritten or removed; the counter and other non-set
                // entries are left as they are.
                for (entry in prefs.asMap().entries) {
                    if (entry.value is Set<*>) {
                        @Suppress("UNCHECKED_CAST")
                        val key = entry.key as Preferences.Key<Set<String>>
                        val value = entry.value as Set<*>
                        // Today's key is taken from the current time. A set such as {older, today}
                        // becomes {today} and adds 1 to the count, while a set without today is
                        // removed entirely.
                        val day = store.dayKey(System.currentTimeMillis())
                        if (value.contains(day)) {
                            prefs[key] =
                                java.util.Collections.unmodifiableSet(
                                    java.util.HashSet(
                                        listOf(
                                            day
                                        )
                                    )
                                )
                            count++
                        } else {
                            prefs.remove(key)
                        }
                    }
                }
                // With no surviving sets, the counter key is removed rather than stored as 0.
                if (count == 0L) {
                    prefs.remove(counterKey)
                } else {
                    prefs[counterKey] = count
                }
                return null
            }

            18 -> {
                val fragment = target as OpportunitiesMainFragment
                // A true flag re-renders the current view-model state and switches content to
                // ADVANCED. False shows the error view only when nothing is already displayed, so
                // existing content stays visible.
                if (p1 as Boolean) {
                    fragment.renderState(fragment.viewModel.state.value as Resource<*>?)
                    fragment.viewModel.setContentState(ContentState.ADVANCED)
                } else if (!fragment.hasContent()) {
                    fragment.setViewState(ViewState.ERROR)
                }
                return unit
            }

            19 -> {
                val viewModel = target as StoriesViewModel
                if (p1 as Boolean) {
                    // Pending viewed stories are cleared only on success; on false they stay
                    // pending.
                    viewModel.pendingViewed.clear()
                    Logger.tree.debug("Success mark story as viewed")
                }
                return unit
            }

            20 -> {
                val runnable = target as ConnectionRunnable
                runnable.run()
                return unit
            }

            21 -> {
                val action = target as LiveAction
                val result = p1 as AbilityResult
                // Any result other than AbilityPosted is logged as an error that includes the
                // result; success is logged at info level.
                if (result !is AbilityPosted) {
                    Logger.tree.error("Error posting ability %s: %s", action.getActionName(), result)
                } else {
                    Logger.tree.info(
                        "Changed camera value for ability %s",
                        action.getActionName()
                    )
                }
                return unit
            }

            22 -> {
                val callback = target as StateCallback
                // The device is converted to device info before it reaches the callback.
                callback.invoke(DeviceEventHelper.toDeviceInfo(p1 as Device))
                return unit
            }

            23 -> {
                val callback = target as LocalTokenCallback
                val parameters = p1 as LocalPlatformParameters
                // Copies username, password and usn from the parameters into the credentials
                // handed to the callback.
                callback.invoke(
                    LocalPlatformCreds(
                        parameters.username,
                        parameters.password,
                        parameters.usn
                    )
                )
                return unit
            }

            24 -> {
                val callback = target as StateCallback
                // Forwards the throwable unchanged, without logging.
                callback.invoke(p1 as Throwable)
                return unit
            }

            25 -> {
                val callback = target as StateCallback
                callback.invoke(p1 as Throwable)
                return unit
            }

            26 -> {
                val effect = target as Effect
                val listener = p1 as ConnectListener
                // Here the roles are reversed: the target is the effect and the argument is the
                // listener. The effect must be a NotifyError, and its reason becomes the message
                // of the RuntimeException reported as the connection failure.
                listener.onFailed(RuntimeException((effect as NotifyError).reason))
                return unit
            }

            27 -> {
                val task = target as TunnelSessionTask
                task.invoke()
                return unit
            }

            28 -> {
                val callback = target as StateCallback
                val error = p1 as Throwable
                // The failure is logged first and then forwarded unchanged to the callback.
                Logger.tree.error(error, "LocalServer auth failed")
                callback.invoke(error)
                return unit
            }

            else -> {
                // Any kind outside 0 to 28 runs the target as a TunnelSessionTask, like kind 27,
                // and ignores the argument.
                val task = target as TunnelSessionTask
                task.invoke()
                return unit
            }
        }
    }
}
