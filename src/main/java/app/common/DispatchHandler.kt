/*
 * Packs many unrelated callbacks into one class: the kind chosen by each constructor, together
 * with two untyped slots, first and second, decides what each interface method does and how the
 * slots are cast. Constructors fill the slots with the objects a kind needs, and later calls read
 * them back with unchecked casts, so calling a method on an instance built for another kind fails
 * at the cast. Rx callbacks forward to a downstream observer kept in first for kinds 10 and 21,
 * while other kinds log or hand off to ticket objects. Some methods share state: mergedTimestamps
 * feeds both timestamp searches, the dialog helpers keep the current dialog in second, and the
 * setters fill the slots the pair builders read.
 */
package app.common

import actions.LogoutListener
import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import api.ApiContext
import archive.ArchiveMark
import app.camera2.ArchiveRange
import archive.ArchiveRanges
import auth.AuthState
import adapter.IdMapper
import adapter.SequenceCounter
import com.google.zxing.NotFoundException as DetectionException
import com.google.zxing.ResultPoint as FloatPoint
import com.google.zxing.common.BitMatrix as Grid
import com.google.zxing.common.detector.WhiteRectangleDetector as GridRenderer
import cache.LongCache
import callbacks.ResultDispatcher
import checks.Requirements
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import dialogs.FailureListener
import app.ui.widgets.TwoButtonDialog
import editing.HouseNameEditor
import emoji.EmojiTextWatcher
import emoji.InputConnectionWrapper
import emoji.KeyListenerWrapper
import emoji.ViewHelper
import emojicore.CallbackRegistry
import app.device.ui.EventsListener
import factories.LazyViewFactory
import flows.ForwardingCollector
import format.StringFormatter
import app.handler.adapter.MultiTargetHandler
import app.camera3.CallbackDispatcher
import app.camera3.CommandSender
import app.camera3.PlayerController
import app.camera3.PlayerManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import app.disposable.Disposable
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.functions.Function as RxFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Objects
import java.util.function.Consumer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import listeners.HouseListener
import logging.Logger3 as AppLog
import model.KeyValuePair
import net.ApiResponse
import org.cyberix.android.app.smart_home.ui.activity.DialogConfirmAction
import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceErrorFilter
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.iotapi.entity.events.EventsObj
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.CloudApiClient
import playback.PlaybackUpdate
import rx.ErrorFilteringCompletable
import session.SessionKey
import session.SessionValue
import session.TokenPair
import styleables.Styleable
import support.TicketFailureAction
import support.TicketLogSender
import support.TicketSender
import actions.DeferredAction
import timeline.LegacyClient
import timeline.MarkState
import transforms.ValueTransform
import app.util2.SharedHelpers

