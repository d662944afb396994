/*
 * Packs ten unrelated two-argument callbacks into one Function2 class. The kind selects the
 * branch, and the target is the object captured when the instance was built. Each branch casts p1,
 * p2 and target to the types it expects, so a kind paired with the wrong arguments fails with a
 * ClassCastException. Branch 5 is a Wi-Fi comparator, and the rest forward to view models,
 * constructors or the main thread. The text-search branches 0 and 1 were the stdlib's split
 * internals merged in by the shrinker and are left to the stdlib.
 */
package app.text

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import app.archive.OfferSender
import kotlin.jvm.functions.Function2
import app.camera2.RequestCounter
import app.alarm.PropertyCommandCallback
import app.colorpicker.LineCrossFullscreenDialogFragment
import app.download.DeviceState
import app.alarm.DeviceDetailsBottomFragment
import app.session.LazyProvider
import app.util2.SharedHelpers
import app.webrtc.ArchiveFragmentRunnable
import app.webrtc.WebRtcPeer
import feature.camera.wifi.ScannedWifi
import androidx.appcompat.app.AppCompatActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

/**
 * Two-argument callback whose behaviour is selected by [kind] and which works on the captured [target].
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Function2<Any?, Any?, Any?> {
    /**
     * Any kind other than 2 to 9 falls through to the final branch, which treats the target as a
     * AppCompatActivity.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        2 -> {
            val supplier = target as () -> Any?
            val generation = p1 as RequestCounter
            val natType = p2 as Function0<String>
            OfferSender(generation, natType, LazyProvider(supplier))
        }

        3 -> {
            val state = target as DeviceState
            val id = p2 as String
            // The id is returned only when it differs from the state's own id, and equal ids give
            // null.
            if (id != state.id) id else null
        }

        // Orders networks by signal level, strongest first, with the current network always first.
        5 -> {
            val currentSsid = target as String?
            val first = p1 as ScannedWifi
            val second = p2 as ScannedWifi
            val firstSsid = first.ssid
            val firstLevel = first.strength
            val secondSsid = second.ssid
            val secondLevel = second.strength
            // A negative result puts first before second. With current network "A", a first item
            // named "A" gives -1 and a second item named "A" gives 1, unless both are named "A".
            // Otherwise, strengths of 3
            // (first) and 1 (second) give 1.compareTo(3) < 0, so the stronger first item stays
            // ahead.
            if (currentSsid != null) {
                if (currentSsid == firstSsid && currentSsid != secondSsid) {
                    -1
                } else if (currentSsid == firstSsid || currentSsid != secondSsid) {
                    secondLevel.compareTo(firstLevel)
                } else {
                    1
                }
            } else {
                secondLevel.compareTo(firstLevel)
            }
        }

        6 -> {
            val fragment = target as LineCrossFragment
            val index = p1 as Int
            val newPosition = p2 as PointF
            // This returns whatever movePoint returns, and branch 7 does the same for the
            // fullscreen dialog's view model.
            fragment.viewModel.moveShapePoint(index, newPosition)
        }

        7 -> {
            val fragment = target as LineCrossFullscreenDialogFragment
            val index = p1 as Int
            val newPosition = p2 as PointF
            fragment.viewModel.moveShapePoint(index, newPosition)
        }

        8 -> {
            val peer = target as WebRtcPeer
            val first = p1 as Long
            val second = p2 as Long
            // Posting to the main looper runs the runnable later on the main thread, whichever
            // thread invoked the callback, and the callback itself returns Unit at once.
            Handler(Looper.getMainLooper()).post(ArchiveFragmentRunnable(first, second, peer))
            Unit
        }

        9 -> {
            val fragment = target as DeviceDetailsBottomFragment
            val propertyId = p1 as String
            val value = p2 as DevicePropertyValue
            val device = fragment.device
            // Without a device nothing is sent and no loading indicator is shown.
            if (device != null) {
                // The loading state is shown before the setProperty request is issued.
                fragment.showLoading()
                HomeDevicesViewModel.setProperty(
                    device.controllerId,
                    device.nodeId,
                    propertyId,
                    value,
                    PropertyCommandCallback(null, fragment, device),
                )
            }
            Unit
        }

        else -> SharedHelpers.isTouchOutsideContent(target as AppCompatActivity, p1 as Float, p2 as Float)
    }
}
