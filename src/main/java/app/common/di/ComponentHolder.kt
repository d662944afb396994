/*
 * Bundles many unrelated roles into one class: each constructor stores a kind code and fills the
 * untyped slots backendName, secondary and tertiary. Every method then casts those slots to the
 * types its role expects, so a method only works on an instance built by the matching constructor.
 * Roles include an emoji matcher over a code-point trie, a TypedArray attribute reader, an object
 * pool, a view-model lookup, a settings GET with URL building, a dependency registry that gathers
 * modules and creates eager instances, and a latch-based wait for an analytics callback. Only get,
 * emulateSms and getRoot branch on kind; a mismatched instance fails at the first cast.
 */
package app.common.di

import actions.ActionCallback
import analytics.AppLogger
import analytics.EventLogger
import analytics.EventReceiver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Choreographer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.c0_2
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import animated.AnimatedDrawable
import animation.FrameListener
import back.IdRes
import app.ui.SmartNetworkCallback
import app.ui.VpnSnackbar
import binding.RootBinding
import bitmapres.BitmapResourceHolder
import bitmaps.BitmapPool
import api.connection.ServiceLambda
import clock.ClockProvider
import codec.ComponentRegistrar
import codec.EncoderContext
import collect.ArrayStack
import collect.ListWrapper
import collectors.MappingCollector
import components.ComponentStore
import components.SchedulerConfig
import dispatch.WorkContext
import drawables.DrawableManager
import drawables.FontLoadCallback
import durations.DurationValue
import durations.ElapsedTime
import durations.PerfMetricSupport
import durations.TimeScale
import emoji.AlertState
import emoji.EmojiGlyphInfo
import emoji.EmojiNode
import emoji.GlyphAvailability
import emoji.ProcessorState
import emoji.ReplacementEmojiSpan
import emoji.StateHolder
import encoders.EncodeFailedException
import encoders.TypeEncoder
import engine.LoadEngine
import engine.LoadJob
import engine.StoryEvent
import errors.DependencyException
import eventstore.EventStore
import flows.DataCollector
import flows.DataFlow
import flows.WrappedFlow
import fonts.FontLoader
import frames.Feed
import gate.BlockSource
import gif.GifBytesTranscoder
import inject.InstanceProvider
import instances.DrawableSupport
import instances.InstanceFactoryBase
import instances.SingleInstanceHolder
import load.ClockEvent
import logging.CrashLogger
import logs.Severity
import lookup.LookupKey
import mapping.ValueMapper
import marking.ExclusionMarker
import modules.DiModule
import monitor.VpnObserver
import network.ConnectivityCallback
import network.NetworkStatus
import org.cyberix.android.app.smart_home_services.R
import persistence.EventStoreHandle
import pool.BoundedPool
import pool.ObjectPool
import pooling.InstanceFactory
import pooling.Poolable
import pooling.Resetter
import priority.EventPriority
import provision.ValueProvider
import app.util.DeviceRepository
import repository.ResolutionContext
import request.LoadCallback
import resources.ColorResources
import scheduling.WorkScheduler
import schedulers.SchedulerProvider
import scopes.ScopeTable
import settings.AppInfo
import store.StoreAccess
import strings.StringFormatter
import text.TextJoiner
import threads.ThreadChecks
import timing.UptimeClock
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding as CustomToolbarBinding
import transcode.Transcoder
import transport.DeliveryContext
import transport.DeliveryRuntime
import views.ViewLookup
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

// Multi-purpose holder: [kind] selects which role the three value slots play.
class ComponentHolder : InstanceProvider, Transcoder, EventReceiver, EventLogger, DataFlow, ObjectPool, RootBinding {
    /**
     * Role code set by every constructor; get, emulateSms and getRoot branch on it, while the
     * other methods never check it and rely on the slot types instead.
     */
    @JvmField
    var kind: Int = 0

    /**
     * First slot; it holds whatever the role needs first, e.g. a ConnectivityManager, a
     * ViewModelStore, a URL string, a Context or a pool factory.
     */
    @JvmField
    var backendName: Any? = null

