/*
 * Bundles several unrelated roles into one class. The tag picks the role, and value holds the
 * object that role's methods work on. Each method casts value to the type it expects, so calling a
 * method meant for another role fails with ClassCastException. The roles seen here include
 * selection and login callbacks over fragments, a y1_2-to-z8.h source map that toString
 * serialises, session bookkeeping over a j3_2 tracker, a logging bridge, and byte reads from an
 * InputStream or a ByteBuffer.
 */
package app.cytador

import android.app.ActivityManager
import android.app.Service
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.j1_2
import androidx.lifecycle.q0_2
import app.auth.FragmentTask
import app.auth.otp.OtpLoading
import app.ui.widgets.Callback
import app.common.AppState
import app.data.DataHolder
import app.ui.stage.SelectionController
import app.auth.password.OtpValueListener
import com.google.android.gms.internal.measurement.na_2
import house.HouseSelectionListener
import house.ShellHouse
import ih.a0_2
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.EnumMap
import org.cyberix.android.app.smart_home.IotPreferences
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment
import y9.g_2
import z5.j_2
import z5.k_2
import app.analytics.b2_2
import app.analytics.e1_2
import app.analytics.f4_2
import app.analytics.h2_2
import app.analytics.j3_2
import app.analytics.k1_2
import app.analytics.p0_2
import app.analytics.y1_2
import app.analytics.z1_2

