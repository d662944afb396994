// DefaultDelay is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.camera.util2

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.navigation.NavController
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveRange
import app.camera2.DetectionType
import app.camera2.Idle
import app.camera2.PlayerState
import app.camera2.StorageKind
import app.camera2.StreamQuality
import app.camera2.TimelineMode
import app.helpers.AppHelper
import app.network2.SslSocketFactoryProvider
import app.records.RecordKeys
import org.cyberix.android.iotapi.entity.house.ErrorMessage as ErrorBody
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.ByteString.Companion.encode
import org.cyberix.android.app.smart_home.ui.activity.camera.download.RecordDownloadService
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptSourcesCallable
import org.cyberix.android.app.smart_home.utils.ControllerStatus.Statuses
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSwitchMaterial
import retrofit2.Response
import java.nio.charset.Charset
import java.util.WeakHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class CameraHelpers {

    abstract fun setText(text: String)

    abstract fun setItems(items: ArrayList<*>)

    companion object {

        @JvmStatic
        fun handleKeyEvent(keyEventHandler: androidx.core.view.KeyEventDispatcher.Component?, event: KeyEvent): Boolean {
            // A null handler means the event is reported as not handled.
            return keyEventHandler?.superDispatchKeyEvent(event) ?: false
        }

        @JvmStatic
        fun parseStatus(status: String): Statuses {
            // Each known status name is compared in turn, and the first match wins.
            val controllerStatus: Statuses = Statuses.CONNECTED

            if (status == controllerStatus.getStatus()) {
                return controllerStatus
            }
            if (status == Statuses.DISCONNECTED.getStatus()) {
                return Statuses.DISCONNECTED
            }
            if (status == Statuses.FAILED.getStatus()) {
                return Statuses.FAILED
            }
            if (status == Statuses.NEW.getStatus()) {
                return Statuses.NEW
            }
            if (status == Statuses.REMOVING.getStatus()) {
                return Statuses.REMOVING
            }
            if (status == Statuses.SYNC_IN_PROGRESS.getStatus()) {
                return Statuses.SYNC_IN_PROGRESS
            }
            if (status == Statuses.VIRTUAL.getStatus()) {
                return Statuses.VIRTUAL
            }
            if (status == Statuses.BACKUP_IN_PROGRESS.getStatus()) {
                return Statuses.BACKUP_IN_PROGRESS
            }
            // Any unmatched string, including an empty one, is treated as disconnected rather than
            // rejected.
            return Statuses.DISCONNECTED
        }

        @JvmStatic
        fun findSwitchMaterial(view: View): CyberixSwitchMaterial? {
            if (view is CyberixSwitchMaterial) {
                return view
            }

            if (view is ViewGroup) {
                val count = (0 until view.childCount).iterator()

                while (count.hasNext()) {
                    val switchMaterial = findSwitchMaterial(
                        view.getChildAt(count.nextInt())
                    )
                    if (switchMaterial != null) {
                        return switchMaterial
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun isInProgress(state: PlayerState): Boolean {
            // Only these four states count as in progress; every other state, including finished
            // or failed ones, returns false.
            return state == PlayerState.PREPARING ||
                state == PlayerState.QUEUED ||
                state == PlayerState.DOWNLOADING ||
                state == PlayerState.DEFERRED
        }

        @JvmStatic
        fun createRecordQuery(
            startTime: Long,
            endTime: Long,
            source: StorageKind,
            kind: TimelineMode,
            detectionType: DetectionType?,
            uuid: String?,
            mjpegSdpExchangeUrl: String?,
            mjpegPlayUrl: String?,
            utc: Long,
            recordFile: String?,
            recordSize: Long?,
            recordDuration: Long?,
            type: String?,
            status: String?,
            vsaId: String?,
            isSyncFinished: Boolean,
            isExporting: Boolean,
            isBackupFinished: Boolean
        ): ArchiveCellUi {
            // Chooses the two trailing cell flags. An unsynced record gets both false. An SD
            // record copies isExporting and isBackupFinished. An EVI record gets true and false in
            // both timeline modes. Any other source throws.
            val (isDownloading, isDeleting) = when {
                !isSyncFinished -> Pair(false, false)

                source == StorageKind.SD -> isExporting to isBackupFinished

                source == StorageKind.EVI -> when (kind) {
                    TimelineMode.RANGE,
                    TimelineMode.EVENT -> Pair(
                        true,
                        false
                    )
                }

                else -> throw NoWhenBranchMatchedException()
            }

            // Every new cell starts in the Idle state whatever its other flags say.
            return ArchiveCellUi(
                startTime,
                endTime,
                source,
                kind,
                detectionType ?: DetectionType.UNKNOWN,
                uuid.orEmpty(),
                mjpegSdpExchangeUrl.orEmpty(),
                mjpegPlayUrl.orEmpty(),
                utc,
                recordFile,
                recordSize,
                recordDuration,
                type,
                status,
                vsaId,
                Idle.INSTANCE,
                isDownloading,
                isDeleting
            )
        }

        @JvmStatic
        fun updateSwitchChecked(listItem: CyberixListItem, checked: Boolean) {
            // Writes only on a real change, so a repeated call with the same value leaves the
            // switch untouched.
            if (AppHelper.isTrailingSwitchChecked(listItem) != checked) {
                AppHelper.setTrailingSwitchChecked(listItem, checked)

                val findSwitchMaterial = findSwitchMaterial(listItem)
                if (findSwitchMaterial != null) {
                    // Snaps the switch drawables to the new state, so a change made from code
                    // shows without the toggle animation.
                    findSwitchMaterial.jumpDrawablesToCurrentState()
                }
            }
        }

        @JvmStatic
        fun countAvailableItems(selection: androidx.media3.exoplayer.trackselection.BaseTrackSelection): androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions {
            // The clock is read once, so every index is judged against the same instant.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val length = selection.length()
            var count = 0
            // Counts the track indices excluded at that instant; one location with none excluded,
            // the track count and the excluded count make the fallback options.
            for (index in 0 until length) {
                if (selection.isTrackExcluded(index, elapsedRealtime)) {
                    count++
                }
            }
            return androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions(1, 0, length, count)
        }

        @JvmStatic
        fun isNotConnected(): Boolean {
            return !SslSocketFactoryProvider.deviceSettings.isConnected()
        }

        @JvmStatic
        fun qualityLabel(resources: Resources, wireValue: String): String {
            // UNKNOWN gives an empty label rather than a placeholder string, and any other value
            // throws.
            val quality: StreamQuality = StreamQuality.parse(wireValue)
            return when (quality) {
                StreamQuality.LOW -> resources.getString(R.string.feature_camera_quality_low)
                StreamQuality.MEDIUM -> resources.getString(R.string.feature_camera_quality_medium)
                StreamQuality.HIGH -> resources.getString(R.string.feature_camera_quality_high)
                StreamQuality.UNKNOWN -> ""
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun setPopupOverlapAnchor(popup: PopupWindow, overlap: Boolean) {
            androidx.core.widget.PopupWindowCompat.setOverlapAnchor(popup, overlap)
        }

        @JvmStatic
        fun setWindowLayoutType(window: PopupWindow, layoutType: Int) {
            window.windowLayoutType = layoutType
        }

        @JvmStatic
        fun showAsDropDown(popup: PopupWindow, anchor: View, xOffset: Int, yOffset: Int, gravity: Int) {
            popup.showAsDropDown(anchor, xOffset, yOffset, gravity)
        }

        @JvmStatic
        fun firstWithoutSecond(first: Boolean, second: Boolean): Int {
            // Returns 1 only for first true with second false; the other three combinations give
            // 0.
            if (first && !second) {
                return 1
            }
            return 0
        }

        @JvmStatic
        fun basicCredentials(username: String, password: String, charset: Charset): String {
            val usernameAndPassword = "$username:$password"
            // Builds the standard HTTP Basic header value. For example, user and pass become
            // "user:pass", which is Base64 encoded in the given charset and prefixed with "Basic
            // ".
            val encoded = usernameAndPassword.encode(charset).base64()
            return "Basic $encoded"
        }

        @JvmStatic
        fun createRecordCancelIntent(context: Context, cameraId: String, recordKey: String): PendingIntent? {
            // A key that cannot be parsed into a start and end time yields no intent at all.
            val timeRange = RecordKeys.parse(recordKey) ?: return null
            val startMs: Long = timeRange.first
            val endMs: Long = timeRange.second

            val intent = Intent(context, RecordDownloadService::class.java)
            intent.setAction("org.cyberix.android.app.smart_home.action.RECORD_DOWNLOAD_CANCEL")
            intent.putExtra(
                "record_download_cancel_camera_id",
                cameraId
            )
            intent.putExtra(
                "record_download_cancel_start_time",
                startMs
            )
            intent.putExtra(
                "record_download_cancel_end_time",
                endMs
            )
            // The request code is a hash of camera id and time range. Masking with 0x7FFFFFFF
            // clears the sign bit, so the code is never negative. Cancel intents for different
            // records get different codes, so they do not overwrite each other as pending intents.
            return PendingIntent.getService(
                context,
                (cameraId + "|" + startMs + "|" + endMs).hashCode() and 0x7FFFFFFF,
                intent,
                201326592
            )
        }

        // Binomial coefficient n over r, dividing as it multiplies to keep the values small.
        @JvmStatic
        fun combinations(n: Int, r: Int): Int {
            // Treats the larger of r and n-r as the factor that cancels, and divides only by the
            // smaller. For n=5, r=2 the loop multiplies 5 and 4 while dividing by 1 and 2, giving
            // 5 and then 10. The second loop has no divisors left, so the result is 10. It expects
            // 0 <= r <= n.
            var maxDenominator = r
            var minDenominator = n - r
            if (minDenominator > maxDenominator) {
                val swap = minDenominator
                minDenominator = maxDenominator
                maxDenominator = swap
            }
            var value = 1
            var divisor = 1
            var factor = n
            while (factor > maxDenominator) {
                value *= factor
                // Each division comes right after a multiplication. A product of k consecutive
                // integers is divisible by k!, so every intermediate value stays whole.
                if (divisor <= minDenominator) {
                    value /= divisor
                    divisor++
                }
                factor--
            }
            // Finishes any divisors left over when the falling factors run out before
            // minDenominator does.
            while (divisor <= minDenominator) {
                value /= divisor
                divisor++
            }
            return value
        }

        @JvmStatic
        fun createScriptsCompletable(list: ArrayList<*>): io.reactivex.Completable {
            // An empty list returns a fixed instance without creating a callable.
            if (list.isEmpty()) {
                return io.reactivex.Completable.complete()
            }
            val callable = ScriptSourcesCallable(list, 0)
            return io.reactivex.Completable.fromCallable(callable)
        }

        @JvmStatic
        fun createIdentityHashInsertQuery(identityHash: String): String {
            // Uses the fixed row id 42, so INSERT OR REPLACE keeps a single row and overwrites its
            // previous identity hash.
            return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$identityHash')"
        }

        // Suspends for timeMillis; a non-positive value returns at once and Long.MAX_VALUE never resumes.
        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        suspend fun delay(timeMillis: Long) {
            if (timeMillis <= 0L) return
            return suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
                if (timeMillis < Long.MAX_VALUE) {
                    // Timing is handed to the dispatcher's Delay, or to the default one, and the
                    // continuation is resumed after timeMillis.
                    delayOf(continuation.context).scheduleResumeAfterDelay(timeMillis, continuation)
                }
            }
        }

        @JvmStatic
        fun resolveDestination(destinationId: Int, first: Boolean, second: Boolean): Int {
            // The given destination is kept only when both flags are true; otherwise navigation
            // falls back to the root main fragment.
            if (first && second) {
                return destinationId
            }
            return R.id.rootMainFragment
        }

        @JvmStatic
        fun setViewNavController(view: View, controller: NavController?) {
            // Stores the controller in the same tag that findViewNavController reads, so
            // descendant views can find it. Passing null removes it.
            view.setTag(R.id.nav_controller_view_tag, controller)
        }

        @JvmStatic
        fun requireActivityNavController(activity: Activity, viewId: Int): NavController {
            // requireViewById throws when no view has this id, before any controller lookup
            // happens.
            val view = activity.requireViewById<View>(viewId)
            return findViewNavController(view)
                ?: throw IllegalStateException("Activity $activity does not have a NavController set on $viewId")
        }

        @JvmStatic
        fun requireNavController(view: View): NavController {
            // Throws instead of returning null, for callers that cannot continue without a
            // controller.
            return findViewNavController(view)
                ?: throw IllegalStateException("View $view does not have a NavController set")
        }

        // Walks up from the view through its parents and returns the first NavController tag found.
        @JvmStatic
        fun findViewNavController(view: View): NavController? {
            return generateSequence(view) { it.parent as? View }
                .map { it.getTag(R.id.nav_controller_view_tag) as? NavController }
                .filterNotNull()
                .firstOrNull()
        }

        @JvmStatic
        fun extractErrorMessage(response: Response<*>): String {
            // Only a 400 response has its error body examined. For any other code the HTTP reason
            // message is returned, or "Empty message" when it is blank.
            val raw = response.raw()
            val message = raw.message
            if (raw.code != 400) {
                if (!message.isBlank()) {
                    return message
                }
            } else {
                val errorBody = response.errorBody()
                if (errorBody == null) {
                    if (!message.isBlank()) {
                        return message
                    }
                } else {
                    try {
                        // A parsed error body is handled like a parse failure below.
                        if (Gson().fromJson(errorBody.string(), ErrorBody::class.java) != null) {
                            throw ClassCastException()
                        }
                        if (!message.isBlank()) {
                            return message
                        }
                    } catch (e: Exception) {
                        // Any failure, whether bad JSON or an I/O error while reading, is logged
                        // before the fallback message is returned.
                        timber.log.Timber.w(e, "Failed to parse camera update error body")
                        return if (message.isBlank()) "Empty message" else message
                    }
                }
            }
            return "Empty message"
        }

        @OptIn(InternalCoroutinesApi::class)
        @JvmStatic
        fun delayOf(context: CoroutineContext): Delay {
            // Uses the dispatcher in the context when it implements Delay, for example a test
            // dispatcher with virtual time; otherwise it falls back to DefaultDelay.
            val element = context[ContinuationInterceptor]
            val delay = element as? Delay
            return delay ?: DefaultDelay
        }

        // Reads a finished future, retrying on interrupts and restoring the interrupt flag afterwards.
        @JvmStatic
        @Throws(ExecutionException::class)
        fun <V> getDone(future: Future<V>): V {
            // Calling this on an unfinished future is a precondition error, so get() below never
            // waits for a result.
            if (!future.isDone) {
                throw IllegalStateException(com.google.common.base.Strings.lenientFormat("Future was expected to be done: %s", future))
            }
            var interrupted = false
            try {
                while (true) {
                    try {
                        // An ExecutionException from a failed future passes straight to the
                        // caller.
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) {
                    // Restores the interrupt swallowed by the retry loop, so later code on this
                    // thread still sees it.
                    Thread.currentThread().interrupt()
                }
            }
        }

        // Sums binomial counts over the bucket sizes, bounded by capacity.
        @JvmStatic
        fun countCombinations(buckets: IntArray, capacity: Int, onlyNonEmpty: Boolean): Int {
            // total starts as the sum of all bucket sizes and shrinks as each bucket is processed.
            var total = 0
            for (b in buckets) {
                total += b
            }
            val length = buckets.size
            var index = 0
            var value = 0
            var narrowMask = 0
            while (true) {
                val last = length - 1
                // The last bucket is never iterated, so fewer than two buckets return 0.
                if (index >= last) {
                    return value
                }
                val bit = 1 shl index
                narrowMask = narrowMask or bit
                var width = 1
                // Tries each width from 1 up to one below this bucket's size. It counts the ways
                // the remaining amount can be split across the later buckets, using
                // combinations(remaining-1, buckets left-1).
                while (width < buckets[index]) {
                    val remaining = total - width
                    val elements = length - index
                    val rest = elements - 2
                    var route = combinations(remaining - 1, rest)
                    // narrowMask holds this bucket's bit only during its first width. The
                    // onlyNonEmpty correction therefore applies from the second width onward.
                    if (onlyNonEmpty && narrowMask == 0) {
                        val others = elements - 1
                        if (remaining - others >= others) {
                            route -= combinations(remaining - elements, rest)
                        }
                    }
                    // With two or more later buckets, splits where one part exceeds capacity are
                    // removed, multiplied by the number of later buckets. With exactly one later
                    // bucket, a remainder above capacity removes that single split.
                    if (elements - 1 > 1) {
                        var excess = 0
                        var largest = remaining - rest
                        while (largest > capacity) {
                            excess += combinations(remaining - largest - 1, elements - 3)
                            largest--
                        }
                        route -= (last - index) * excess
                    } else if (remaining > capacity) {
                        route--
                    }
                    // Example: buckets [2,1] with capacity 5 give one width of 1, remaining 2 and
                    // route combinations(1,0) = 1. The result is 1.
                    value += route
                    width++
                    narrowMask = narrowMask and bit.inv()
                }
                // After the loop width equals the bucket size, so this removes the whole bucket
                // from total.
                total -= width
                index++
            }
        }

        @JvmStatic
        fun resolveFallbackDestination(destinationId: Int, first: Boolean, second: Boolean): Int {
            // Falls back to the root main fragment only when first is true and second is false;
            // otherwise the given destination is kept.
            return if (first && !second) R.id.rootMainFragment else destinationId
        }

        // Latest-starting range among those that start at or before timeMs.
        @JvmStatic
        fun findRange(timeMs: Long, ranges: List<ArchiveRange>): ArchiveRange? {
            // Example: ranges starting at 100, 200 and 300 with timeMs 250 give the range starting
            // at 200. An empty list, or one where every range starts later, gives null.
            return ranges.asSequence()
                .filter { it.startTime <= timeMs }
                .maxByOrNull { it.startTime }
        }
    }
}
