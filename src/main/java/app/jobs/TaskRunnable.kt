/*
 * Runs one deferred action chosen by kind, casting target and argument to the types that kind
 * expects. A mismatched pair throws ClassCastException. Kinds 0 to 8 cover wake-lock release, job
 * completion, scrolling, snackbars, fetch callbacks, device lists and wizard selection. Every
 * other kind updates state held by a w_2 target.
 */
package app.jobs

import android.app.job.JobParameters
import android.os.PowerManager
import androidx.core.widget.NestedScrollView
import org.cyberix.android.core.ui.ShadowSnackbar
import app.dashboard.HomeDevicesFragment
import app.dashboard.HomeFragment
import app.cytador.DeviceItem
import app.cytador.WizardMainFragment
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.ui.MessageView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.yandex.varioqub.config.OnFetchCompleteListener
import com.yandex.varioqub.config.impl.B
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import ob.u1_2
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceTypeItem
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import q1.r0_2
import app.triggers.u0_2
import app.triggers.u_2
import app.triggers.w_2
import app.triggers.z0

class TaskRunnable(val target: Any, val kind: Int, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Synchronizes on the helper. Its wake lock is released only while the AtomicBoolean
            // is true, and a null lock is skipped.
            0 -> synchronized(target as ControllerHelper) {
                if ((argument as AtomicBoolean).get()) {
                    val wakeLock = target.secondary as PowerManager.WakeLock?
                    wakeLock?.release()
                }
            }

            // Passing false tells the scheduler that the job needs no reschedule.
            1 -> (target as JobInfoSchedulerService).jobFinished(
                argument as JobParameters, false
            )

            2 -> {
                val scrollView = target as NestedScrollView
                val fragment = argument as IRDeviceBaseFragment
                scrollView.getChildAt(0)?.let { child ->
                    val availableScroll = child.height - scrollView.height
                    if (availableScroll < 0) {
                        AppHelper.animateScrollTo(scrollView, 600L, 0, fragment.K(), null)
                    } else {
                        AppHelper.animateScrollTo(scrollView, 600L, availableScroll, fragment.K(), null)
                    }
                }
            }

            3 -> {
                val activity = target as MainActivity
                val deviceName = argument as String?
                if (!deviceName.isNullOrEmpty()) {
                    activity.showSnackbar(
                        activity.getString(
                            R.string.device_added,
                            deviceName
                        )
                    )
                }
            }

            4 -> B.a(target as B, argument as OnFetchCompleteListener)
            // Rooms are read from the HomeViewModel singleton at run time, not when the task is
            // built.
            5 -> (target as HomeDevicesFragment).updateDevices(
                argument as ArrayList<Device>,
                HomeViewModel.getInstance().rooms
            )

            6 -> {
                val fragment = target as HomeFragment
                val device = argument as Device
                // The device is shown only while isReady is true. Any exception from showDevice is
                // swallowed.
                try {
                    if (fragment.isReady) {
                        fragment.showDevice(device)
                    }
                } catch (_: Exception) {
                }
            }

            7 -> {
                val wizardFragment = target as WizardMainFragment
                val deviceItem = argument as DeviceItem
                val itemType = deviceItem.type
                // Item types 6, 0, 1 and 12 open a fragment on the listener, which must be a
                // MainBottomSheet, and return before reporting. The fragment type is 19 when
                // calledFrom is NO_ZWAVE_HUBS, and the item type otherwise.
                if (itemType == 6 || itemType == 0 || itemType == 1 || itemType == 12) {
                    if (wizardFragment.calledFrom == CalledFrom.NO_ZWAVE_HUBS) {
                        (wizardFragment.listener as MainBottomSheet).showFragmentForType(
                            19, true
                        )
                        return
                    } else {
                        (wizardFragment.listener as MainBottomSheet).showFragmentForType(
                            itemType, true
                        )
                        return
                    }
                }
                // All other types are reported first and then passed to onItemSelected.
                reportAddDeviceTypeItem(wizardFragment.requireContext(), deviceItem)
                wizardFragment.onItemSelected(itemType)
            }

            8 -> {
                val messageView = target as MessageView
                val function0 = argument as (() -> Any?)?
                if (!messageView.view.isAttachedToWindow) {
                    return
                } else if (function0 != null) {
                    function0.invoke()
                } else {
                    ShadowSnackbar(
                        R.string.favorite_device_request_error,
                        null,
                        messageView.view
                    ).showSnackbar()
                }
            }

            else -> {
                val player = target as w_2
                val update = argument as y3.w_2
                // J is reduced by update.b, and the rest of this branch runs only when J is
                // exactly 0. With update.c set, K takes update.d and L is raised, which enables
                // the discontinuity check below.
                player.J -= update.b
                if (update.c) {
                    player.K = update.d
                    player.L = true
                }

                if (player.J == 0) {
                    val trigger = update.e as u0_2
                    val newTimeline = trigger.a
                    var notifyDiscontinuity = false
                    var windowIndex = -1
                    // windowIndex and positionUs keep these starting values unless a discontinuity
                    // is found.
                    var positionUs = -9223372036854775807L

                    // When p0's timeline was non-empty and the new one is empty, q0 and r0 are
                    // reset.
                    if (!player.p0.a.p() && newTimeline.p()) {
                        player.q0 = -1
                        player.r0 = 0L
                    }

                    if (!newTimeline.p()) {
                        val timelines = Arrays.asList(*(newTimeline as z0).h)
                        // Each entry of the z0's h array is assigned to the matching entry of q,
                        // so both must have the same length.
                        u1_2.z(timelines.size == player.q.size)
                        for (i in 0 until timelines.size) {
                            (player.q[i] as u_2).b = timelines[i] as r0_2
                        }
                    }

                    if (player.L) {
                        val isTimelineEmpty = trigger.a.p() && player.p0.a.p()
                        val isMiddleOfClip = trigger.b == player.p0.b &&
                                trigger.d == player.p0.s

                        // A discontinuity is reported unless both timelines are empty, or unless
                        // trigger.b and trigger.d equal p0.b and p0.s.
                        val needsDiscontinuity = !isTimelineEmpty && !isMiddleOfClip

                        if (needsDiscontinuity) {
                            notifyDiscontinuity = true
                            windowIndex = player.G()

                            // For a non-empty timeline with trigger.b.b() false, g fills p, and
                            // the position becomes trigger.d plus p.e. For example, 2000 and 500
                            // give 2500. Otherwise trigger.d is used as is.
                            if (!newTimeline.p() && !trigger.b.b()) {
                                newTimeline.g(trigger.b.a, player.p)
                                positionUs = trigger.d + player.p.e
                            } else {
                                positionUs = trigger.d
                            }
                        }
                    }

                    // L is cleared on every update that reaches zero, so one raised flag leads to
                    // at most one check.
                    player.L = false

                    player.l0(
                        trigger, 1, notifyDiscontinuity,
                        player.K, positionUs,
                        windowIndex, false
                    )
                }
            }
        }
    }
}