/** Multi-purpose callback whose behaviour is selected by [kind]. */
@Suppress("UNCHECKED_CAST")
open class DispatchHandler : ViewBinding, OnApplyWindowInsetsListener, FailureListener, CompletableObserver,
    Flow<Any?>, IdMapper, SingleObserver<Any>, Observer<Any>, EventsListener {

    /**
     * Chooses the branch in every overridden callback; it is set once by whichever constructor
     * runs and never changes.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a different type per kind, and every method casts it back on each use.
     */
    @JvmField
    var first: Any? = null

    /**
     * The dialog helpers also overwrite this slot with the dialog they show, so the next call can
     * dismiss it or skip showing another.
     */
    @JvmField
    var second: Any? = null

    /**
     * Both slots start null here, so they must be filled through the setters or the fields before
     * any method that casts them.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    companion object {
        @JvmStatic
        fun shiftPoint(from: FloatPoint, to: FloatPoint, steps: Int): FloatPoint {
            // Moves from the first point toward the second by one (steps + 1)-th of the gap on
            // each axis; e.g. from (0, 0) to (10, 20) with steps 4 gives (2, 4).
            val toX = to.x
            val fromX = from.x
            val divisor = (steps + 1).toFloat()
            val toY = to.y
            val fromY = from.y
            return FloatPoint(fromX + (toX - fromX) / divisor, fromY + (toY - fromY) / divisor)
        }

        /** Invokes [callback] only on the first call for the given flag. */
        @JvmStatic
        fun invokeOnce(invoked: Ref.BooleanRef, callback: (Boolean) -> Unit, value: Boolean) {
            if (invoked.element) {
                return
            }
            // The flag is set before the callback runs, so a callback that re-enters invokeOnce
            // with the same ref does not fire twice.
            invoked.element = true
            callback(value)
        }

        @JvmStatic
        fun isNonNumberKeyListener(listener: KeyListener?): Boolean {
            // Also returns true for null, because null is not a NumberKeyListener.
            return listener !is NumberKeyListener
        }

        @JvmStatic
        fun moveAway(point: FloatPoint, fromX: Float, fromY: Float): FloatPoint {
            val x = point.x
            val y = point.y
            // Pushes each coordinate one unit further away from the reference; a coordinate equal
            // to the reference moves in the positive direction, e.g. (5, 5) away from (5, 8)
            // becomes (6, 4).
            val newX = if (x < fromX) x - 1.0f else x + 1.0f
            val newY = if (y < fromY) y - 1.0f else y + 1.0f
            return FloatPoint(newX, newY)
        }
    }

    private fun doNothing() {}

    /**
     * The shared string ref is reset before the stop command is sent.
     */
    fun sendStop() {
        (first as Ref.ObjectRef<String>).element = ""
        (second as CommandSender).send("stop")
    }

    fun requestLogout() {
        val listener = second as LogoutListener
        val authState = first as AuthState
        val log = AppLog.tree
        log.debug("requestLogout")
        val token = authState.token as String?
        if (TextUtils.isEmpty(token)) {
            log.warn("requestLogout skipped: auth token is empty")
            listener.onLogoutFinished(authState)
            return
        }
        // The logout request runs on the io scheduler, and its result is delivered on the main
        // thread to a ResultDispatcher that carries the same listener and auth state.
        CloudApiClient(3).logout(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultDispatcher(6, listener, authState, false))
    }

    /** Returns the timestamp before [time], or -1 when there is none. */
    fun findPreviousTimestamp(time: Long): Long {
        val timestamps = mergedTimestamps()
        // Because mergedTimestamps is sorted ascending, this finds the greatest entry not after
        // time; if there is none the result is -1.
        val candidate = timestamps.lastOrNull { it <= time } ?: return -1L
        // A candidate more than 5000000 behind is returned as it is; otherwise the next smaller
        // entry is used, skipping duplicates of the candidate. E.g. for [0, 3000000, 10000000], a
        // time of 10500000 gives 3000000, while a time of 16000000 gives 10000000.
        if (time - candidate > 5000000L) {
            return candidate
        }
        return timestamps.lastOrNull { it < candidate } ?: -1L
    }

    fun detachOverlay() {
        // overlayView forces the lazy view, so calling this before attachOverlay creates the view,
        // finds it has no parent and removes nothing.
        val group = overlayView().parent as? ViewGroup
        group?.removeView(overlayView())
    }

    fun setEmojiEnabled(enabled: Boolean) {
        val watcher = ((second as MultiTargetHandler).target as ViewHelper).textWatcher as EmojiTextWatcher
        // Only an actual change does anything. The watcher's init callback is taken out of the
        // shared registry before the flag flips, and enabling re-runs processing on the edit text
        // with the registry's current load state.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = CallbackRegistry.get()
                val callback = watcher.initCallback
                Requirements.requireNotNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                // The registry's callback collection is shared, so removal happens under its write
                // lock, and the finally block releases the lock even if remove throws.
                lock.writeLock().lock()
                try {
                    registry.callbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                EmojiTextWatcher.processOnLoad(watcher.editText, CallbackRegistry.get().loadState())
            }
        }
    }

    fun setKey(key: String?) {
        // Null is rejected here, so buildKeyValuePair reports a missing key only when no key was
        // ever set. This setter shares the first slot with setSessionKey.
        if (key == null) {
            throw NullPointerException("Null key")
        }
        first = key
    }

    /**
     * Unlike setKey, this accepts null; buildTokenPair passes on whatever is stored.
     */
    fun setSessionKey(sessionKey: SessionKey?) {
        first = sessionKey
    }

    fun setSessionValue(sessionValue: SessionValue?) {
        second = sessionValue
    }

    fun setValue(value: String?) {
        // Same rule as setKey, for the second slot, which setSessionValue also writes.
        if (value == null) {
            throw NullPointerException("Null value")
        }
        second = value
    }

    fun showRouterDialog(url: String?, message: String?, isConfirmation: Boolean, callback: (Boolean) -> Unit) {
        val activity: Context = first as RouterWebViewActivity
        // One flag object is shared by the button actions and the dismiss action of the new
        // dialog.
        val handled = Ref.BooleanRef()
        val currentDialog = second as TwoButtonDialog?
        currentDialog?.dismiss()
        var host = Uri.parse(url ?: "").host
        if (host == null) {
            host = ""
        }
        // The title falls back to the raw URL when it has no host, e.g. an opaque URI such as
        // about:blank parses to a null host and is shown whole.
        if (host.length == 0) {
            host = url ?: ""
        }
        val dialog: TwoButtonDialog
        // Confirmation mode shows cancel and yes buttons wired to actions 0 and 1; otherwise a
        // single OK button uses action 2.
        if (isConfirmation) {
            val text = message ?: ""
            val cancelText = activity.getString(R.string.cancel)
            val confirmText = activity.getString(R.string.yes_string)
            dialog = TwoButtonDialog(activity, host, text, cancelText, confirmText)
            dialog.onFirstButton = DialogConfirmAction(dialog, handled, callback, 0)
            dialog.onSecondButton = DialogConfirmAction(dialog, handled, callback, 1)
        } else {
            val text = message ?: ""
            val okText = activity.getString(R.string.dialog_button_ok)
            dialog = TwoButtonDialog(activity, host, text, okText)
            dialog.onFirstButton = DialogConfirmAction(dialog, handled, callback, 2)
        }
        // Closing the dialog without a button reports false, unless a button already reported.
        dialog.onDismiss = { invokeOnce(handled, callback, false) }
        dialog.show()
        // Kept so the next call can dismiss this dialog before showing its replacement.
        second = dialog
    }

    /** Sorted start times of the archive ranges and marks. */
    fun mergedTimestamps(): List<Long> {
        // Expects first to hold ArchiveRanges whose items are an ArrayList, and second to hold a
        // MarkState.
        val ranges = (first as ArchiveRanges).items as ArrayList<ArchiveRange>
        val rangeTimes = ranges.map { it.startTime }
        val marks = (second as MarkState).marks as Iterable<ArchiveMark>
        val markTimes = marks.map { it.time }
        // Duplicates are kept, and the ascending order is what lets both timestamp searches work
        // as floor and ceiling lookups.
        return (markTimes + rangeTimes).sorted()
    }

    /** Walks the line between two points and counts colour changes in the grid. */
    fun countTransitions(from: FloatPoint, to: FloatPoint): Int {
        // Coordinates are truncated to grid cells, and only the end row is clamped to the last row
        // of the grid.
        var fromX = from.x.toInt()
        var fromY = from.y.toInt()
        var toX = to.x.toInt()
        val grid = first as Grid
        var toY = Math.min(grid.height - 1, to.y.toInt())
        // A steep line has x and y swapped so the loop always steps along the longer axis; every
        // grid read swaps them back.
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        if (steep) {
            var swap = fromX
            fromX = fromY
            fromY = swap
            swap = toX
            toX = toY
            toY = swap
        }
        val dx = Math.abs(toX - fromX)
        val dy = Math.abs(toY - fromY)
        // Bresenham error term: each step adds dy, and once it turns positive y moves one step and
        // dx is subtracted.
        var error = -dx / 2
        val yStep = if (fromY < toY) 1 else -1
        val xStep = if (fromX < toX) 1 else -1
        var transitions = 0
        // The starting colour comes from the start cell, so the first iteration reads the same
        // cell and counts nothing.
        var inBlack = grid.get(if (steep) fromY else fromX, if (steep) fromX else fromY)
        var x = fromX
        var y = fromY
        // The end cell is never read, because the loop stops when x reaches toX; e.g. a row walk
        // from x 0 to 3 over white, black, black, white reads three cells and returns 1.
        while (x != toX) {
            val isBlack = grid.get(if (steep) y else x, if (steep) x else y)
            if (isBlack != inBlack) {
                transitions++
                inBlack = isBlack
            }
            error += dy
            if (error > 0) {
                // When y would have to move past the end row, the walk stops early and returns the
                // count so far.
                if (y == toY) {
                    return transitions
                }
                y += yStep
                error -= dx
            }
            x += xStep
        }
        return transitions
    }

    override fun onFailure() {
        when (kind) {
            // Kind 15 stops the rename progress indicator and shows a toast; every other kind only
            // logs a warning with the string kept in second.
            15 -> {
                val activity = second as HouseEditingActivity
                (activity.renameState.content as HouseNameEditor).progress.stop()
                Toast.makeText(activity.baseContext, R.string.cannot_rename_house, Toast.LENGTH_SHORT).show()
            }
            else -> AppLog.tree.warn("loadEventsIndicator failed for device %s", second as String)
        }
    }

    override fun onComplete() {
        when (kind) {
            // Only kind 10 forwards completion; other kinds ignore it.
            10 -> (first as CompletableObserver).onComplete()
            else -> return
        }
    }

    override fun onSubscribe(d: Disposable) {
        when (kind) {
            // Kinds 10 and 21 hand the disposable to the downstream observer in first; every other
            // kind adds it to the TicketSender's disposables.
            10 -> (first as CompletableObserver).onSubscribe(d)
            21 -> (first as SingleObserver<Any>).onSubscribe(d)
            else -> (second as TicketSender).disposables.add(d)
        }
    }

    /**
     * Appends an entry such as id=3, with a null value written as null; the kind 2 toString joins
     * these entries.
     */
    fun addField(value: Any?, name: String) {
        (first as ArrayList<String>).add("$name=$value")
    }

    override fun onNext(value: Any) {
        val response = value as ApiResponse<*>
        val sender = first as TicketLogSender
        // The loading indicator is hidden for every response, but a log line is written only when
        // the raw response succeeded.
        SharedHelpers.hideLoading((sender.fragment as SupportChatFragment).requireActivity())
        if (response.raw.isSuccessful()) {
            AppLog.tree.info("postTicketLog Log file sent successfully")
        }
    }

    override fun onEventsLoaded(eventsObj: EventsObj) {
        val events = eventsObj.data ?: emptyList()
        // An event without a timestamp counts as 0, and null data counts as no events, which means
        // no unread marker.
        val hasUnread = events.any { (it.timestampMillis() ?: 0L) > eventsObj.last_read_event_time_millis }
        (first as DeviceDetailsActivity2).setUnreadEventsVisible(hasUnread)
    }

    override fun toGlobalId(localId: Long): Long {
        val cache = first as LongCache<Long>
        var globalId = cache.get(localId)
        if (globalId == null) {
            // The first sight of a local id takes the counter's current value and advances it, and
            // later lookups return the cached value; e.g. with next at 7, the ids 42, 42 and 9 map
            // to 7, 7 and 8.
            globalId = (second as SequenceCounter).next++
            cache.put(localId, globalId)
        }
        return globalId
    }

    override fun getRoot(): View {
        return when (kind) {
            // Both branches return first as a View; kind 1 only narrows the cast.
            1 -> first as CyberixButtonPlain
            else -> first as View
        }
    }

    fun buildTokenPair(): TokenPair {
        return TokenPair(first as SessionKey?, second as SessionValue?)
    }

    fun buildKeyValuePair(): KeyValuePair {
        val key = first as String?
        if (key != null) {
            val value = second as String?
            if (value != null) {
                return KeyValuePair(key, value)
            }
        }
        val builder = StringBuilder()
        // Each missing part is appended, key, value or both, so the message names everything unset
        // at once.
        if (first as String? == null) {
            builder.append(" key")
        }
        if (second as String? == null) {
            builder.append(" value")
        }
        throw IllegalStateException(StringFormatter.concat("Missing required properties:", builder))
    }

    fun clearTargets() {
        val targets = second as ArrayList<Target<*>>
        for (target in targets) {
            val context = first as Context
            // Each Glide target is cleared against the stored context, and then the list is
            // emptied so the same targets are not cleared twice.
            Glide.with(context).clear(target)
        }
        targets.clear()
    }

    fun showRebootDialog(context: Context, consumer: Consumer<*>) {
        val currentDialog = second as TwoButtonDialog?
        if (currentDialog != null && currentDialog.isShowing()) {
            return
        }
        val dialog = TwoButtonDialog(
            context, context.getString(R.string.reboot_local_center_title),
            context.getString(R.string.reboot_local_center_description), context.getString(R.string.cancel),
            context.getString(R.string.reload_string)
        )
        dialog.onDismiss = CallbackDispatcher(20, this)
        // The dialog is stored in second before it is displayed, and both of its callbacks are
        // built with this handler.
        second = dialog
        dialog.onSecondButton = DeferredAction(this, consumer, context, 5)
        dialog.display()
    }

    fun attachOverlay() {
        // The overlay is added to the root view of the activity's content; if that root is not a
        // ViewGroup, nothing is added.
        val rootView = ((first as StartAppActivity).findViewById<View>(android.R.id.content) as ViewGroup).rootView
        val group = rootView as? ViewGroup
        group?.addView((second as Lazy<ViewGroup>).value)
    }

    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        // Number key listeners and null come back unchanged, an existing KeyListenerWrapper is not
        // wrapped twice, and every other listener is wrapped.
        if (listener !is NumberKeyListener) {
            if (listener is KeyListenerWrapper) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return KeyListenerWrapper(listener)
        }
        return listener
    }

    fun overlayView(): ViewGroup {
        // The first call builds the view through the lazy factory; later calls return the same
        // instance.
        return (second as Lazy<ViewGroup>).value
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        (first as Flow<Any?>).collect(ForwardingCollector(collector, second as ValueTransform, 0))
    }

    override fun onError(e: Throwable) {
        when (kind) {
            10 -> {
                val downstream = first as CompletableObserver
                // The filter decides whether the error is tolerated. If the filter itself throws,
                // fatal errors are rethrown; otherwise both errors go downstream together in a
                // CompositeException.
                val test = try {
                    ((second as ErrorFilteringCompletable).predicate as DeviceErrorFilter).test(e)
                } catch (e2: Throwable) {
                    Exceptions.throwIfFatal(e2)
                    downstream.onError(CompositeException(e, e2))
                    return
                }
                // A tolerated error becomes completion for the downstream observer; any other
                // error is passed on unchanged.
                if (test) {
                    downstream.onComplete()
                } else {
                    downstream.onError(e)
                }
            }
            21 -> (first as SingleObserver<Any>).onError(e)
            25 -> {
                AppLog.tree.error(e, "postTicketOld onError")
                (first as TicketFailureAction).invoke()
            }
            else -> {
                val sender = first as TicketLogSender
                SharedHelpers.hideLoading((sender.fragment as SupportChatFragment).requireActivity())
                AppLog.tree.error(e, "postTicketLog onError")
            }
        }
    }

    override fun onSuccess(value: Any) {
        val mapped = try {
            // A mapper that throws or returns null is routed to onError instead, so exactly one
            // terminal signal results; with kind 21 that signal reaches the same downstream
            // observer.
            val result = (second as RxFunction<Any, Any>).apply(value)
            Objects.requireNonNull(result, "The mapper function returned a null value.")
            result
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            onError(e)
            return
        }
        (first as SingleObserver<Any>).onSuccess(mapped)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val pager: ViewGroup = second as ViewPager
        val applied = ViewCompat.onApplyWindowInsets(v, insets)
        // Insets the view consumes itself are returned without reaching the pager's children.
        if (applied.isConsumed) {
            return applied
        }
        // The Rect in first is reused on every call as scratch space and starts from the incoming
        // insets.
        val rect = first as Rect
        rect.left = applied.systemWindowInsetLeft
        rect.top = applied.systemWindowInsetTop
        rect.right = applied.systemWindowInsetRight
        rect.bottom = applied.systemWindowInsetBottom
        val childCount = pager.childCount
        for (i in 0 until childCount) {
            // Each child gets the same insets, and each side keeps the smallest value any child
            // left, e.g. top 24 in with children returning 0 and 24 gives a top of 0.
            val childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied)
            rect.left = Math.min(childInsets.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(childInsets.systemWindowInsetTop, rect.top)
            rect.right = Math.min(childInsets.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(childInsets.systemWindowInsetBottom, rect.bottom)
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    fun isInside(point: FloatPoint): Boolean {
        val x = point.x
        // x may equal 0, but y must be strictly greater than 0, and both may equal the last index;
        // on a 10 by 10 grid, (0, 9) is inside and (4, 0) is not.
        if (x >= 0.0f) {
            val grid = first as Grid
            if (x <= grid.width - 1) {
                val y = point.y
                if (y > 0.0f && y <= grid.height - 1) {
                    return true
                }
            }
        }
        return false
    }

    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val array = (first as EditText).context.obtainStyledAttributes(attrs, Styleable.textView, defStyleAttr, 0)
        val enabled = try {
            // The flag defaults to true when the attribute is absent, and the TypedArray is
            // recycled in finally even if reading throws.
            if (array.hasValue(14)) array.getBoolean(14, true) else true
        } finally {
            array.recycle()
        }
        setEmojiEnabled(enabled)
    }

    override fun toString(): String {
        when (kind) {
            2 -> {
                // Kind 2 prints the target's simple class name followed by the addField entries in
                // braces and separated by commas, such as Foo{id=3, name=a}.
                val builder = StringBuilder(100)
                builder.append(second!!.javaClass.simpleName)
                builder.append('{')
                val fields = first as ArrayList<String>
                val size = fields.size
                for (i in 0 until size) {
                    builder.append(fields[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /** Returns the first timestamp more than one second after [time], or -1. */
    fun findNextTimestamp(time: Long): Long {
        // The test is strictly greater than time plus 1000000, so an entry exactly that far ahead
        // is skipped; e.g. [0, 1500000] with time 500000 gives -1.
        return mergedTimestamps().firstOrNull { it > 1000000L + time } ?: -1L
    }

    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo): InputConnectionWrapper? {
        val handler = second as MultiTargetHandler
        var result = connection
        // Null stays null, an existing InputConnectionWrapper is returned unchanged, and any other
        // connection is wrapped around the helper's edit text.
        if (connection == null) {
            result = null
        } else {
            val helper = handler.target as ViewHelper
            if (connection !is InputConnectionWrapper) {
                result = InputConnectionWrapper(helper.editText as EditText, connection, info)
            }
        }
        return result as InputConnectionWrapper?
    }

    fun notifyLogoutFinished() {
        (second as LogoutListener).onLogoutFinished(first as AuthState)
    }

    fun postPlaybackUpdate(update: PlaybackUpdate) {
        val player = first as PlayerManager
        val controller = second as PlayerController
        // The controller is not called directly; the update goes to it inside a DeferredAction
        // handed to runOnPlayer.
        player.runOnPlayer(DeferredAction(controller, 19, update))
    }

    constructor(kind: Int, first: Any?) {
        this.kind = kind
        this.first = first
    }

    /**
     * In this constructor second comes before first in the argument list.
     */
    constructor(kind: Int, second: Any?, first: Any?, flag: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Here kind sits between the two slots in the argument list.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(target: Any?) {
        // Kind 2: the target goes in second, and first starts as the empty list that addField
        // fills and toString prints.
        kind = 2
        second = target
        first = ArrayList<String>()
    }

    constructor(context: Context) {
        // Kind 11: clearTargets clears Glide targets against this context and collects them in the
        // list.
        kind = 11
        first = context
        second = ArrayList<Target<*>>()
    }

    @Throws(DetectionException::class)
    constructor(grid: Grid) {
        kind = 20
        first = grid
        // The renderer is built from the grid straight away; this call is the only one here that
        // can raise the declared DetectionException.
        second = GridRenderer(grid)
    }

    constructor(editText: EditText) {
        // Kind 13: setEmojiEnabled, wrapInputConnection and loadAttributes read this edit text and
        // its MultiTargetHandler.
        kind = 13
        first = editText
        second = MultiTargetHandler(editText)
    }

    constructor(activity: StartAppActivity) {
        kind = 23
        first = activity
        // The overlay is created lazily by a factory that receives this handler, and only when
        // overlayView or attachOverlay first needs it.
        second = lazy(LazyViewFactory(6, this))
    }

    constructor(counter: SequenceCounter) {
        // Kind 19: toGlobalId draws new ids from this counter and remembers them in a fresh cache.
        kind = 19
        second = counter
        first = LongCache<Long>()
    }

    constructor(apiContext: ApiContext, legacy: LegacyClient) {
        kind = 3
        first = apiContext
        second = legacy
    }

    constructor(animation: Animation) {
        kind = 9
        first = animation
        second = null
    }

    constructor(animator: Animator) {
        // Shares kind 9 with the Animation constructor; the animator is placed in a new
        // AnimatorSet kept in second, and first stays null.
        kind = 9
        first = null
        val set = AnimatorSet()
        second = set
        set.play(animator)
    }

    constructor(houseInfo: HouseInfo?, listener: HouseListener) {
        kind = 16
        first = houseInfo
        second = listener
    }

    constructor(pager: ViewPager) {
        // Kind 6: onApplyWindowInsets reuses this Rect on each call and dispatches insets to the
        // pager's children.
        kind = 6
        second = pager
        first = Rect()
    }
}
