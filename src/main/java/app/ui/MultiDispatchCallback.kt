/*
 * Bundles four unrelated callbacks in one class: mode and three untyped slots decide what each
 * slot holds. apply runs a script request when mode is 2, writes one event into SQLite when mode
 * is 3, and otherwise reads event rows from a cursor into a list. i routes a finished Task to a
 * completer and a shared flag. r paints colored backgrounds behind the status and navigation bars.
 * Each entry point casts the slots to the types it needs, so they must be filled for the entry
 * point that will actually be called.
 */
package app.ui

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import app.dispatch.DialogClickListener
import com.google.android.gms.tasks.Task
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

/**
 * target, extra and holder change meaning with the entry point and mode, and a slot filled for a
 * different use fails at its first cast with ClassCastException.
 */
class MultiDispatchCallback(
    val target: Any?,
    val extra: Any?,
    val holder: Any?,
    val mode: Int
) : r0.n_2, d9.a_2, df.f_2, u7.i {

    /**
     * Builds the bar-painting variant in mode 0: statusBarColor goes to target, navBarColor to
     * extra and rootView to holder, which is the layout r reads back.
     */
    constructor(window: Window, statusBarColor: Int?, rootView: ViewGroup, navBarColor: Int?) : this(
        statusBarColor,
        navBarColor,
        rootView,
        0
    )

    override fun apply(arg: Any?): Any? {
        return when (mode) {
            2 -> {
                // arg is a position into the holder list, and that Script's id together with the
                // extra string forms the request.
                val obs = (target as ScriptViewModel).api.scriptRequest(extra as String, ((holder as ArrayList<*>)[arg as Int] as Script).id)
                    .n(io.reactivex.schedulers.Schedulers.io())
                // The loaded script comes back marked selected, paired with its position.
                val action = io.reactivex.functions.Function<Any?, Any?> { script -> (script as Script).setSelected(true); android.util.Pair.create(arg as Int?, script) }
                // The request is wrapped twice with mf.e0_2, first with an ActionDispatcher2
                // carrying the position, then with a DialogClickListener over the same list and
                // position. Only the outer result is returned.
                val middle = mf.e0_2(obs, action, 1)

                val tempList = holder
                val posIndex = arg
                val cancelListener = DialogClickListener(tempList, 19, posIndex)
                return mf.e0_2(middle, cancelListener, 2)
            }
            3 -> {
                val store = target as u7.k_2
                val evt = extra as n7.h
                val ctx = holder as n7.i
                val db = arg as SQLiteDatabase
                val zero = 0

                // Database size in bytes is page count times page size, e.g. 250 pages of 4096
                // bytes give 1,024,000, compared against the limit in store.d.a.
                val size = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong() *
                    store.a().compileStatement("PRAGMA page_size").simpleQueryForLong()

                // At or above the limit nothing is written: the event is reported through store.n
                // with CACHE_FULL and -1 is returned in place of a row id.
                if (size >= store.d.a) {
                    store.n(1L, evt.a, q7.c_2.CACHE_FULL)
                    return -1L
                }

                val oldAtomic = ctx
                // Reuses the context row found by u7.k_2.c; only when that gives null is a
                // transport_contexts row inserted, and its insert id becomes the context id.
                val realCtx = u7.k_2.c(db, ctx)
                val ctxId = realCtx ?: oldAtomic.let {
                    val cv = ContentValues()
                    cv.put("backend_name", it.a)
                    cv.put("priority", x7.a_2.a(it.c))
                    cv.put("next_request_ms", zero)
                    if (it.b != null) {
                        // extras is only written when present, stored as a Base64 string of the
                        // bytes.
                        cv.put("extras", Base64.encodeToString(it.b, Base64.DEFAULT))
                    }
                    db.insert("transport_contexts", null, cv)
                }

                // Largest payload size that is stored inline in a single row
                val maxBytes = store.d.e
                val payload = evt.c.b
                // Payloads no larger than maxBytes, empty ones included, are stored inline. Larger
                // ones leave payload empty and are split into event_payloads rows below.
                val payloadAsList = payload.size <= maxBytes

                val values = ContentValues()
                values.put("context_id", ctxId)
                values.put("transport_name", evt.a)
                values.put("timestamp_ms", evt.d)
                values.put("uptime_ms", evt.e)
                values.put("payload_encoding", evt.c.a.a)
                values.put("code", evt.b)
                values.put("num_attempts", zero)
                values.put("inline", payloadAsList)
                values.put("payload", if (payloadAsList) payload else ByteArray(0))
                values.put("product_id", evt.g)
                values.put("pseudonymous_id", evt.h)
                values.put("experiment_ids_clear_blob", evt.i)
                values.put("experiment_ids_encrypted_blob", evt.j)

                // This row id links the payload chunks and metadata rows inserted afterwards, so
                // the event insert has to come first.
                val id = db.insert("events", null, values)
                if (!payloadAsList) {
                    // The chunk count rounds up: a 2500-byte payload with maxBytes 1000 gives 3
                    // chunks covering bytes 0-1000, 1000-2000 and 2000-2500, numbered 1 to 3 in
                    // sequence_num.
                    val seqCount = ceil(payload.size.toDouble() / maxBytes).toInt()
                    for (idx in 1..seqCount) {
                        val start = (idx - 1) * maxBytes
                        // minOf trims the last chunk at the payload end so copyOfRange never reads
                        // past the array.
                        val endIdx = minOf(idx * maxBytes, payload.size)
                        val fragment = payload.copyOfRange(start, endIdx)
                        val fragValues = ContentValues()
                        fragValues.put("event_id", id)
                        fragValues.put("sequence_num", idx)
                        fragValues.put("bytes", fragment)
                        db.insert("event_payloads", null, fragValues)
                    }
                }

                // Each metadata entry becomes its own event_metadata row keyed by the event id; an
                // empty map adds none.
                val meta = Collections.unmodifiableMap(evt.f)
                val iter = meta.entries.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val metaValues = ContentValues()
                    metaValues.put("event_id", id)
                    metaValues.put("name", entry.key)
                    metaValues.put("value", entry.value)
                    db.insert("event_metadata", null, metaValues)
                }

                return id
            }
            else -> {
                // Any mode other than 2 or 3 reads events. Each cursor row becomes a u7.b_2 of its
                // id, the shared ctx and the rebuilt event, appended to storedList. null is
                // returned because the results live in that list.
                val store = target as u7.k_2
                val storedList = extra as ArrayList<u7.b_2>
                val ctx = holder as n7.i
                val cursor = arg as Cursor
                // Column positions follow the cursor's projection: 0 id, 1 transport name, 2 and 3
                // the longs for builder.d and builder.e, 4 encoding, 5 inline payload, 6 code, 7
                // inline flag, and 8 to 11 the optional trailing fields.
                while (cursor.moveToNext()) {
                    val idVal = cursor.getLong(0)
                    val inlineFlag = cursor.getInt(7) != 0
                    val builder = km.t_2()
                    builder.f = HashMap()

                    // A null transport name throws NullPointerException, so no event is built
                    // without one.
                    val tn = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.a = tn
                    builder.d = cursor.getLong(2)
                    builder.e = cursor.getLong(3)

                    if (inlineFlag) {
                        val encStr = cursor.getString(4)
                        // A null encoding column falls back to u7.k_2.f, here and in the chunked
                        // branch.
                        val encObj = if (encStr == null) u7.k_2.f else k7.c_2(encStr)
                        val rawBlob = cursor.getBlob(5)
                        builder.c = n7.l_2(encObj, rawBlob)
                    } else {
                        val encStr = cursor.getString(4)
                        val encObj = if (encStr == null) u7.k_2.f else k7.c_2(encStr)
                        // Chunks are read ordered by sequence_num so they rejoin in the order they
                        // were split.
                        val payloadRows = store.a().query(
                            "event_payloads", arrayOf("bytes"),
                            "event_id = ?", arrayOf(idVal.toString()),
                            null, null, "sequence_num"
                        )
                        try {
                            val rows = payloadRows
                            val segments = ArrayList<ByteArray>()
                            var totalLen = 0
                            while (rows.moveToNext()) {
                                val seg = rows.getBlob(0)
                                segments.add(seg)
                                totalLen += seg.size
                            }
                            // The first pass sums the chunk sizes so the result array is sized
                            // once. The second copies each chunk at the running offset, e.g.
                            // chunks of 1000, 1000 and 500 land at 0, 1000 and 2000.
                            val assembled = ByteArray(totalLen)
                            var offset = 0
                            for (i in 0 until segments.size) {
                                val seg = segments[i]
                                System.arraycopy(seg, 0, assembled, offset, seg.size)
                                offset += seg.size
                            }
                            builder.c = n7.l_2(encObj, assembled)
                        } finally {
                            // The chunk cursor is closed even when reading or copying throws.
                            payloadRows.close()
                        }
                    }

                    // Nullable columns are only copied when set; otherwise the builder field keeps
                    // whatever it had.
                    if (!cursor.isNull(6)) {
                        builder.b = cursor.getInt(6)
                    }
                    if (!cursor.isNull(8)) {
                        builder.g = cursor.getInt(8)
                    }
                    if (!cursor.isNull(9)) {
                        builder.h_2 = cursor.getString(9)
                    }
                    if (!cursor.isNull(10)) {
                        builder.i_2 = cursor.getBlob(10)
                    }
                    if (!cursor.isNull(11)) {
                        builder.j = cursor.getBlob(11)
                    }

                    val end = builder.c()
                    storedList.add(u7.b_2(idVal, ctx, end))
                }
                return null
            }
        }
    }

    /**
     * When h() is true, f() goes to completer.d; otherwise a non-null e() goes to completer.c.
     * With neither, the shared flag decides: the first such call only sets it, and a later one
     * calls o(null) on the d9.p_2 reached through top.b.b. Every path returns p8.f_2.r(null).
     */
    override fun i(task: Task<*>): Any? {
        val completer = target as d9.i
        val done = extra as AtomicBoolean
        val top = holder as nc.c_2
        if (task.h()) {
            completer.d(task.f())
        } else if (task.e() != null) {
            completer.c(task.e())
        } else if (done.getAndSet(true)) {
            ((top.b as nc.c_2).b as d9.p_2).o(null)
        }
        return p8.f_2.r(null)
    }

    /**
     * Only the two background views change; the insets come back untouched so they keep reaching
     * other listeners.
     */
    override fun r(view: View, holder2: r0.o1_2): r0.o1_2 {
        val statusColorRes = target as Int?
        val container = holder as ViewGroup
        val bottomColorRes = extra as Int?
        val wi = holder2.a
        val topH = wi.f(1).b
        // An existing view with this id is reused, so repeated inset passes update one background
        // rather than stacking new views.
        var statusView = view.findViewById(R.id.core_ui_status_bar_background) as View?
        if (statusColorRes != null && topH > 0) {
            val resolved = view.context.getColor(statusColorRes)
            if (statusView == null) {
                statusView = View(view.context)
                statusView.id = R.id.core_ui_status_bar_background
                container.addView(statusView)
            }
            statusView.setBackgroundColor(resolved)
            // -1 is MATCH_PARENT width and gravity 48 is Gravity.TOP, giving a full-width strip of
            // the top height at the container's top.
            val lp = FrameLayout.LayoutParams(-1, topH)
            lp.gravity = 48
            statusView.layoutParams = lp
        } else if (statusView != null) {
            container.removeView(statusView)
        }

        val navH = wi.f(2).d
        val navView = view.findViewById(R.id.core_ui_nav_bar_background) as View?
        if (bottomColorRes != null && navH > 0) {
            val resolved2 = view.context.getColor(bottomColorRes)
            var theView = navView
            if (theView == null) {
                theView = View(view.context)
                theView.id = R.id.core_ui_nav_bar_background
                container.addView(theView)
            }
            theView.setBackgroundColor(resolved2)
            val lp2 = FrameLayout.LayoutParams(-1, navH)
            // Gravity 80 is Gravity.BOTTOM, placing the strip along the bottom edge with the
            // bottom height.
            lp2.gravity = 80
            theView.layoutParams = lp2
        } else if (navView != null) {
            container.removeView(navView)
        }
        return holder2
    }
}
