/*
 * Holds four untyped slots (primary, secondary, tertiary and active) whose meaning depends
 * entirely on which constructor filled them, so each method casts the slots to the types its own
 * constructor stored. The roles include a disk-cache entry editor, a QR segment planner and a QR
 * symbol reader, a lazily read preference string, a collapsible view, a camera patrol setup
 * screen, a remote-access toolbar row, suspend sign-in flows, a track sink that wraps subtitle
 * tracks, and a spatializer listener registration. Calling a method on an instance built by
 * another constructor fails with ClassCastException or NullPointerException at the first cast.
 * Several roles keep state across calls: QR reading caches version and format in the slots, the
 * cache editor uses active as a one-shot "done" flag, and the track sink remembers wrappers per
 * id.
 */
package app.state

import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.opengl.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.lifecycle.CloseListener
import app.audio.SpatializerListener
import app.audio.SpatializerOwner
import app.auth3.AuthFlow
import app.auth3.AuthFlows
import app.auth.AuthService
import app.auth3.ConfirmRegistrationSuspend
import app.auth3.RunSuspendBlock
import app.auth3.SignedInSession
import app.auth3.SuspendWorker
import app.auth2.ResultHandler
import auth.AuthOutcome
import auth.ConfirmedButSignInFailed
import auth.SignInPending
import auth.RegisterFailure
import auth.SendFailure
import auth.SentState
import auth.SignInFailed
import auth.SignInSucceeded
import auth.SignInResult
import auth.Succeeded
import app.camera.model.CameraState
import app.checks.Checks
import app.chat.ActionClickListener
import app.common.ui.UiActionRunnable
import app.ui.widgets.HintTone
import app.device.ui.DependencyFactory
import app.devices.DeviceRepository
import app.diskcache.CacheEntry
import app.diskcache.DiskCache
import app.diskcache.Writer
import app.ir.manual.CallbackDispatcher
import app.exec.DeviceListener
import app.extractor.AlertViewModel
import app.extractor.TrackOutput
import app.extractor.TrackSink
import app.gateway.ActionDispatcher
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.home2.LoadingCallback
import app.jobs.EventBus
import app.jobs.ScreenBinder
import app.koin.KoinHolder
import app.koinscope.ScopeHolder
import app.lambda.SwitchLambda
import app.logging.Logger3
import app.navigation.FragmentManager
import app.navigation.FragmentResultListener
import app.network2.SslSocketFactoryProvider
import app.playback.CameraCommandHolder2
import app.prefs.DeviceManager
import app.privacy.PrivacyMode
import app.qrencoder.CharsetTableHelper
import app.camera.SegmentBits
import app.qrencoder.SymbolSize
import app.render.TransformState
import app.rest.Callback
import app.shared.ResultBundle
import app.shared.SessionStore
import app.sinks.BlackholeSink
import app.sinks.FileSink
import app.sinks.SegmentLog
import app.sinks.SegmentSink
import app.sinks.SegmentTimeout
import app.smarthome.subtitles.SmartHomeHandler
import app.subtitles.CameraCommandHolder
import app.subtitles.SubtitleTrack
import app.text.StringHolder
import app.ui.binding.FragmentCamerasBinding
import app.ui.stage.ProcessViewHolder
import app.ui.toolbar.ToolbarBinding
import app.util2.ResultBridge
import app.util2.SharedHelpers
import app.views.ViewUtils
import com.google.android.gms.internal.measurement.SenseLimit
import app.camera3.CameraDetailsClickListener2
import app.camera3.DependencySupplier
import app.camera3.LocalCenterChecker
import com.google.zxing.FormatException
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.ECIEncoderSet
import com.google.zxing.qrcode.decoder.Mode
import com.google.zxing.qrcode.decoder.Version
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.Objects
import kotlin.math.sqrt
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerRemoteSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasItemClickListener
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasSwitchListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.CollapseAnimatorListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ViewHeightAnimator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse
import org.cyberix.android.iotapi.entity.account.GrantType
import org.cyberix.android.iotapi.entity.account.OtpCodeResponse