// The tag selects which role this instance plays; value holds the object that role works on.
class TypedWrapper(
    val tag: Int,
    var value: Any?
) : HouseSelectionListener, OtpValueListener, g_2, Callback, k_2, f4_2
{
    // Tag 9 starts with an empty EnumMap so the setters and toString have a map to work on; every
    // other tag starts with a null value.
    constructor(tag: Int) : this(tag, if (tag == 9) EnumMap<y1_2, z8.h>(y1_2::class.java) else null)

    // Copies the given entries into a new EnumMap, so later setSource calls leave the caller's map
    // unchanged.
    constructor(map: EnumMap<y1_2, z8.h>) : this(9, EnumMap<y1_2, z8.h>(y1_2::class.java)) {
        (value as EnumMap<y1_2, z8.h>).run {
            putAll(map)
        }
    }

    constructor(group: ViewGroup) : this(4, group.overlay)

    // Wraps bytes without copying, big-endian by default. The position stays 0, so remaining()
    // equals limit and the absolute reads below are bounded by limit.
    constructor(
        bytes: ByteArray,
        limit: Int
    ) : this(
        tag = 7,
        value = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).limit(limit)
    )

    override fun a(origin: String?, name: String?, params: Bundle?) {
        val host = value as h2_2
        // Only an empty or null origin is accepted; any other origin throws before anything
        // reaches host.M.
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        host.M("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    override fun onHouseSelected(summary: ShellHouse) {
        val fragment = value as HousePickBottomSheet
        fragment.selectedHouseId = summary.cloudId
        val houses = fragment.houses
        val selectedId = summary.title
        val adapter = houses.adapter as SelectionController?
        if (adapter != null) {
            val oldPosition = adapter.positionOf(adapter.selectedId as String?)
            val newPosition = adapter.positionOf(selectedId)
            adapter.selectedId = selectedId
            if (oldPosition != -1) {
                adapter.n(oldPosition, "selection")
            }
            if (newPosition != -1 && newPosition != oldPosition) {
                adapter.n(newPosition, "selection")
            }
        }
        fragment.vb.actionButton.isEnabled = true
    }

    override fun onHouseClick(summary: ShellHouse) {

    }

    override fun onLocalLoginSelected() {
        val fragment = value as GreetingsAuthFragment
        (AppState.preferences as IotPreferences).setAuthMode(0)
        // The FragmentTask is queued on the looper rather than run inline, after auth mode 0 has
        // been written.
        Handler(fragment.o0().mainLooper).post(FragmentTask(fragment, 1))
        val storage = DataHolder.storage
        if (storage != null) {
            storage.items().clear()
        }
        fragment.updateState(8, true)
        fragment.navController.o(R.id.localLoginAuthFragment, null, null)
    }

    override fun toString(): String = when (tag) {
        9 -> {
            // Produces "1" followed by z8.h.a's result for every y1_2 constant in declaration
            // order; types never set contribute z8.h.UNSET.
            buildString {
                append("1")
                for (type in y1_2.values()) {
                    append(
                        z8.h.a(
                            (value as EnumMap<y1_2, z8.h>)[type] ?: z8.h.UNSET
                        )
                    )
                }
            }
        }
        else -> super.toString()
    }

    fun setSourceFromPriority(type: y1_2, priority: Int) {
        (value as EnumMap<y1_2, z8.h>).run {
            // Priorities -20 and 0 both map to API, and any value outside the five listed, such as
            // 10, stores UNSET.
            put(
                type, when (priority) {
                    -30 -> z8.h.TCF
                    -20 -> z8.h.API
                    -10 -> z8.h.MANIFEST
                    0 -> z8.h.API
                    30 -> z8.h.INITIALIZATION
                    else -> z8.h.UNSET
                }
            )
        }
    }

    fun setSource(type: y1_2, source: z8.h) {
        (value as EnumMap<y1_2, z8.h>).put(type, source)
    }

    fun checkForegroundSession() {
        val tracker = value as j3_2
        tracker.y()

        val store = tracker.w()
        // Only when store.D accepts the current time is n.a(true) set and the process importance
        // checked. A session starts only at importance 100, the case the log line reports as
        // foreground.
        if (store.D(System.currentTimeMillis())) {
            tracker.w().n.a(true)

            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)

            if (runningAppProcessInfo.importance == 100) {
                tracker.i().o.c("Detected application was in foreground")

                startSession(System.currentTimeMillis())
            }
        }
    }

    fun startSession(timeMillis: Long) {
        val tracker = value as j3_2
        tracker.y()
        val host = tracker.b as k1_2

        if (host.g()) {
            tracker.w().r.i(timeMillis)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            tracker.i().o.b(elapsedRealtime, "Session started, time")

            // Session ids are whole seconds of the start time, truncated: 5250 ms gives 5.
            val sessionId = timeMillis / 1000L

            tracker.z().G(timeMillis, sessionId, "auto", "_sid")

            tracker.w().s.i(sessionId)

            // Clears the flag set by checkForegroundSession and refreshSession, once the session
            // id has been recorded.
            tracker.w().n.a(false)

            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            tracker.z().F(timeMillis, bundle, "auto", "_s")

            val string = tracker.w().x.K()
            if (!TextUtils.isEmpty(string)) {
                val bundle2 = Bundle()
                bundle2.putString("_ffr", string)
                tracker.z().F(timeMillis, bundle2, "auto", "_ssr")
            }
        }
    }

    fun refreshSession(timeMillis: Long) {
        val tracker = value as j3_2
        tracker.y()

        tracker.F()

        // When w().D accepts this time, the flag is set and o().H() runs before r.i records the
        // time. startSession is reached only if n.b() then reports true.
        if (tracker.w().D(timeMillis)) {
            tracker.w().n.a(true)

            (tracker.b as k1_2).o().H()
        }

        tracker.w().r.i(timeMillis)

        if (tracker.w().n.b()) {
            startSession(timeMillis)
        }
    }

    fun log(
        level: na_2,
        message: String,
        args: List<Any?>,
        service: Boolean,
        client: Boolean
    ) {
        (value as e1_2).run {
            val logger = when (level) {
                na_2.DEBUG -> i().n
                // For ERROR and WARN, service takes precedence over client when both are true;
                // when neither is set, the third logger is used.
                na_2.ERROR -> when {
                    service -> i().h
                    client -> i().g
                    else -> i().i
                }
                na_2.WARN -> when {
                    service -> i().k
                    client -> i().j
                    else -> i().l
                }
                na_2.VERBOSE -> i().o
                else -> i().m
            }

            // The argument count picks the overload, and each overload takes its own parameter
            // order. An empty list, or more than three arguments, logs only the message and drops
            // the arguments.
            when (args.size) {
                1 -> logger.b(args[0], message)
                2 -> logger.d(message, args[0], args[1])
                3 -> logger.a(args[0], args[1], args[2], message)
                else -> logger.c(message)
            }
        }
    }

    // Returns the next byte as 0 to 255; the end of the stream throws j_2 instead of returning -1.
    override fun e(): Short = (value as InputStream)
        .read()
        .takeIf { it != -1 }
        ?.toShort() ?: throw j_2()

    override fun d(): Int {
        val high = e()
        val low = e()
        // Reads two bytes big-endian: 0x12 then 0x34 give 0x1234, which is 4660.
        return low.toInt() or (high.toInt() shl 8)
    }

    // Fills byteArray from index 0 with up to count bytes, looping because one read may return
    // fewer. The end of the stream stops early and returns the partial count. j_2 is thrown only
    // when nothing was read and count is positive.
    override fun f(count: Int, byteArray: ByteArray): Int {
        var remaining = count
        var totalRead = 0
        while (remaining > 0) {
            val read = (value as InputStream).read(
                byteArray,
                totalRead,
                remaining
            )
            if (read == -1) {
                break
            }
            totalRead += read
            remaining -= read
        }
        if (totalRead == 0 && remaining > 0) {
            throw j_2()
        } else {
            return totalRead
        }
    }

    override fun skip(byteCount: Long): Long {
        var remaining: Long
        if (byteCount <= 0) return 0

        remaining = byteCount
        while (remaining > 0) {
            val skip = (value as InputStream).skip(remaining)
            if (skip > 0) {
                remaining -= skip
            } else {
                if ((value as InputStream).read() == -1) {
                    break // EOF
                } else {
                    remaining--
                }
            }
        }
        return byteCount - remaining
    }

    override fun onCodeEntered(code: String) {
        val fragment = value as AuthOtpCodeFragment
        // Nothing happens for an empty login. The OtpLoading check keeps a repeated call from
        // reaching a0_2.m again while the state is still loading.
        if (fragment.login.length > 0) {
            (fragment.binding!!.otpInput as OtpPinInputView).setInputEnabled(false)
            val viewModel = fragment.oneTimeCodeViewModel
            val login = fragment.login
            val state = viewModel.state
            if (state.d() !is OtpLoading) {
                state.l(OtpLoading)
                a0_2.m(j1_2.c(viewModel), null, null, q0_2(viewModel, login, code, null, 7), 3)
            }
        }
    }

    fun remaining(): Int = (value as ByteBuffer).remaining()

    fun shortAt(offset: Int): Short {
        val buffer = value as ByteBuffer

        // Offset counts from the buffer start, and two bytes must fit before the limit. With limit
        // 10, offset 8 reads and offset 9 returns -1.
        return if (buffer.remaining() - offset >= Short.SIZE_BYTES) {
            buffer.getShort(offset)
        } else {
            -1
        }
    }

    fun order(byteOrder: ByteOrder) {
        (value as ByteBuffer).order(byteOrder)
    }

    fun intAt(offset: Int): Int {
        val buffer = value as ByteBuffer

        // Same bound as shortAt, but for four bytes: with limit 10, offset 6 reads and offset 7
        // returns -1.
        return if (buffer.remaining() - offset >= Int.SIZE_BYTES) {
            buffer.getInt(offset)
        } else {
            -1
        }
    }

    fun logger(): p0_2 {
        val logger = k1_2.a(value as Service, null, null).j
        k1_2.f(logger)
        return logger
    }

    companion object {
        fun fromSingleChar(str: String?) = TypedWrapper(
            tag = 10,
            value = when {
                TextUtils.isEmpty(str) -> b2_2.UNINITIALIZED
                str!!.length > 1 -> b2_2.UNINITIALIZED
                else -> z1_2.f(
                    str[0]
                )
            }
        )
    }
}