    /**
     * Second slot; depending on kind it is a TypedArray, an AtomicInteger block counter, a
     * ComponentStore registry, a query parameter map or a lock object.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third slot; onPropertyChanged, getFontAttr and logExceptionEvent reassign it after
     * construction, so its content can change over an instance's life.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Argument order differs from field order: the second argument goes to tertiary and the third
     * to backendName, which is how the observable-value constructor ends up with its initial value
     * in tertiary and its transform in backendName.
     */
    constructor(kind: Int, tertiary: Any?, backendName: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.backendName = backendName
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Sets only the kind, leaving all three slots null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Slots in field order; inflateMainRoot uses this with kind 1 to hold the root layout, the
     * fragment container and the toolbar binding.
     */
    constructor(backendName: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.backendName = backendName
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Kind 7 wraps the connectivity system service for updateNetworkState, with a
     * ConnectivityCallback that refers back to this holder; any other kind builds two
     * single-thread executors and keeps the Context in backendName.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                val systemService = context.getSystemService("connectivity")
                this.backendName = systemService as ConnectivityManager
                tertiary = ConnectivityCallback(0, this)
            }
            else -> {
                val service: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                secondary = service
                tertiary = Executors.newSingleThreadExecutor()
                this.backendName = context
                // Zero initial delay, so the task first runs right after construction and then
                // every 86400 seconds (24 hours) on the scheduled executor kept in secondary.
                service.scheduleAtFixedRate(c0_2(10, this), 0L, 86400L, TimeUnit.SECONDS)
            }
        }
    }

    // Observable value: backendName transforms incoming values, secondary is notified of changes.
    constructor(initialValue: Any?, transform: ServiceLambda? = null, onChange: ((Any?) -> Any?)? = null) : this(
        6,
        initialValue, transform, onChange, false
    )

    /**
     * Kind 16 builds the dependency container read by registerModules and createEagerInstances: a
     * ScopeTable in backendName, a ComponentStore registry in secondary and an AppLogger at level
     * NONE in tertiary.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                backendName = ScopeTable(this)
                val registry = ComponentStore()
                // The back-reference lets code holding only the registry reach the logger and the
                // ScopeTable through owner.
                registry.owner = this
                registry.instances = ConcurrentHashMap<Any, Any>()
                registry.eagerInstances = ConcurrentHashMap<Any, Any>()
                secondary = registry
                ConcurrentHashMap<Any, Any>()
                HashMap<Any?, Any?>()
                val level = Severity.NONE
                val logger = AppLogger(22)
                logger.level = level
                tertiary = logger
            }
            else -> {
                // Any other kind pairs an ActionCallback with a ServiceLambda; tertiary stays
                // null.
                val action = ActionCallback(0)
                val lambda = ServiceLambda(6)
                backendName = action
                secondary = lambda
            }
        }
    }

    /**
     * Kind 17: the store, factory and default creation extras that getViewModel reads.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
        kind = 17
        backendName = store
        secondary = factory
        tertiary = extras
    }

    /**
     * Kind 23: a gate; secondary counts blocks taken by tryBlock and tertiary starts false, and
     * tryBlock refuses while it is true.
     */
    constructor(source: BlockSource) {
        kind = 23
        backendName = source
        secondary = AtomicInteger(0)
        tertiary = AtomicBoolean(false)
    }

    /**
     * Kind 27: buildSettingsUrl reads the AppInfo from backendName and uses the host string in
     * tertiary as the URL authority.
     */
    constructor(init: AppInfo, initDeps: WorkContext) {
        kind = 27
        backendName = init
        secondary = initDeps
        tertiary = "firebase-settings.crashlytics.com"
    }

    /**
     * Kind 25: request data for fetchSettings; tertiary starts as an empty header map that
     * putParam fills.
     */
    constructor(url: String, params: HashMap<*, *>) {
        kind = 25
        backendName = url
        secondary = params
        tertiary = HashMap<Any?, Any?>()
    }

    /**
     * Kind 12: secondary is a fresh lock object for logExceptionEvent and backendName the logger
     * it forwards to; tertiary stays null until a latch is installed.
     */
    constructor(logger: AppLogger) {
        kind = 12
        TimeUnit.MILLISECONDS
        secondary = Any()
        backendName = logger
    }

    /**
     * Kind 3: backendName depends on the API level, a VpnSnackbar on UPSIDE_DOWN_CAKE or newer, a
     * SmartNetworkCallback from TIRAMISU up to that, and null below TIRAMISU, so readers of this
     * slot must handle null.
     */
    constructor(signal: IdRes, view: View) {
        kind = 3
        backendName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            VpnSnackbar()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SmartNetworkCallback()
        } else {
            null
        }
        secondary = signal
        tertiary = view
    }

    /**
     * Kind 15: attribute reader where the Context resolves resource IDs and the TypedArray
     * supplies values; the array must be released with recycleTypedArray once reading is done.
     */
    constructor(context: Context, attributes: TypedArray) {
        kind = 15
        backendName = context
        secondary = attributes
    }

    /**
     * Kind 26: the runnable together with an empty CopyOnWriteArrayList and an empty HashMap.
     */
    constructor(runnable: Runnable) {
        kind = 26
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        backendName = runnable
    }

    /**
     * Kind 8: emoji processor; secondary is the repository whose rootNode is the trie walked by
     * processEmojiSequence, and tertiary the StateHolder whose paint hasGlyph queries.
     */
    constructor(x: DeviceRepository, evt: UptimeClock, t: StateHolder, exclusions: Set<*>) {
        kind = 8
        backendName = evt
        secondary = x
        tertiary = t
        if (!exclusions.isEmpty()) {
            // The unchecked cast requires every element to be an IntArray of code points;
            // String(IntArray, offset, count) builds the text from them.
            for (codePoints in exclusions as Set<IntArray>) {
                val s = String(codePoints, 0, codePoints.size)
                val marker = ExclusionMarker(s, 6)
                // keepGoing true bypasses the glyph check, and a limit of 1 stops after the first
                // match, so each exclusion reports at most one sequence to its ExclusionMarker.
                processEmojiSequence(s, 0, s.length, 1, true, marker)
            }
        }
    }

    /**
     * Kind 5: Choreographer.getInstance returns the calling thread's instance, so this must run on
     * a thread with a Looper; tertiary is a Feed that refers back to this holder.
     */
    constructor(listener: FrameListener) {
        kind = 5
        backendName = listener
        secondary = Choreographer.getInstance()
        tertiary = Feed(this)
    }

    /**
     * Kind 28: the slots are filled in reverse: job to tertiary, callback to secondary, engine to
     * backendName.
     */
    constructor(job: LoadJob, callback: LoadCallback, engine: LoadEngine) {
        kind = 28
        tertiary = job
        secondary = callback
        backendName = engine
    }

    /**
     * Scans cs over a code-point trie and reports each complete emoji range [sequenceStart, index)
     * to spanObserver.handleEmoji, returning spanObserver.getResult(). maxEmojiCount caps the
     * reports and a false result from handleEmoji stops the scan. With keepGoing false, a match
     * the paint can already draw as one glyph is skipped and not counted. start must index a
     * character of cs because the first code point is read before end is checked.
     */
    fun processEmojiSequence(cs: CharSequence, start: Int, end: Int, maxEmojiCount: Int, keepGoing: Boolean, spanObserver: AlertState): Any? {
        // A new state per call, so no partial match carries over between calls.
        val emojiState = ProcessorState((secondary as DeviceRepository).rootNode as EmojiNode)
        var index = start
        var codePoint = Character.codePointAt(cs, index)
        var concurrentEmoji = 0
        // Stays true while the observer wants more emoji; each handleEmoji result replaces it and
        // false ends the inner loop.
        var hadException = true
        outer@ while (true) {
            // Each pass of the outer loop starts a new candidate at the current index; every
            // continue@outer lands here.
            val sequenceStart = index
            while (index < end && concurrentEmoji < maxEmojiCount && hadException) {
                // A leaf has no children map, which counts the same as no child for this code
                // point.
                val children: SparseArray<*>? = emojiState.currentNode.children
                val node = if (children == null) null else children.get(codePoint) as EmojiNode?
                // 1: no emoji here, 2: keep matching, 3: a complete emoji ends before this code point
                val action: Int
                // Outside a sequence, a child for this code point opens one at depth 1; otherwise
                // the state resets and the scan moves on.
                if (emojiState.state != 2) {
                    if (node == null) {
                        emojiState.reset()
                        action = 1
                    } else {
                        emojiState.state = 2
                        emojiState.currentNode = node
                        emojiState.currentDepth = 1
                        action = 2
                    }
                } else if (node != null) {
                    emojiState.currentNode = node
                    emojiState.currentDepth++
                    action = 2
                } else if (codePoint == EMOJI_TEXT_PRESENTATION_SELECTOR) {
                    // A text-presentation selector inside a sequence abandons it, so the preceding
                    // code points are not reported as emoji.
                    emojiState.reset()
                    action = 1
                } else if (codePoint != EMOJI_PRESENTATION_SELECTOR) {
                    val current = emojiState.currentNode
                    if (current.data != null) {
                        if (emojiState.currentDepth == 1) {
                            if (!emojiState.shouldUseEmojiStyle()) {
                                emojiState.reset()
                                action = 1
                            } else {
                                emojiState.flushNode = emojiState.currentNode
                                emojiState.reset()
                                action = 3
                            }
                        } else {
                            emojiState.flushNode = current
                            emojiState.reset()
                            action = 3
                        }
                    } else {
                        emojiState.reset()
                        action = 1
                    }
                } else {
                    // An emoji-presentation selector without its own trie child is absorbed into
                    // the sequence and matching continues.
                    action = 2
                }
                emojiState.lastCodepoint = codePoint
                when (action) {
                    1 -> {
                        // No emoji starts at sequenceStart, so the scan restarts one code point
                        // after it rather than at index; e.g. a partial match over indices 0 to 3
                        // that fails at 4 is rescanned from index 1, or from 2 if the first code
                        // point is a surrogate pair.
                        index = Character.charCount(Character.codePointAt(cs, sequenceStart)) + sequenceStart
                        if (index < end) {
                            codePoint = Character.codePointAt(cs, index)
                        }
                        continue@outer
                    }
                    2 -> {
                        // Advance by one or two chars depending on whether the code point is a
                        // surrogate pair; a new code point is read only while index is still below
                        // end.
                        index += Character.charCount(codePoint)
                        if (index < end) {
                            codePoint = Character.codePointAt(cs, index)
                        }
                    }
                    3 -> {
                        // The match covers [sequenceStart, index) and leaves out the current code
                        // point, which is re-examined as the start of the next sequence because
                        // index is not advanced.
                        if (!keepGoing && hasGlyph(cs, sequenceStart, index, emojiState.flushNode.data)) {
                            continue@outer
                        }
                        hadException = spanObserver.handleEmoji(cs, sequenceStart, index, emojiState.flushNode.data)
                        concurrentEmoji++
                        continue@outer
                    }
                }
            }
            // Handles a sequence still open when the inner loop stops, under the same data, depth,
            // count and glyph rules as an in-loop match; its handleEmoji result is ignored because
            // the method returns right after.
            if (emojiState.state == 2 && emojiState.currentNode.data != null &&
                (emojiState.currentDepth > 1 || emojiState.shouldUseEmojiStyle()) &&
                concurrentEmoji < maxEmojiCount && hadException &&
                (keepGoing || !hasGlyph(cs, sequenceStart, index, emojiState.currentNode.data))
            ) {
                spanObserver.handleEmoji(cs, sequenceStart, index, emojiState.currentNode.data)
            }
            // The outer loop repeats only through continue@outer, so leaving the inner loop always
            // ends the call here.
            return spanObserver.getResult()
        }
    }

    /**
     * A recycled TypedArray must not be read again, so call this only after the attribute getters
     * are finished.
     */
    fun recycleTypedArray() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Rejects null up front with an exception that names the field.
     */
    fun setBackendName(str: String?) {
        if (str == null) {
            throw NullPointerException("Null backendName")
        }
        this.backendName = str
    }

    /**
     * Setter side of the observable value (kind 6). The equality test compares against the stored
     * value, which may be the transformed one. Otherwise it stores the transform's result, or the
     * raw value when there is no transform or it yields null, then passes the raw value to
     * onChange and posts a redraw, which postInvalidate allows from any thread.
     */
    fun onPropertyChanged(view: View, property: KProperty<*>, value: Any?) {
        if (tertiary == value) return
        tertiary = (backendName as ((Any?) -> Any?)?)?.invoke(value) ?: value
        (secondary as ((Any?) -> Any?)?)?.invoke(value)
        view.postInvalidate()
    }

    /**
     * Runs under the same lock as tryBlock and undoes one of its increments; a count below zero
     * means more unblock2 calls than successful tryBlock calls and throws.
     */
    fun unblock2() {
        synchronized(this) {
            (secondary as AtomicInteger).decrementAndGet()
            if ((secondary as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }

    /**
     * Counts one more block and returns true only while the flag in tertiary is false; each true
     * result must be paired with one unblock2 call.
     */
    fun tryBlock(): Boolean {
        synchronized(this) {
            if (!(tertiary as AtomicBoolean).get()) {
                (secondary as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    /**
     * backendName and the priority in tertiary are required; each missing one appends its name, so
     * both null gives "Missing required properties: backendName priority". The byte array in
     * secondary may be null.
     */
    fun buildConfig(): DeliveryContext {
        var str: String
        if (backendName as String? == null) {
            str = " backendName"
        } else {
            str = ""
        }
        if (tertiary as EventPriority? == null) {
            str = str.plus(" priority")
        }
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:".plus(str))
        }
        return DeliveryContext(
            backendName as String,
            secondary as ByteArray?,
            tertiary as EventPriority
        )
    }

    /**
     * Marks a Poolable as released, resets the object through the Resetter, then hands it to the
     * bounded pool and returns whatever the pool's release returns.
     */
    override fun release(obj: Any?): Boolean {
        if (obj is Poolable) {
            obj.getVerifier().isReleased = true
        }
        (secondary as Resetter).reset(obj)
        return (tertiary as BoundedPool).release(obj)
    }

    /**
     * Takes a pooled object or, when the pool is empty, creates one with the factory, which must
     * not return null because of the !! assertion; Poolable objects are marked not released either
     * way, the counterpart of release.
     */
    override fun acquire(): Any? {
        var obj = (tertiary as BoundedPool).acquire()
        if (obj == null) {
            obj = (backendName as InstanceFactory).create()!!
            // Creation is logged only when the FactoryPools tag is loggable at that level.
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new ".plus(obj.javaClass))
            }
        }
        if (obj is Poolable) {
            obj.getVerifier().isReleased = false
        }
        return obj
    }

    /**
     * Wraps the downstream collector in a MappingCollector; kind 13 maps with a ValueMapper and
     * string and collects the WrappedFlow's upstream directly, and any other kind maps with
     * StoreAccess and a LookupKey over the flow in backendName.
     */
    override suspend fun emulateSms(collector: DataCollector) {
        when (kind) {
            13 -> {
                val wrapped = backendName as WrappedFlow
                val mapped = MappingCollector(collector, secondary as ValueMapper, tertiary as String, 1)
                wrapped.upstream.emulateSms(mapped)
            }
            else -> (backendName as DataFlow).emulateSms(MappingCollector(collector, secondary as StoreAccess, tertiary as LookupKey, 5))
        }
    }

    /**
     * Listener side of logExceptionEvent: counts down only for the event named _ae and only while
     * a latch sits in tertiary; at other times the call has no effect.
     */
    override fun onEventLogged(bundle: Bundle?, str: String?) {
        val cF: CountDownLatch? = this.tertiary as CountDownLatch?
        if (cF != null && "_ae" == str) {
            cF.countDown()
        }
    }

    /**
     * A BitmapDrawable's bitmap is wrapped with the pool from backendName and passed to the
     * registrar, an AnimatedDrawable's event goes to the GIF transcoder unchanged, and any other
     * drawable yields null.
     */
    override fun transformBitmap(f: StoryEvent, clockEvent: ClockEvent): StoryEvent? {
        return when (val input = f.get() as Drawable) {
            is BitmapDrawable -> (secondary as ComponentRegistrar).transformBitmap(BitmapResourceHolder.obtain(input.bitmap, backendName as BitmapPool), clockEvent)
            is AnimatedDrawable -> (tertiary as GifBytesTranscoder).transformBitmap(f, clockEvent)
            else -> null
        }
    }

    /**
     * Kind 20 assembles a DeliveryRuntime from new clock objects and three providers; every other
     * kind builds a ComponentStore from context, event store and scheduler providers. Each
     * provider's get runs on every call, since nothing is cached here.
     */
    override fun get(): Any {
        return when (kind) {
            20 -> DeliveryRuntime(
                ClockProvider(22),
                UptimeClock(22),
                (backendName as ResolutionContext).get() as EventStoreHandle,
                (secondary as SchedulerProvider).get() as WorkScheduler,
                (tertiary as DeviceRepository).get() as DeviceRepository
            )
            else -> ComponentStore(
                (backendName as ValueProvider).get() as Context,
                (secondary as ValueProvider).get() as EventStore,
                (tertiary as ClockProvider).get() as SchedulerConfig
            )
        }
    }

    /**
     * Kind 1, built by inflateMainRoot, holds a CoordinatorLayout; every other kind must hold a
     * FrameLayout in backendName.
     */
    override fun getRoot(): View {
        return when (this.kind) {
            1 -> backendName as CoordinatorLayout
            else -> backendName as FrameLayout
        }
    }

    /**
     * Resolves every eager definition gathered by registerModules, using the owner's logger and
     * the root scope of its ScopeTable, and logs the elapsed time.
     */
    @Throws(DependencyException::class)
    fun createEagerInstances() {
        val output = tertiary as AppLogger
        output.debug("Create eager instances ...")
        val time = System.nanoTime() - PerfMetricSupport.timeInNanos
        val componentRegistrar = secondary as ComponentStore
        val eagerMap = componentRegistrar.eagerInstances as ConcurrentHashMap<*, *>

        val array = (eagerMap.values as Collection<SingleInstanceHolder>).toTypedArray()
        val components = arrayListOf(*array)
        // The map is copied and cleared before resolving, so a second call does not create the
        // same eager instances again.
        eagerMap.clear()

        val owner = componentRegistrar.owner as ComponentHolder
        val resolver = ResolutionContext(owner.tertiary as AppLogger, (owner.backendName as ScopeTable).rootScope, DrawableSupport::class, null)

        for (component in components) {
            component.resolve(resolver)
        }

        val dt = ElapsedTime.since(time)
        // The elapsed value is taken in microseconds and divided by 1000 for fractional
        // milliseconds, e.g. 2500 µs logs as 2.5 ms.
        output.debug("Created eager instances in " + DurationValue.toDouble(dt, TimeScale.MICROSECONDS) / 1000.0 + " ms")
    }

    /**
     * Forwards the exception event and blocks up to 500 ms until onEventLogged sees _ae. The lock
     * on secondary lets only one caller hold a latch in tertiary at a time. A timeout or
     * interruption is only logged, never thrown.
     */
    override fun logExceptionEvent(param: Bundle?) {
        synchronized(secondary!!) {
            val output = CrashLogger.instance
            output.debug("Logging event _ae to Firebase Analytics with params " + param)

            // The latch is installed before forwarding, so a callback that arrives during
            // logExceptionEvent still finds it.
            val latch = CountDownLatch(1)
            this.tertiary = latch

            (backendName as AppLogger).logExceptionEvent(param)

            output.debug("Awaiting app exception callback from Analytics...")
            try {
                if ((tertiary as CountDownLatch).await(500L, TimeUnit.MILLISECONDS)) {
                    output.debug("App exception callback received from Analytics listener.")
                } else {
                    output.warning("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null)
            }

            // Cleared so a late callback after the timeout finds no latch and does nothing.
            tertiary = null
        }
    }

    /**
     * Runs the encoder registered for the value's exact runtime class, with a context carrying the
     * stream, both encoder maps and the optional TypeEncoder from tertiary.
     */
    @Throws(IOException::class)
    fun encode(value: Any, stream: ByteArrayOutputStream) {
        val objectEncoders = backendName as HashMap<*, *>
        val instance = EncoderContext(
            stream,
            objectEncoders,
            secondary as HashMap<*, *>,
            tertiary as TypeEncoder?
        )
        // The lookup uses getClass only, so an encoder registered for a supertype or interface is
        // not found and the value throws EncodeFailedException.
        val findEncoder = objectEncoders[value.javaClass] as TypeEncoder?
        if (findEncoder == null) {
            throw EncodeFailedException("No encoder for ".plus(value.javaClass))
        }
        findEncoder.encode(value, instance)
    }

    /**
     * Resource first: a non-zero resource ID is resolved through ColorResources with the held
     * Context, and only a null result or an attribute without a resource falls back to the
     * TypedArray, which may itself return null.
     */
    fun getColorStateListAttr(index: Int): ColorStateList? {
        (secondary as TypedArray).run {
            if (hasValue(index)) {
                val resourceId = getResourceId(index, 0)
                if (resourceId != 0) {
                    val value = ColorResources.getColorStateList(resourceId, backendName as Context)
                    if (value != null) {
                        return value
                    }
                }
            }
        }
        return (secondary as TypedArray).getColorStateList(index)
    }

    /**
     * Same resource-first order as getColorStateListAttr, but a non-zero resource ID is always
     * answered by DrawableSupport, with no fallback.
     */
    fun getDrawableAttr(index: Int): Drawable? {
        (secondary as TypedArray).run {
            if (hasValue(index)) {
                val resourceId = getResourceId(index, 0)
                if (resourceId != 0) {
                    return DrawableSupport.loadDrawable(resourceId, backendName as Context)
                }
            }
        }
        return (secondary as TypedArray).getDrawable(index)
    }

    /**
     * Only resource references are resolved, through the shared DrawableManager while holding its
     * lock; an inline value or missing attribute gives null, unlike getDrawableAttr.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        (secondary as TypedArray).run {
            if (hasValue(index)) {
                val resourceId = getResourceId(index, 0)
                if (resourceId != 0) {
                    val manager = DrawableManager.get()
                    val context = backendName as Context
                    return synchronized(manager) {
                        manager.resourceManager.getDrawable(context, resourceId, true)
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns null when the attribute has no resource ID or the Context is restricted.
     */
    fun getFontAttr(index: Int, style: Int, callback: FontLoadCallback?): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            // The TypedValue scratch object is created on first use and then reused in tertiary
            // across calls.
            if (tertiary as TypedValue? == null) {
                tertiary = TypedValue()
            }
            val context = backendName as Context
            val value = tertiary as TypedValue
            if (!context.isRestricted) {
                return FontLoader.loadFont(context, resourceId, value, style, callback, true, false)
            }
        }
        return null
    }

    /**
     * Blocking GET to the base URL with encoded params, the headers from putParam and 10-second
     * connect and read timeouts, returning the status code and the whole body as text.
     * ThreadChecks requires a background thread. For error statuses HttpURLConnection's
     * getInputStream throws, so the caller gets an IOException instead of a result with that code.
     */
    @Throws(IOException::class)
    fun fetchSettings(): ComponentRegistrar {
        ThreadChecks.checkBackgroundThread()
        var responseContentLength: InputStream? = null
        var stringBuilder: String? = null
        var con: HttpsURLConnection? = null
        try {
            val ttsHasEnglish = backendName as String
            val ttsVoice = secondary as HashMap<*, *>
            val connectionInfo = buildQueryUrl(ttsHasEnglish, ttsVoice)
            val message = "GET Request URL: ".plus(connectionInfo)
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            con = URL(connectionInfo).openConnection() as HttpsURLConnection
            con.readTimeout = 10000
            con.connectTimeout = 10000
            con.requestMethod = "GET"
            for (entry in (tertiary as HashMap<*, *>).entries) {
                con.addRequestProperty(entry.key as String?, entry.value as String?)
            }
            con.connect()
            val responseCode = con.responseCode
            responseContentLength = con.inputStream
            if (responseContentLength != null) {
                // The body is decoded as UTF-8 and read in 8192-char chunks until read returns -1.
                val reader: Reader = BufferedReader(InputStreamReader(responseContentLength, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                stringBuilder = builder.toString()
            }
            val rb = ComponentRegistrar()
            rb.responseCode = responseCode
            rb.body = stringBuilder
            return rb
        } finally {
            responseContentLength?.close()
            con?.disconnect()
        }
    }

    /**
     * Gathers the given modules and all they include, each once, then copies string-keyed
     * definitions into the registry, eager definitions into the eager map, and scopes into the
     * ScopeTable. A key already present throws DependencyException unless allowOverride is true,
     * in which case a warning is logged and the later write wins. The walk pops from the end, so
     * the last listed module is registered first.
     */
    fun registerModules(modules: List<*>, allowOverride: Boolean) {
        val visited = LinkedHashSet<DiModule>()
        val queue = ArrayStack(ListWrapper(modules))
        while (!queue.isEmpty()) {
            val module = queue.removeLast() as DiModule
            // add returns false for a module already seen, which also ends include cycles.
            if (!visited.add(module)) {
                continue
            }
            val included: ArrayList<*> = module.includedModules
            val size = included.size
            var i = 0
            while (i < size) {
                val child = included[i] as DiModule
                i++
                if (!visited.contains(child)) {
                    // The contains check only keeps the queue short; the add check above is what
                    // guarantees each module is processed once.
                    queue.addLast(child)
                }
            }
        }
        val componentRegistrar = secondary as ComponentStore
        for (module in visited) {
            for (entry in (module.mappings as Map<*, *>).entries) {
                val obj = entry.key as String
                val value = entry.value as InstanceFactoryBase
                val logger = (componentRegistrar.owner as ComponentHolder).tertiary as AppLogger
                val definition = value.definition
                val map = componentRegistrar.instances as ConcurrentHashMap<String, InstanceFactoryBase>
                // The registry is shared across calls, so keys from an earlier registerModules
                // call also count as existing.
                if (map[obj] != null) {
                    if (!allowOverride) {
                        throw DependencyException("Already existing definition for " + definition + " at " + obj, 7)
                    }
                    val msg = "(+) override index '$obj' -> '$definition'"
                    logger.log(Severity.WARNING, msg)
                }
                logger.debug("(+) index '$obj' -> '$definition'")
                map[obj] = value
            }
            val iterator = module.eagerInstances.iterator()
            while (iterator.hasNext()) {
                val definition = iterator.next() as SingleInstanceHolder
                val map2 = componentRegistrar.eagerInstances as ConcurrentHashMap<Int, InstanceFactoryBase>
                // Eager definitions are keyed by their definition's hash code, so equal
                // definitions keep only the later one.
                map2[definition.definition.hashCode()] = definition
            }
        }
        // Scopes are added only after every module's definitions are indexed.
        val holder = backendName as ScopeTable
        for (module in visited) {
            (holder.definitions as MutableCollection<Any?>).addAll(module.scopes as Collection<Any?>)
        }
    }

    /**
     * Checks one transport type on the active network; no active network or no capabilities counts
     * as false. The result reaches NetworkStatus only when a VpnObserver is in secondary, after
     * NetworkStatus is initialized with that observer's context.
     */
    fun updateNetworkState() {
        val cm = backendName as ConnectivityManager
        val isConnected = cm.activeNetwork?.let { activeNetwork ->
            cm.getNetworkCapabilities(activeNetwork)?.hasTransport(4) ?: false
        } ?: false
        (secondary as VpnObserver?)?.let { callback1 ->
            NetworkStatus.initialize(callback1.context as Context)
            NetworkStatus.instance.setVpnActive(isConnected)
        }
    }

    /**
     * Getter side of the observable value (kind 6): returns the last stored, possibly transformed,
     * value; thisRef and property are not consulted.
     */
    fun getValue(thisRef: View, property: KProperty<*>): Any? {
        return tertiary
    }

    /**
     * Returns the model stored under key if it is an instance of modelClass, letting an
     * OnRequeryFactory refresh it first. Otherwise it creates one and stores it under key,
     * replacing an entry of another type. Creation tries the KClass overload, then Class with
     * extras, then plain Class, each step catching the AbstractMethodError raised by factories
     * that lack the newer method.
     */
    fun getViewModel(modelClass: KClass<*>, key: String): ViewModel {
        val factory: ViewModelProvider.Factory = secondary as ViewModelProvider.Factory
        val viewModelStore: ViewModelStore = backendName as ViewModelStore
        val mViewModel = viewModelStore[key]
        if (modelClass.isInstance(mViewModel)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                factory.onRequery(mViewModel!!)
            }
            return mViewModel!!
        } else {
            // A copy, so adding the key leaves the stored default extras unchanged.
            val bundle = MutableCreationExtras(tertiary as CreationExtras)
            bundle[ViewModelProvider.VIEW_MODEL_KEY] = key
            var create: ViewModel
            try {
                create = factory.create(modelClass as KClass<ViewModel>, bundle)
            } catch (e: AbstractMethodError) {
                try {
                    create = factory.create(modelClass.java as Class<ViewModel>, bundle)
                } catch (e2: AbstractMethodError) {
                    create = factory.create(modelClass.java as Class<ViewModel>)
                }
            }
            viewModelStore.put(key, create)
            return create
        }
    }

    /**
     * Asks the StateHolder's paint whether the text in [start, end) draws as a single glyph,
     * measuring only on the first call per metadata item; the flag value 4 survives the update, so
     * flags 4 with a glyph present become 6 and later calls return true without measuring.
     */
    fun hasGlyph(text: CharSequence, start: Int, end: Int, ex: EmojiGlyphInfo): Boolean {
        // The low two bits cache the result: 1 = no glyph, 2 = glyph present
        if (ex.cacheFlags and 3 == 0) {
            val node = tertiary as GlyphAvailability
            val modifier = ex.metadataItem()
            val index = modifier.fieldOffset(8)
            if (index != 0) {
                (modifier.buffer as ByteBuffer).getShort(index + modifier.position)
            }
            val textPaint = node as StateHolder
            // Reuses the StringBuilder from builderCache, creating it on first use, and clears it
            // before copying the range.
            val cache = StateHolder.builderCache
            if (cache.get() == null) {
                cache.set(StringBuilder())
            }
            val sb = cache.get() as StringBuilder
            sb.setLength(0)
            var i = start
            while (i < end) {
                sb.append(text[i])
                i++
            }
            val paint: Paint = textPaint.paint
            val hasGlyph = paint.hasGlyph(sb.toString())
            val keptBits = ex.cacheFlags and 4
            ex.cacheFlags = if (hasGlyph) keptBits or 2 else keptBits or 1
        }
        return ex.cacheFlags and 3 == 2
    }

    /**
     * Adds a request header for fetchSettings (kind 25); a repeated key replaces the earlier
     * value.
     */
    fun putParam(key: String, str: String) {
        (tertiary as HashMap<String, String>)[key] = str
    }

    companion object {
        /**
         * Compared in processEmojiSequence: the text selector abandons an open sequence, the emoji
         * selector is absorbed into it.
         */
        private const val EMOJI_TEXT_PRESENTATION_SELECTOR = 65038
        private const val EMOJI_PRESENTATION_SELECTOR = 65039

        @JvmField
        var instance: ComponentHolder? = null

        /**
         * Wraps the styled attributes in a kind 15 holder; the caller must call recycleTypedArray
         * when finished.
         */
        @JvmStatic
        fun obtainStyledAttributes(context: Context, set: AttributeSet?, attrs: IntArray): ComponentHolder {
            return ComponentHolder(context, context.obtainStyledAttributes(set, attrs))
        }

        /**
         * Same as obtainStyledAttributes but with a default style attribute and no default style
         * resource.
         */
        @JvmStatic
        fun obtainStyledAttributesWithStyle(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): ComponentHolder {
            return ComponentHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        @JvmStatic
        fun getAppSetIdPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("app_set_id_storage", 0)
        }

        /**
         * Writes the current wall-clock time synchronously with commit; a failed write logs an
         * error, adding the package name when it is non-empty, and throws AppSetStorageException.
         */
        @JvmStatic
        @Throws(AppSetStorageException::class)
        fun storeAppSetIdLastUsedTime(context: Context) {
            val preferences = getAppSetIdPreferences(context)
            val currentTimeMillis = System.currentTimeMillis()
            if (!preferences.edit().putLong("app_set_id_last_used_time", currentTimeMillis).commit()) {
                val s = context.packageName.toString()
                Log.e(
                    "AppSet",
                    if (s.length != 0) "Failed to store app set ID last used time for App ".plus(s)
                    else "Failed to store app set ID last used time for App "
                )
                throw AppSetStorageException("Failed to store the app set ID last used time.")
            }
        }

        /**
         * Builds an https URL with the host from tertiary, a fixed path ending in the app ID from
         * AppInfo followed by settings, and build_version and display_version query parameters;
         * Uri.Builder encodes each segment and parameter.
         */
        @JvmStatic
        @Throws(MalformedURLException::class)
        fun buildSettingsUrl(holder: ComponentHolder): URL {
            val builder = Uri.Builder().scheme("https").authority(holder.tertiary as String?).appendPath("spi")
                .appendPath("v2").appendPath("platforms").appendPath("android").appendPath("gmp")
            val appInfo = holder.backendName as AppInfo
            val builder1 = builder.appendPath(appInfo.appId).appendPath("settings")
            val androidInfo = appInfo.androidInfo
            val builder2 = builder1.appendQueryParameter("build_version", androidInfo.buildVersion)
                .appendQueryParameter("display_version", androidInfo.versionName)
            return URL(builder2.build().toString())
        }

        /**
         * Joins params as key=value pairs with & in the HashMap's iteration order, URL-encoding
         * values as UTF-8 while keys go in as they are, and writing null values as empty. Empty
         * params return url unchanged; a url already containing ? gets & before the query unless
         * it ends in &, otherwise ? joins them. E.g. a?x=1 with y mapped to "b c" gives
         * a?x=1&y=b+c.
         */
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildQueryUrl(url: String, params: HashMap<*, *>): String {
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            if (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append(entry.key as String?)
                builder.append("=")
                builder.append(if (entry.value != null) URLEncoder.encode(entry.value as String, "UTF-8") else "")
                while (iterator.hasNext()) {
                    val entry1 = iterator.next()
                    builder.append("&")
                    builder.append(entry1.key as String?)
                    builder.append("=")
                    builder.append(if (entry1.value != null) URLEncoder.encode(entry1.value as String, "UTF-8") else "")
                }
            }
            val query = builder.toString()
            if (query.isEmpty()) {
                return url
            }
            if (url.contains("?")) {
                return StringFormatter.concat(url, if (!url.endsWith("&")) "&".plus(query) else query)
            }
            return TextJoiner.join(url, "?", query)
        }

        /**
         * Deletes a whole emoji span on a key press without modifiers when the selection is a
         * collapsed cursor: forward delete removes a span starting at the cursor, backspace one
         * ending at it, and either removes a span the cursor sits strictly inside. Returns true
         * after deleting the first matching span, false otherwise, including for ranged
         * selections.
         */
        @JvmStatic
        fun deleteEmojiSpan(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val spans = editable.getSpans(selectionStart, selectionEnd, ReplacementEmojiSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd
                            ) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Inflates the main root layout without a parent and binds its required children into a
         * kind 1 holder; id tracks the view being looked up, so a missing container or toolbar is
         * named in the NullPointerException, e.g. a layout without the toolbar reports
         * customToolbar.
         */
        @JvmStatic
        fun inflateMainRoot(inflater: LayoutInflater): ComponentHolder {
            val view = inflater.inflate(R.layout.fragment_main_root, null, false)
            var id = R.id.childFragmentContainer
            val layout = ViewLookup.findChildViewById(view, R.id.childFragmentContainer) as FrameLayout?
            if (layout != null) {
                id = R.id.customToolbar
                val toolbarView = ViewLookup.findChildViewById(view, R.id.customToolbar)
                if (toolbarView != null) {
                    val toolbar = CustomToolbarBinding.bind(toolbarView)
                    return ComponentHolder(view as CoordinatorLayout, layout, toolbar, 1)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }
}