/**
 * Each constructor defines one role; methods that belong to a role must only be called on
 * instances built by that role's constructor.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
class StateHolder : TrackSink, LoadingCallback {
    /**
     * The only val, assigned by every constructor; holds the main object of the role, such as a
     * preference key, a BitGrid, a CacheEntry, the message text or the wrapped TrackSink.
     */
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any? = null

    /**
     * Role-dependent; for QR reading it caches the decoded QrVersionsFormat, and in the cache role
     * it holds the DiskCache whose monitor guards every edit step.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Role-dependent flag: the loaded marker for read(), the finished marker for a cache edit, the
     * expanded state of the collapsible view, the transposed-read switch for copyBit, or the
     * persist choice copied into saved sessions.
     */
    @JvmField
    var active: Boolean = false

    /**
     * The key must be non-empty; secondary stays null until read() or write() fills it.
     */
    constructor(manager: DeviceManager, key: String) { this.tertiary = manager; Checks.checkNotEmpty(key); this.primary = key }
    constructor(lambda: SwitchLambda, dispatcher: ActionDispatcher) { this.primary = lambda; this.secondary = dispatcher }
    constructor(uri: Uri, name: String, value: String, enabled: Boolean, extra: Boolean) { this.primary = uri; this.secondary = name; this.tertiary = value; this.active = enabled }
    constructor(container: View, content: View) { this.primary = container; this.secondary = content }
    constructor(fragment: CameraDetailsFragment, binding: FragmentCamerasBinding, detailsFragment: CameraDetailsFragment) { this.primary = fragment; this.secondary = binding; this.tertiary = detailsFragment }
    /**
     * persist ends up in active, and signIn copies it into every SignedInSession it saves.
     */
    constructor(service: AuthService, sessionStore: SessionStore, persist: Boolean) { this.primary = service; this.secondary = sessionStore; this.active = persist; this.tertiary = DependencyFactory(10) }
    constructor(binding: ToolbarBinding, activity: LocalServerRemoteSettingsActivity) {
        // The holder starts with an empty remote state; render() and the tunnel callbacks read and
        // update it.
        this.primary = binding; this.secondary = activity; this.tertiary = ProcessViewHolder().apply { this.remoteState = "" }
    }

    /**
     * Only side lengths of at least 21 that leave remainder 1 when divided by 4 are accepted, e.g.
     * 21, 25 or 29; 23 throws. readVersion relies on this so that (size - 17) / 4 divides exactly.
     */
    constructor(grid: BitMatrix) {
        val size = grid.height
        if (size >= 21 && (size and 3) == 1) { primary = grid } else { throw FormatException.getFormatInstance() }
    }

    /**
     * Two 16-float arrays, the size of a 4x4 matrix as used by android.opengl.Matrix, plus a
     * TransformState.
     */
    constructor() { primary = FloatArray(16); secondary = FloatArray(16); tertiary = TransformState() }

    /**
     * The SparseArray maps track ids to SubtitleTrack wrappers so acquireTrack can hand back the
     * same wrapper for a repeated id.
     */
    constructor(output: TrackSink, factory: CameraCommandHolder) { primary = output; secondary = factory; tertiary = SparseArray<Any>() }
    constructor(context: Context, looper: Looper, playbackLooper: Looper, holder: CameraCommandHolder2, binder: ScreenBinder) {
        // Both handlers come from the binder; the one on playbackLooper goes to the ResultBridge,
        // and the one on looper is kept in tertiary.
        primary = context.applicationContext; tertiary = binder.createHandler(looper, null); secondary = ResultBridge(this, binder.createHandler(playbackLooper, null), holder)
    }

    constructor(text: String, charset: Charset, flag: Boolean, listener: CancelDownloadListener) {
        this.primary = text; this.active = flag; this.secondary = ECIEncoderSet(text, charset, -1); this.tertiary = listener
    }

    constructor(first: String, second: String, third: String, enabled: Boolean) {
        this.active = enabled; this.primary = first; this.secondary = second; this.tertiary = third
    }

    constructor(bundle: Bundle, callback: () -> Unit) {
        this.primary = callback
        // Missing ids become empty strings, and a missing voiceReady reads as false.
        this.secondary = bundle.getString("houseId") ?: ""
        this.tertiary = bundle.getString("groupId") ?: ""
        this.active = bundle.getBoolean("voiceReady")
    }

    /**
     * These four values are captured when the request starts; onLoaded compares them with the
     * fragment's current state before applying the result.
     */
    constructor(houseId: String, fragment: CamerasMainFragment, sectionId: String, privateMode: Boolean) {
        this.primary = houseId; this.secondary = fragment; this.tertiary = sectionId; this.active = privateMode
    }

    constructor(cache: DiskCache, entry: CacheEntry) {
        this.tertiary = cache; this.primary = entry
        // The per-file written flags exist only while the entry is not yet readable; there are two
        // slots, so newSink indices must be 0 or 1 for such entries.
        this.secondary = if (entry.readable) null else BooleanArray(2)
    }

    constructor(context: Context?, owner: SpatializerOwner, disableSpatializer: Boolean?) {
        val audioManager = if (context == null) null else SharedHelpers.audioManager(context)
        val immersive: Boolean
        // Registration needs a context, an available audio manager and a disableSpatializer that
        // is not true; null counts as allowed.
        if (audioManager != null && (disableSpatializer == null || !disableSpatializer)) {
            val spatializer = audioManager.spatializer
            primary = spatializer
            // Any immersive audio level other than zero is treated as immersive and recorded in
            // active.
            immersive = spatializer.immersiveAudioLevel != 0
            active = immersive
            val listener = SpatializerListener(owner)
            tertiary = listener
            // The handler is bound to the calling thread's looper, so this constructor must run on
            // a thread that has one, or requireNonNull throws.
            val handler = Handler(Objects.requireNonNull(Looper.myLooper()))
            secondary = handler
            spatializer.addOnSpatializerStateChangedListener(DeviceListener(0, handler), listener)
        } else {
            // Without a spatializer every slot is null and active is false, so no listener is ever
            // registered.
            immersive = false
            primary = null; active = immersive; secondary = null; tertiary = null
        }
    }

    override fun onLoadFailed() { Logger3.tree.error("getSectionSwitch for private mode failed") }

    /**
     * The result applies only if house, camera section and privacy mode still match the captured
     * values; a late callback after the user switched house or mode is dropped. When it applies,
     * the section is hidden for a disabled result and both listeners are attached again.
     */
    override fun onLoaded(enabled: Boolean) {
        val houseId = this.primary as String
        val fragment = this.secondary as CamerasMainFragment
        if (houseId == fragment.preferences().houseId() && (this.tertiary as String) == fragment.preferences().sectionId("CAMERAS") && this.active == PrivacyMode.isEnabled()) {
            fragment.setSectionHidden(!enabled)
            (fragment.binding.camerasItem as CyberixListItem).setOnClickListener(CamerasItemClickListener(fragment, 2))
            AppHelper.setOnSwitchChanged(fragment.binding.camerasItem as CyberixListItem, CamerasSwitchListener(fragment, 0))
        }
    }

    /**
     * Posts only while active is true and then clears it, so repeated calls post a single
     * UiActionRunnable until something sets active again.
     */
    fun postPendingUpdate() { val bus = tertiary as EventBus; this.active.also { if (!it) return }; bus.post(UiActionRunnable(17, this)); active = !active }

    /**
     * Cancels any running animation first, and clears tertiary before cancel() so listeners can
     * tell that a newer call took over. changed is computed before active is overwritten, so
     * asking for the current state never animates. Without animation the container is set to
     * WRAP_CONTENT (-2), full alpha, and VISIBLE (0) or GONE (8).
     */
    fun setExpanded(onEnd: Runnable?, expand: Boolean, animate: Boolean) {
        val content = this.secondary as View
        val container = this.primary as View
        val running = this.tertiary as ValueAnimator?
        if (running != null) { tertiary = null; running.cancel() }
        val changed = expand != active
        active = expand
        val layoutParams = container.layoutParams
        if (animate && changed) {
            // The start height is the current height only when the container is VISIBLE (0); a
            // hidden container grows from 0.
            val height = if (container.visibility == 0) container.height else 0
            val measureSpec: Int
            // The target for expansion is measured with AT_MOST the parent width, or UNSPECIFIED
            // when the parent has no width yet, and with UNSPECIFIED height. Collapsing targets 0.
            // Example: a collapsed container inside a 400 px parent that measures 120 px tall
            // animates from 0 to 120 over 250 ms.
            if (expand) {
                val width = (container.parent as View).width
                container.measure(if (width > 0) View.MeasureSpec.makeMeasureSpec(width, Int.MIN_VALUE) else View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                measureSpec = container.measuredHeight
            } else { measureSpec = 0 }
            layoutParams.height = height; container.layoutParams = layoutParams; container.visibility = 0
            // A partly shown container keeps its current content alpha as the starting point; from
            // 0 height the fade starts at 0.
            val initialAlpha = if (height > 0) content.alpha else 0.0f
            val interpolator = AccelerateDecelerateInterpolator()
            // The animator runs linearly from 0 to 1, and the height listener applies the
            // accelerate-decelerate curve to that fraction itself.
            val ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f)
            ofFloat.duration = 250L; ofFloat.interpolator = LinearInterpolator()
            ofFloat.addUpdateListener(ViewHeightAnimator(this, expand, initialAlpha, layoutParams, height, measureSpec, interpolator))
            ofFloat.addListener(CollapseAnimatorListener(this, layoutParams, expand, onEnd))
            tertiary = ofFloat; ofFloat.start()
        } else {
            layoutParams.height = -2; container.layoutParams = layoutParams; content.alpha = 1.0f
            container.visibility = if (expand) 0 else 8
        }
    }

    /**
     * Disabling clears the click listener on the first child, while enabling installs the listener
     * on the item, so the row cannot be tapped while loading.
     */
    fun setRemoteItemEnabled(enabled: Boolean) {
        val item = (primary as ToolbarBinding).primaryView as CyberixListItem
        val childAt = item.getChildAt(0)
        childAt.isEnabled = enabled; childAt.isClickable = enabled
        if (enabled) { item.setOnItemClickListener(CallbackDispatcher(19, this)) }
        else { childAt.setOnClickListener(null) }
    }

    /**
     * Shows a loading state on the patrol button when enabling and on the controls toggle when
     * disabling, then sends "1" or "0"; ResultHandler gets the requested state to resolve the
     * outcome.
     */
    fun setPatrolEnabled(enabled: Boolean) {
        val binding = this.secondary as FragmentCamerasBinding
        if (enabled) { binding.patrolButton.startLoading() } else { (binding.controls.toggleButton as CyberixButton).startLoading() }
        (this.tertiary as CameraDetailsFragment).sendCommand("CHANGE_PATROL_ON_OFF", if (enabled) "1" else "0", ResultHandler(this, enabled))
    }

    /**
     * "1" selects the starting-point title and "2" the final-point title; any other value, null
     * included, keeps the current title.
     */
    fun showPatrolSetup(value: String?) {
        val binding = this.secondary as FragmentCamerasBinding
        if (value == "1") { binding.patrolTitle.setText(R.string.setup_starting_point) }
        else if (value == "2") { binding.patrolTitle.setText(R.string.setup_final_point) }
        val tvPointsCount = binding.patrolStep
        val btnTest = binding.patrolButton
        val details = this.tertiary as CameraDetailsFragment
        // The step text reads "2 of 2" once either patrol point is marked as set, otherwise "1 of
        // 2".
        val isFirstSet = details.loadedCamera?.patrol?.startPointSet == true
        val isFourPoints = details.loadedCamera?.patrol?.endPointSet == true
        tvPointsCount.text = "${if (isFirstSet || isFourPoints) "2" else "1"} ${(primary as CameraDetailsFragment).localizedString(R.string.of)} 2"
        binding.patrolTitle.visibility = 0
        binding.patrolStep.visibility = 0
        btnTest.visibility = 0
        // A non-null value means a point is being placed; null means setup is done and the button
        // offers enabling patrol.
        btnTest.setText(if (value != null) R.string.set_point else R.string.enable_patrol)
        btnTest.setOnClickListener(ActionClickListener(value, 1, this))
    }

    /**
     * The response password wins unless it is null or blank; otherwise a non-blank fallback is
     * used. Example: response " " with fallback "abc" signs in with "abc", and both blank yield
     * SignInPending without any network call. A null username is sent as an empty string.
     */
    suspend fun signInAfterConfirm(response: ConfirmRegResponse, fallbackPassword: String?): AuthOutcome {
        val ownPassword = if (response.password?.let { it.isBlank() } == true) null else response.password
        val password = if (ownPassword == null) { if (fallbackPassword == null || fallbackPassword.isBlank()) null else fallbackPassword } else ownPassword
        return if (password == null) { SignInPending }
        else {
            when (val sign = signIn(response.username ?: "", password, GrantType.PASSWORD, AuthFlow.PASSWORD_SIGN_IN)) {
                is Succeeded -> { SignInSucceeded }
                is RegisterFailure -> { ConfirmedButSignInFailed(sign.reason) }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Runs the worker inside runCatchingSuspend, so a thrown error becomes a RegisterFailure
     * mapped for the given flow instead of propagating.
     */
    suspend fun signIn(login: String, password: String, grantType: GrantType, flow: AuthFlow): SignInResult {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(SuspendWorker(this, login, password, grantType, null, 1))
        val error = runCatchingSuspend.exceptionOrNull()
        return when {
            error != null -> {
                RegisterFailure(SmartHomeHandler.fromError(flow, error, null))
            }
            else -> {
                // On success the tokens are saved together with the persist flag from the
                // constructor before Succeeded is returned.
                val entity = runCatchingSuspend.getOrNull() as AuthUserEntity
                (this.secondary as SessionStore).save(SignedInSession(login, entity.accessToken, entity.refreshToken, active))
                Succeeded
            }
        }
    }

    /**
     * Each builder first reads the shared lock and then creates a flag bound to this holder; the
     * builders differ only in value type and the trailing int passed on.
     */
    fun longFlag(value: Long, key: String): SenseLimit {
        // Reading the shared lock loads the flag class before a flag is created
        val lock = SenseLimit.sharedLock
        return SenseLimit(this, key, value, 0)
    }

    fun stringFlag(key: String, value: String): SenseLimit {
        val lock = SenseLimit.sharedLock
        return SenseLimit(this, key, value, 3)
    }

    fun booleanFlag(key: String, value: Boolean): SenseLimit {
        val lock = SenseLimit.sharedLock
        return SenseLimit(this, key, value, 2)
    }

    /**
     * Loads the preference once, on the first call; afterwards the cached value is returned even
     * if it is null, so later changes made outside write() are not seen.
     */
    fun read(): String? {
        if (!this.active) {
            this.active = true
            this.secondary = (this.tertiary as DeviceManager).preferences().getString(this.primary as String, null)
        }
        return this.secondary as String?
    }

    /**
     * apply() persists asynchronously, but the cached copy is updated at once, so read() returns
     * the new value immediately.
     */
    fun write(str: String?) {
        val sharedPreferences = (this.tertiary as DeviceManager).preferences()
        val editor = sharedPreferences.edit()
        editor.putString(primary as String, str)
        editor.apply()
        secondary = str
    }

    /**
     * Runs under the cache's monitor and finishes the edit only once; a second abort or a commit
     * afterwards throws IllegalStateException. If another editor has replaced this one, the edit
     * is marked done without touching the cache.
     */
    fun abort() {
        val cache = this.tertiary as DiskCache
        synchronized(cache) {
            if (!this.active) {
                if ((primary as CacheEntry).currentEditor == this) { cache.completeEdit(this, false) }
                active = true
            } else {
                throw IllegalStateException("Check failed.")
            }
        }
    }

    // Adds an edge for every mode and charset that can encode the character at [from]
    fun addEdges(version: Version, edges: Array<Array<Array<SegmentBits?>>>, from: Int, previous: SegmentBits?) {
        // With a valid priority encoder that can encode the character, only that encoder is tried;
        // otherwise all are. Example: with three encoders and priority 1 able to encode the
        // character, only index 1 is used; if it cannot, indices 0 to 2 are tried.
        var start: Int
        var end: Int
        val msg = primary as String
        val chTable = secondary as ECIEncoderSet
        end = chTable.length()
        start = chTable.priorityEncoderIndex
        if (start >= 0 && chTable.canEncode(msg[from], start)) {
            end = start + 1
        } else {
            start = 0
        }
        while (start < end) {
            if (chTable.canEncode(msg[from], start)) {
                addEdge(edges, from, SegmentBits(this, Mode.BYTE, from, start, 1, previous, version))
            }
            start++
        }
        // Kanji and byte edges always cover a single character; alphanumeric edges take one or two
        // and numeric edges up to three, so later groups start at the right offset.
        if (isEncodable(Mode.KANJI, msg[from])) {
            addEdge(edges, from, SegmentBits(this, Mode.KANJI, from, 0, 1, previous, version))
        }
        val length = msg.length
        // Example: for "123A" at index 0, the alphanumeric edge covers "12" and the numeric edge
        // covers "123"; at index 2 the numeric edge covers only "3".
        if (isEncodable(Mode.ALPHANUMERIC, msg[from])) {
            val next = from + 1
            val count = if (next < length && isEncodable(Mode.ALPHANUMERIC, msg[next])) 2 else 1
            addEdge(edges, from, SegmentBits(this, Mode.ALPHANUMERIC, from, 0, count, previous, version))
        }
        if (isEncodable(Mode.NUMERIC, msg[from])) {
            val next = from + 1
            val count = if (next < length && isEncodable(Mode.NUMERIC, msg[next])) {
                val afterNext = from + 2
                if (afterNext < length && isEncodable(Mode.NUMERIC, msg[afterNext])) 3 else 2
            } else 1
            addEdge(edges, from, SegmentBits(this, Mode.NUMERIC, from, 0, count, previous, version))
        }
    }

    override fun dispatchEvent(event: AlertViewModel) { (primary as TrackSink).dispatchEvent(event) }

    /**
     * Going online shows loading and reports TUNNEL_ONLINE when a remote layout exists. Going
     * offline reports TUNNEL_OFFLINE, then either shows loading again or, while the socket
     * provider is active, finishes the activity with result 400.
     */
    fun onTunnelStateChanged(online: Boolean) {
        val activity = secondary as LocalServerRemoteSettingsActivity
        val holder = tertiary as ProcessViewHolder
        if (online) {
            holder.loading = true; holder.tunnelOnline = true; render()
            val home = activity.remoteLayout ?: return
            val homeViewModel = home.viewModel.value as HomeViewModel
            val group = home.device
            homeViewModel.sendDeviceEvent("TUNNEL_ONLINE", group.controllerId, group.nodeId)
            return
        }
        holder.tunnelOnline = false
        val home2 = activity.remoteLayout
        if (home2 != null) {
            val homeViewModel2 = home2.viewModel.value as HomeViewModel
            val group2 = home2.device
            homeViewModel2.sendDeviceEvent("TUNNEL_OFFLINE", group2.controllerId, group2.nodeId)
        }
        if (!SslSocketFactoryProvider.instance.isActive()) {
            holder.loading = true; render()
        } else {
            activity.setResult(400); activity.finish()
        }
    }

    /**
     * Same one-shot rule as abort(), but completes the edit with success.
     */
    fun commit() {
        val cache = this.tertiary as DiskCache
        synchronized(cache) {
            if (!this.active) {
                if ((primary as CacheEntry).currentEditor == this) { cache.completeEdit(this, true) }
                active = true
            } else {
                throw IllegalStateException("Check failed.")
            }
        }
    }

    /**
     * A failed confirmation maps the error for the confirmation flow; a successful one goes on to
     * sign in with the returned or the supplied password.
     */
    suspend fun confirmRegistration(login: String?, code: String?, flag: Boolean, password: String?): AuthOutcome {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(ConfirmRegistrationSuspend(flag, this, login, code, null))
        val error = runCatchingSuspend.exceptionOrNull()
        return if (error != null) {
            SignInFailed(SmartHomeHandler.fromError(AuthFlow.REGISTRATION_CONFIRM, error, null))
        } else { signInAfterConfirm(runCatchingSuspend.getOrNull() as ConfirmRegResponse, password) }
    }

    /**
     * Forwards first, then marks every subtitle wrapper ended, but only if a non-subtitle track
     * was acquired, since acquireTrack sets active only for those.
     */
    override fun endTracks() {
        val horizontalLayout = tertiary as SparseArray<*>
        (primary as TrackSink).endTracks()
        if (active) { for (i in 0.until(horizontalLayout.size())) { (horizontalLayout.valueAt(i) as SubtitleTrack).tracksEnded = true } }
    }

    // Appends the module at (i, j) to the bits; the grid is read transposed when the flag is set
    fun copyBit(i: Int, j: Int, versionBits: Int): Int {
        // Shifts the accumulated bits left and appends the module. Example: 0b101 with a set
        // module gives 0b1011.
        val grid = primary as BitMatrix
        val set = if (active) grid.get(j, i) else grid.get(i, j)
        return (if (set) 1 else 0) or (versionBits shl 1)
    }

    /**
     * Only the current editor acts: if the cache can delete open files the edit is discarded,
     * otherwise the entry is flagged as zombie and left to the cache.
     */
    fun detach() {
        val entry = primary as CacheEntry
        if (entry.currentEditor == this) {
            val cache = this.tertiary as DiskCache
            if (cache.canDeleteOpenFiles) { cache.completeEdit(this, false) } else { entry.zombie = true }
        }
    }

    /**
     * Finds the cheapest segmentation by dynamic programming: edges[i][j][k] holds the cheapest
     * path that ends after i characters with encoder j in mode slot k. The message must be
     * non-empty, because addEdges reads msg[0] first.
     */
    @Throws(WriterException::class)
    fun encode(version: Version): ResultBundle {
        val msg = this.primary as String
        val length = msg.length
        val charsets = this.secondary as ECIEncoderSet
        // The 4 in the innermost dimension is one slot per mode, in the order used by addEdge.
        val edges = Array(length + 1) { Array(charsets.length()) { arrayOfNulls<SegmentBits>(4) } }
        addEdges(version, edges, 0, null)
        // Positions are visited in increasing order and every edge points forward, so a cell is
        // final before it is expanded.
        for (i in 1..length) {
            for (j in 0 until charsets.length()) {
                for (k in 0..3) {
                    val edge = edges[i][j][k]
                    if (edge != null && i < length) { addEdges(version, edges, i, edge) }
                }
            }
        }
        // Among all cells at the end of the message, the one with the smallest totalSize wins; on
        // a tie the first one found is kept.
        var minSize = Int.MAX_VALUE; var minEncoder = -1; var minMode = -1
        for (j in 0 until charsets.length()) {
            for (k in 0..3) {
                val edge = edges[length][j][k]
                if (edge != null && edge.totalSize < minSize) { minSize = edge.totalSize; minEncoder = j; minMode = k }
            }
        }
        // Thrown only when no path reaches the end, which leaves minEncoder at -1.
        if (minEncoder < 0) { throw WriterException("Internal error: failed to encode \"$msg\"") }
        return ResultBundle(this, version, edges[length][minEncoder][minMode])
    }

    /**
     * Clears the setup flag, drops the pending result listener, restores the normal toolbar and
     * controls, and hides the three patrol views.
     */
    fun finishPatrolSetup() {
        val details = this.tertiary as CameraDetailsFragment
        val cameraBinding = this.secondary as FragmentCamerasBinding
        active = false
        val activity = (primary as CameraDetailsFragment).hostActivity()
        if (activity != null) {
            val manager = activity.fragmentManager()
            if (manager != null) {
                val remove = manager.resultListeners.remove("request_key_start_patrol_setup") as FragmentResultListener?
                remove?.remove()
                if (FragmentManager.isLoggingEnabled(2)) { Log.v("FragmentManager", "Clearing FragmentResultListener for key request_key_start_patrol_setup") }
            }
        }
        val toolbar = cameraBinding.toolbar
        val statusBar = cameraBinding.statusBar
        val toolbar2 = cameraBinding.toolbar
        (toolbar.navigationView as CyberixIconButton).setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
        (toolbar2.navigationView as CyberixIconButton).setOnClickListener(CameraDetailsClickListener2(this, 0))
        (toolbar2.tariffView as CyberixTariffButton).visibility = 0
        (toolbar2.secondaryView as CyberixIconButton).visibility = 0
        (toolbar2.primaryView as CyberixIconButton).visibility = 0
        // The online indicator is VISIBLE (0) only when the stub renderer reports CAMERA_ONLINE,
        // otherwise GONE (8).
        cameraBinding.onlineIndicator.visibility = if ((details.stubRenderer.state as CameraState) == CameraState.CAMERA_ONLINE) 0 else 8
        if (details.selectedCamera() != null) {
            val camera = details.loadedCamera
            if (camera != null) { details.showCamera(camera) }
        }
        cameraBinding.controlsPanel.visibility = 0
        val statusView = statusBar.container
        val renderers = details.renderers
        val localCenterActive = (renderers.localCenter as LocalCenterChecker).isActive()
        val z3 = active
        // The status bar shows only with an active local center, the setup flag clear, status
        // allowed by the fragment and a non-empty label.
        statusView.visibility = if (localCenterActive && !z3 && details.isStatusVisible() && statusBar.label.text.length > 0) 0 else 8
        details.updateToolbar()
        val detailsBinding = details.binding
        ViewUtils.setVisible(detailsBinding.playerContainer, true, DependencySupplier(20))
        details.setPatrolSetupMode(false)
        cameraBinding.patrolTitle.visibility = 8
        cameraBinding.patrolStep.visibility = 8
        cameraBinding.patrolButton.visibility = 8
    }

    /**
     * Non-subtitle tracks (any type other than 3) go straight through and set active so endTracks
     * will mark subtitles ended. Subtitle tracks get one wrapper per id: a repeated id returns the
     * stored wrapper without asking the inner sink again.
     */
    override fun acquireTrack(id: Int, type: Int): TrackOutput {
        val sparseArray = tertiary as SparseArray<Any>
        val trackOutput = primary as TrackSink
        if (type != 3) { active = true; return trackOutput.acquireTrack(id, type) }
        var track = sparseArray.get(id) as SubtitleTrack?
        if (track != null) { return track }
        track = SubtitleTrack(trackOutput.acquireTrack(id, type), secondary as CameraCommandHolder)
        sparseArray.put(id, track)
        return track
    }

    /**
     * Runs under the cache's monitor and throws if this edit already finished. A stale editor gets
     * a BlackholeSink, so its writes are discarded.
     */
    fun newSink(index: Int): SegmentSink {
        val cache = this.tertiary as DiskCache
        val blackhole: SegmentSink
        synchronized(cache) {
            if (this.active) { throw IllegalStateException("Check failed.") }
            if ((primary as CacheEntry).currentEditor == this) {
                // For a new entry the index is marked as written, so every file of the entry has
                // been opened at least once.
                if (!(primary as CacheEntry).readable) { val written = secondary as BooleanArray?; written!![index] = true }
                val file = (primary as CacheEntry).dirtyFiles[index] as File
                // Opening truncates the dirty file; a missing parent directory is created and the
                // open retried once, and if that also fails the writes go to a BlackholeSink.
                val fileSink = try {
                    try {
                        val logger = SegmentLog.logger
                        val stream = FileOutputStream(file, false)
                        FileSink(stream, 1, SegmentTimeout())
                    } catch (e: FileNotFoundException) {
                        file.parentFile.mkdirs()
                        val logger = SegmentLog.logger
                        val stream = FileOutputStream(file, false)
                        FileSink(stream, 1, SegmentTimeout())
                    }
                } catch (e: FileNotFoundException) {
                    return BlackholeSink()
                }
                // The Writer wraps the file sink with a CloseListener bound to the cache and this
                // editor.
                return Writer(fileSink, CloseListener(cache, 1, this))
            }
            blackhole = BlackholeSink()
        }
        return blackhole
    }

    /**
     * Always stores the new state, but re-renders only when not waiting for the tunnel or when
     * forced. Example: loading and tunnelOnline both true with force false keeps the spinner; with
     * force true both flags clear and the state is drawn.
     */
    fun onRemoteState(str: String, force: Boolean) {
        Logger3.tree.info("Remote access state: %s", str)
        val holder = tertiary as ProcessViewHolder
        holder.remoteState = str
        if (!holder.loading || !holder.tunnelOnline || force) {
            holder.loading = false; holder.tunnelOnline = false; render()
        }
    }

    /**
     * Network errors, non-successful responses and successes map to SendFailure or SentState.
     * Delays that are zero or negative become null, e.g. a resendDelay of 0 gives null and 60
     * stays 60.
     */
    suspend fun requestOneTimeCode(call: suspend () -> Callback<OtpCodeResponse>): Any {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(RunSuspendBlock(0, call))
        val error = runCatchingSuspend.exceptionOrNull()
        return if (error == null) {
            val response = runCatchingSuspend.getOrNull() as Callback<*>
            val status = response.raw
            val firstMessage = response.body
            if (status.isSuccessful()) {
                val otp = firstMessage as OtpCodeResponse?
                val valueOf = otp?.resendDelay?.let { if (it <= 0) null else it }
                val valueOf2 = otp?.expiresIn?.let { if (it <= 0) null else it }
                SentState(valueOf, valueOf2)
            } else {
                val otpRequest = AuthFlow.ONE_TIME_CODE_REQUEST
                val data = response.raw.code
                // Reading the error body happens inside runCatching, so an unreadable body leaves
                // the message null instead of failing the request.
                val message = runCatching { response.errorBody?.text() }.getOrNull()
                SendFailure(SmartHomeHandler.fromResponse(otpRequest, data, message, null))
            }
        } else {
            SendFailure(SmartHomeHandler.fromError(AuthFlow.ONE_TIME_CODE_REQUEST, error, null))
        }
    }

    /**
     * Reads two 15-bit copies of the format information and caches the decoded result in tertiary.
     */
    fun readFormatInformation(): QrVersionsFormat {
        val cached = tertiary as QrVersionsFormat?
        if (cached != null) { return cached }
        var otherBits = 0
        var topLeftBits = 0
        // Copy around the top-left finder pattern
        for (i in 0 until 6) { topLeftBits = copyBit(i, 8, topLeftBits) }
        // Six modules down column 8, then three around the corner, then six along row 8 make 15
        // bits for the top-left copy.
        var formatBits = copyBit(8, 7, copyBit(8, 8, copyBit(7, 8, topLeftBits)))
        for (j in 5 downTo 0) { formatBits = copyBit(8, j, formatBits) }
        // Copy split next to the other two finder patterns
        val size = (primary as BitMatrix).height
        // Seven modules along row 8 and eight down column 8 make the second 15-bit copy.
        val jMin = size - 7
        for (j in size - 1 downTo jMin) { otherBits = copyBit(8, j, otherBits) }
        for (i in size - 8 until size) { otherBits = copyBit(i, 8, otherBits) }
        var info = QrVersionsFormat.decode(formatBits, otherBits)
        // If neither copy decodes, both are retried after XOR with 0x5412; a second failure stores
        // null in tertiary and throws.
        if (info == null) { info = QrVersionsFormat.decode(formatBits xor 0x5412, otherBits xor 0x5412) }
        tertiary = info
        if (info == null) { throw FormatException.getFormatInstance() }
        return info
    }

    /**
     * Caches the version in secondary; a cached value skips all grid reads.
     */
    fun readVersion(): Version {
        val cached = secondary as Version?
        if (cached != null) { return cached }
        val size = (primary as BitMatrix).height
        // Small symbols are sized by side length alone. Example: size 41 gives 6 and returns at
        // once, while size 45 gives 7 and requires reading the version bits.
        val provisional: Int = (size - 17) / 4
        if (provisional <= 6) { return Version.getVersionForNumber(provisional) }
        var topRightBits: Int = 0

        // Get the version info from the top right corner
        for (j in 5.downTo(0)) { for (i in (size - 9).downTo(size - 11)) { topRightBits = copyBit(i, j, topRightBits) } }
        // Eighteen modules (6 columns by 3 rows) are read from the top-right block; a decoded
        // version counts only if number * 4 + 17 equals the side length.
        val fromTopRight: Version? = Version.decode(topRightBits)

        if (fromTopRight != null && fromTopRight.versionNumber * 4 + 17 == size) { secondary = fromTopRight; return fromTopRight }

        var bottomLeftBits: Int = 0

        // Get the version info from the bottom left corner
        for (i in 5.downTo(0)) { for (j in (size - 9).downTo(size - 11)) { bottomLeftBits = copyBit(i, j, bottomLeftBits) } }

        val fromBottomLeft = Version.decode(bottomLeftBits)

        // The bottom-left copy is read with rows and columns swapped and must pass the same size
        // check, or reading fails.
        if (fromBottomLeft == null || fromBottomLeft.versionNumber * 4 + 17 != size) { throw FormatException.getFormatInstance() }
        secondary = fromBottomLeft
        return fromBottomLeft
    }

    /**
     * Does nothing until readFormatInformation has cached the format; the mask index comes from
     * its dataMask.
     */
    fun remask() {
        val mask: MaskPattern
        if (tertiary as QrVersionsFormat? != null) {
            mask = MaskPattern.values()[(tertiary as QrVersionsFormat).dataMask.toInt()]
        } else {
            return
        }
        val grid = primary as BitMatrix
        val size = grid.height

        // Every module the mask selects is flipped; the grid is changed in place.
        for (i in 0.until(size)) { for (j in 0.until(size)) { if (mask.isMasked(i, j)) { grid.flip(j, i) } } }
    }

    /**
     * Brings the row, switch and spinner in line with the holder: while loading, a connecting
     * hint, an INVISIBLE (4) switch that keeps its space and a running spinner; otherwise a
     * connected or not-activated hint, a visible switch and a GONE (8) spinner.
     */
    fun render() {
        val binding = primary as ToolbarBinding
        val spinner = binding.secondaryView as CyberixSpinner
        val item = binding.primaryView as CyberixListItem
        val context = (binding.root as LinearLayout).context
        val holder = tertiary as ProcessViewHolder
        setRemoteItemEnabled(!holder.loading)
        if (holder.loading) {
            // If we're loading we need to show a progress bar
            item.setHint(context.getString(R.string.connecting_sl_remote))
            item.setHintTone(HintTone.DEFAULT)
            val enabled = !holder.loading
            StringHolder.findSwitch(item)?.apply { isEnabled = enabled; visibility = 4 }
            spinner.visibility = 0
            spinner.start()
        } else {
            // Otherwise, show the appropriate remote access state in the hint
            val connected = holder.isRemoteConnected()
            item.setHint(context.getString(if (connected) R.string.local_center_remote_connected else R.string.not_activated))
            item.setHintTone(if (connected) HintTone.SUCCESS else HintTone.DEFAULT)
            val enabled = !holder.loading
            StringHolder.findSwitch(item)?.apply { isEnabled = enabled; visibility = 0 }
            spinner.visibility = 8
            // The flag stays raised while the switch is set from code
            active = true
            StringHolder.findSwitch(item)?.let { it.isChecked = connected }
            active = false
        }
    }

    companion object {
        @JvmStatic
        fun addEdge(edges: Array<Array<Array<SegmentBits?>>>, from: Int, edge: SegmentBits) {
            val cell = edges[from + edge.length][edge.encoderIndex]
            val mode = edge.mode
            val index = 0
            // A null mode falls back to slot 0, the same slot as KANJI.
            val slot = if (mode != null) { when (mode) {
                Mode.KANJI -> 0
                Mode.ALPHANUMERIC -> 1
                Mode.NUMERIC -> 2
                Mode.BYTE -> 3
                else -> throw IllegalStateException("Illegal mode $mode")
            } } else index
            val existing = cell[slot]
            if (existing == null || existing.totalSize > edge.totalSize) {
                cell[slot] = edge
            }
        }

        @JvmStatic
        fun isEncodable(mode: Mode, c: Char): Boolean {
            return when (mode) {
                Mode.KANJI -> { CharsetTableHelper.isKanji(c.toString()) }
                // Characters from '`' upward, lowercase letters included, are never alphanumeric;
                // lower ones are looked up in the table, where -1 means not encodable.
                Mode.ALPHANUMERIC -> { CharsetTableHelper.alphanumericTable.let { arr -> if (c < '`') arr[c.code] else -1 } != -1 }
                Mode.NUMERIC -> c in '0'..'9'
                Mode.BYTE -> true
                else -> false
            }
        }

        @JvmStatic
        fun setYawRotation(array: FloatArray, matrix: FloatArray) {
            Matrix.setIdentityM(array, 0)
            val sqrt = sqrt((matrix[10] * matrix[10] + matrix[8] * matrix[8]).toDouble()).toFloat()
            val cos = matrix[10] / sqrt
            array[0] = cos
            array[2] = matrix[8] / sqrt
            array[8] = -matrix[8] / sqrt
            array[10] = cos
        }

        @JvmStatic
        fun deviceRepository(): DeviceRepository {
            val application = KoinHolder.application
            checkNotNull(application) { "KoinApplication has not been started" }
            return (application.koin as ScopeHolder).rootScope.get(DeviceRepository::class, null) as DeviceRepository
        }

        @JvmStatic
        fun versionFor(size: SymbolSize): Version {
            return when (size) {
                SymbolSize.SMALL -> Version.getVersionForNumber(9)
                SymbolSize.MEDIUM -> Version.getVersionForNumber(26)
                else -> Version.getVersionForNumber(40)
            }
        }
    }
}
