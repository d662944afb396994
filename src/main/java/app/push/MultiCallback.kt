/*
 * Implements several callback interfaces in one class, with the kind fixed at construction
 * choosing what onNewToken, invoke and apply do. onNewToken logs a token-send success (kind 0) or
 * error (kind 1), invoke either reports a release timeout or releases a ResultListener, and apply
 * either unwraps a StateHolder or wraps a SessionObject. The other methods ignore kind.
 */
package app.push

import android.view.View
import api.ApiResponse
import app.dispatch.DispatchItem
import app.form.state.StringMatcher
import app.jobs.JobDoneListener
import app.jobs.JobListener
import app.jobs.SessionObject
import app.rx.Consumer2
import io.reactivex.functions.Consumer
import app.triggers.CrossPolygon
import app.triggers.PlaybackError
import callbacks.ActivityEventCallback
import errors.ExhaustiveError
import events.DispatchListener
import insets.InsetsCompat
import insets.InsetsListener
import timber.log.Timber
import org.cyberix.android.app.smart_home.SmartHomeHuaweiPushMessagingService
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRHubSelectionFragment
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import player.ExoPlayerTriggerListener
import player.HomeFragment
import player.ResultListener
import state.StateHolder

/**
 * Shared callback implementation; [kind] selects which behaviour a callback method performs.
 */
internal class MultiCallback : ActivityEventCallback, DispatchListener, Consumer2, Consumer<Any?>, InsetsListener,
        StringMatcher, JobListener, JobDoneListener {
    val kind: Int
    constructor(n: Int) {
        this.kind = n
    }
    /**
     * The polygon argument is not stored, so every instance built this way has kind 11 and takes
     * the else branch in onNewToken, invoke and apply.
     */
    constructor(polygon: CrossPolygon) : this(11)

    override fun onNewToken(o: Any?) {
        when (kind) {
            0 -> {
                o as ApiResponse
                SmartHomeHuaweiPushMessagingService.defaultValue
                Timber.i("new huawei token sent")
            }
            1 -> {
                val e = o as Throwable
                SmartHomeHuaweiPushMessagingService.defaultValue
                Timber.e(e, "failed to send new huawei token")
            }
            else -> IRHubSelectionFragment.DEFAULT_REQUEST_CODE
        }
    }

    override fun applyWindowInsets(view: View, insets: InsetsCompat): InsetsCompat {
        MainActivity.tabIds
        // Only the bottom inset is applied as padding. Left, top and right padding keep their
        // current values, and the same insets object is returned.
        val bottomInset = insets.impl.getInsets(130).bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
        return insets
    }

    override fun run() {
        Timber.d("core-data cache cleared", *arrayOfNulls<Any>(0))
    }

    /**
     * The argument must be a Throwable. Like run, this does not depend on kind.
     */
    override fun accept(o: Any?) {
        val t = o as Throwable
        Timber.w(t,"core-data cache clear failed", *arrayOfNulls<Any>(0))
    }

    override fun invoke(o: Any?) {
        when (kind) {
            // Kind 10 hands the listener a PlaybackError instead of releasing it. Every other kind
            // calls release.
            10 -> (o as ResultListener).onError(
                    PlaybackError(2, ExhaustiveError("Player release timed out.", 0), 1003))
            else -> (o as ResultListener).release()
        }
    }

    /**
     * Accepts every string, so this matcher never rejects one.
     */
    override fun matches(it: String): Boolean {
        return true
    }

    override fun apply(o: Any?): Any? {
        return when (kind) {
            // Kind 2 unwraps the holder's state. Every other kind, including 11, wraps the
            // argument in a new DispatchItem.
            2 -> (o as StateHolder).state
            else -> DispatchItem(o as SessionObject)
        }
    }

    override fun registerListener(o: Any?, listener: ExoPlayerTriggerListener) {
        (o as ResultListener).addListener(HomeFragment(listener))
    }
}
