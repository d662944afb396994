/*
 * Packs many unrelated callbacks into one class: getterX is a kind code fixed at construction, and
 * getterY holds the object each callback casts and delegates to. Each overridden method assumes
 * the constructor matching its use was called, because a different target makes that method's cast
 * throw. Secondary constructors pick the kind and build the target, such as a one-count latch, a
 * set, a thread pool or a read-only map. Methods serving several roles branch on getterX, while
 * the rest ignore it and act on getterY alone. The companion keeps one shared volatile instance.
 */
package app.wrapper

import android.content.res.Resources
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import api.ApiSession
import com.bumptech.glide.g_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import connection.ConnectionState
import d9.i
import devices.DeviceListener
import executor.WorkerThreadFactory
import j1.g0_2
import navigation.TabSelectionListener
import network.LanProbe
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.NetworkAction
import r0.n_2
import s5.f0_2
import session.ClientRegistry
import tunnel.TunnelStatus
import y0.f_2
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback implementation: [getterX] selects the behaviour and [getterY] holds its target.
 */
class SwitchDispatcher(
    @JvmField val getterX: Int,
    @JvmField var getterY: Any?,
) : f_2,
    l.k_2,
    ObjectConstructor<Any?>,
    d9.f_2,
    d9.e_2,
    d9.c_2,
    e6.a_2,
    df.d_2,
    df.f_2,
    DeviceListener,
    n_2
{

    // Kind 6 wraps a read-only copy of builder.a, so later changes to the builder's map never
    // reach this dispatcher.
    constructor(builder: g_2) : this(6, Collections.unmodifiableMap(HashMap(builder.a)))

    // The marker byte only tells this overload apart from the Int one, and the kind alone picks
    // the target. For example, kind 12 yields CountDownLatch(1) for c, onSuccess and s, and
    // unlisted kinds get an empty HashSet.
    constructor(kind: Int, marker: Byte) : this(
        kind,
        when (kind) {
            // This recurses through the same constructor only once, because kind 13 resolves
            // directly to a d9.p_2.
            10 -> SwitchDispatcher(13, 0.toByte())
            12 -> CountDownLatch(1)
            13 -> d9.p_2()
            // Kind 15 leaves getterY null, so any method that casts it throws.
            15 -> null
            // Kind 18 keeps insertion order, and every other unlisted kind falls back to an
            // unordered HashSet.
            18 -> LinkedHashSet<Any?>()
            else -> HashSet<Any?>()
        }
    )

    constructor(initial: Boolean) : this(3, AtomicBoolean(initial))

    // Kind 1 passes maxIdle unchanged to ei.o_2.
    constructor(maxIdle: Int) : this(1, ei.o_2(di.c_2.h, maxIdle))

    constructor(view: TextView) : this(23, g1.h(view))

    // Kind 16 builds an unbounded pool with no core threads. The SynchronousQueue hands each task
    // straight to a thread, and idle threads end after 60 seconds.
    constructor(threadFactory: WorkerThreadFactory) : this(
        16,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    // Delegates to the f_2 target, wrapping transform in a suspending lambda that calls it with
    // the current value.
    override suspend fun a(transform: suspend (Any?) -> Any?): Any? = getterY.let {
        (it as f_2).a { current -> transform(current) }
    }

    // Calls run on the stored NetworkAction, and the argument o is ignored.
    override fun accept(o: Any?) = getterY.let {
        (it as NetworkAction).run()
    }

    override fun apply(o: Any?): Any? {
        // Kind 20 unpacks a two-element array for a df.b_2 target. Every other kind expects three
        // elements for a df.e_2 target, so arrayOf(x, y, z) becomes f(x, y, z).
        when (getterX) {
            20 -> {
                val oc = o as Array<Any>
                if (oc.size == 2) {
                    return getterY.let {
                        (it as df.b_2).apply(
                            oc[0],
                            oc[1]
                        )
                    }
                } else {
                    // Any other length, including an empty array, is rejected with its actual size
                    // in the message.
                    throw IllegalArgumentException("Array of size 2 expected but got ${oc.size}")
                }
            }
            else -> {
                val oc = o as Array<Any>
                if (oc.size == 3) {
                    return getterY.let {
                        (it as df.e_2).f(
                            oc[0],
                            oc[1],
                            oc[2]
                        )
                    }
                } else {
                    throw IllegalArgumentException("Array of size 3 expected but got ${oc.size}")
                }
            }
        }
    }

    override fun b(m: l.m_2){

    }

    // Counts the stored latch down once, which with the CountDownLatch(1) of kind 12 releases
    // every waiting thread.
    override fun c() = getterY.let {
        (it as CountDownLatch).countDown()
    }

    fun toJson(o: Any?): String{
        val stringWriter = StringWriter()
        // Serializes o into the string buffer using the four settings held in the bc.d_2 target.
        // An IOException anywhere in these steps is swallowed, so the result is whatever text was
        // written before the failure, possibly empty.
        try {
            val config = getterY as bc.d_2
            val context = bc.e_2(stringWriter, config.a, config.b, config.c, config.d)
            context.h(o)
            context.j()
            // Flushing before toString lets anything still buffered in context.b reach the
            // returned text.
            context.b.flush()
        } catch (ignored: IOException) {
        }
        return stringWriter.toString()
    }

    fun refresh() = getterY.let {
        (it as g0_2).d.W()
    }

    // Drops retained tabs when the connection context changes, then switches to the selected tab.
    override fun f(m: l.m_2, item: MenuItem): Boolean = getterY.let {
        val bottomNavigation = it as BottomNavigationView
        // Nothing happens unless a selection listener is attached, and the method returns false
        // either way.
        bottomNavigation.e?.let { select ->
            val activity = (select as TabSelectionListener).owner as MainActivity
            val itemId = item.itemId
            val isOnline = ConnectionState.isOnline()
            val lc = activity.mainViewModel().controllerId()
            val carType = ApiSession.current.currentHost()
            // For example, online with lc 5 and carType h gives "L:5:h", while offline with both
            // null gives "C::".
            val contextKey = "${if (isOnline) "L" else "C"}:${lc ?: ""}:${carType ?: ""}"

            val lastOuterTab = activity.lastContextKey
            // The first selection only records the key, because a null previous key never counts
            // as a change.
            val contextChanged = lastOuterTab != null && lastOuterTab != contextKey
            activity.lastContextKey = contextKey

            if (contextChanged) {
                val tm = activity.P()
                if (!app.data.rooms.U()) {
                    var tx: j1.a_2? = null
                    // Collects every retained tab except the current one into a single
                    // transaction. The transaction is created lazily, so tx.h() is never called on
                    // an empty one.
                    for (tid in MainActivity.TAB_IDS) {
                        if (tid == activity.currentTabId) continue
                        val f = app.data.rooms.G(MainActivity.tagFor(tid))
                        if (f != null) {
                            if (tx == null) tx = j1.a_2(tm)
                            tx.l(f)
                        }
                    }
                    if (tx != null) {
                        timber.log.Timber.i("context changed to %s -> drop retained tabs", contextKey)
                        tx.h()
                    }
                }
            }

            val tm = activity.P()
            // Reselecting the current tab while its fragment still exists returns false without
            // any transaction. If that fragment was dropped above, it is rebuilt below.
            if (itemId == activity.currentTabId
                && app.data.rooms.G(MainActivity.tagFor(itemId)) != null) return false

            // The outgoing and incoming tabs are both recorded in this one tx before tx.h() is
            // called once at the end.
            val tx = j1.a_2(tm)
            val previous = app.data.rooms.G(MainActivity.tagFor(activity.currentTabId))

            previous?.let { p ->
                tx.k(p)
                tx.n(p, Lifecycle.State.STARTED)
            }

            var next = app.data.rooms.G(MainActivity.tagFor(itemId))
            // A tab seen for the first time, or one dropped on a context change, is created and
            // added under its tag, so later tagFor lookups find it.
            if (next == null) {
                next = MainActivity.createFragment(itemId)
                tx.i(R.id.fragment_main_container, next, MainActivity.tagFor(itemId), 1)
            } else {
                tx.p(next)
            }

            tx.n(next, Lifecycle.State.RESUMED)
            tx.o(next)

            // This is set before the observer call, so onTabSelected sees currentTabId already
            // equal to itemId.
            activity.currentTabId = itemId

            tx.h()

            activity.tabObserver?.onTabSelected(itemId)
        }
        false
    }

    // A null f maps to null, and otherwise f is wrapped with the stored Resources. The k argument
    // is never used.
    override fun g(f: f0_2?, k: q5.k_2?): f0_2? = getterY.let {
        val resources = it as Resources
        if (f == null) null
        else z5.c_2(resources, f)
    }

    // Reads data from the same f_2 target that a forwards to.
    override val data
        get() = getterY.let {
            (it as f_2).data
        }

    // Handles tunnel status in order: SLEEP notifies the service, and ONLINE may switch the API
    // session to remote. Any other status only logs.
    override fun onDeviceUpdated(device: Device) {
        timber.log.Timber.e("deviceSL title <%s>, tunnel status <%s>", device.title, device.getTunnelStatus())
        val tunStatus = TunnelStatus.fromValue(device.getTunnelStatus())

        if (tunStatus == TunnelStatus.SLEEP) {
            SmartService.onTunnelSleep()
        }

        if (tunStatus == TunnelStatus.ONLINE) {
            val isRemote = ApiSession.current.isRemote()
            val lanReachable = LanProbe.isReachable()
            // LAN wins: when the session is local and the LAN probe succeeds, an online tunnel
            // only logs. If the session is already remote, the remote path runs even when the LAN
            // is reachable.
            val useLAN = !isRemote && lanReachable
            if (useLAN) {
                timber.log.Timber.i("checkTunnelStatus: ЛЦ достижим по LAN, tunnel online НЕ переключает на remote")
            } else {
                // A MalformedURLException from any of these steps skips the remaining ones and is
                // only logged.
                try {
                    ApiSession.current.setRemoteUrl(device.getRemoteUrl())
                    ApiSession.current.setRemote(true)
                    // getterY must be the SmartService here, and the check is skipped when
                    // tunnelMonitor is null.
                    val service = getterY as SmartService
                    timber.log.Timber.i("applyApiContext, EAPIStatus %s", ApiSession.status())
                    ClientRegistry.getInstance().reset()
                    service.tunnelMonitor?.check()
                } catch (exception: MalformedURLException) {
                    timber.log.Timber.e(exception)
                }
            }
        }
    }

    override fun onError(e: RuntimeException) {
        // no action required
    }

    // Kind 7 allocates the stored class without running any constructor. Every other kind calls
    // the stored no-argument Constructor.
    override fun construct(): Any? {
        if (getterX==7){
            val type = getterY as Class<*>
            try {
                return UnsafeAllocator.INSTANCE.newInstance(type)
            } catch (e: Exception) {
                throw RuntimeException(
                    "Unable to create instance of " + type +
                            ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    e
                )
            }
        }
        val type = getterY as Constructor<*>
        try {
            return type.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke constructor '" + wc.c_2.b(type) + "' with no args", e)
        } catch (e: InvocationTargetException) {
            // The target's own exception is unwrapped, so the caller sees what the constructor
            // threw rather than the reflection wrapper.
            throw RuntimeException("Failed to invoke constructor '" + wc.c_2.b(type) + "' with no args",
                e.cause
            )
        } catch (e: IllegalAccessException) {
            throw RuntimeException(
                "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                e
            )
        }
    }


    // Kind 11 expects getterY to be another SwitchDispatcher whose own getterY is a d9.i. All
    // other kinds count the stored latch down.
    override fun onSuccess(o: Any?) {
        getterY.let {
            when (getterX) {
                11 -> {
                    ((it as SwitchDispatcher).getterY as i).a.n()
                }
                else -> {
                    (it as CountDownLatch).countDown()
                }
            }
        }
    }

    // Both branches keep the insets only when the view fits system windows, storing null
    // otherwise. They request a relayout only when the stored value actually changes.
    override fun r(view: View, o: r0.o1_2): r0.o1_2 {
        when (getterX) {
            24 -> {
                val appBar = getterY as AppBarLayout
                val top: r0.o1_2? = if (appBar.getFitsSystemWindows()) o else null
                if (!Objects.equals(appBar.g, top)) {
                    appBar.g = top
                    // Drawing is enabled only when appBar.v is set and the top inset is positive.
                    appBar.setWillNotDraw(!(appBar.v != null && appBar.getTopInset() > 0))
                    appBar.requestLayout()
                }
                return o
            }
            else -> {
                // Unlike kind 24, which returns the insets unchanged, this branch returns o.a.c().
                val toolbarLayout = getterY as CollapsingToolbarLayout
                val top: r0.o1_2? = if (toolbarLayout.getFitsSystemWindows()) o else null
                if (!Objects.equals(toolbarLayout.A, top)) {
                    toolbarLayout.A = top
                    toolbarLayout.requestLayout()
                }
                return o.a.c()
            }
        }
    }

    // Failure counts the latch down just like c and onSuccess, so a thread waiting on the kind-12
    // latch is released on errors too.
    override fun s(e: Exception?) = getterY.let {
        (it as CountDownLatch).countDown()
    }

    companion object {
        /**
         * Volatile makes a write on one thread visible to reads on other threads without locking.
         */
        @JvmField
        @Volatile
        var instance: SwitchDispatcher? = null
    }
}
