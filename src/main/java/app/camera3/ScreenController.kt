/*
 * Combines many unrelated roles in one class, and the role is picked by kind at construction:
 * saving cameras, house and room screens, winter theming, a Data Matrix bit reader, a
 * general-purpose field decoder, a download scheduler, an extractor picker, biometric checks,
 * archive playback boundaries and auth calls. Every role keeps its data in the same three untyped
 * slots, owner, peer and state. Each method casts those slots to the types its own constructor
 * stored, so it must only be called on an instance built by that constructor. Interface callbacks
 * such as b, onError and getRoot branch on kind to choose a role. Some roles need calls in a set
 * order: the Data Matrix constructor fills owner and peer before readModule runs, decodeField
 * depends on the bits and parsing cursor from the bit-source constructor, and inputPosition
 * reports -1 until initExtractor has run.
 */
package app.camera3

import app.util.MainBinding
import app.ui.binding.ArchivePlayerController
import app.ui.binding.RoomsBinding
import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import actions.DismissCallback
import actions.SaveCallback
import app.lifecycle.DownloadRunnable
import app.session.Action
import app.session.CameraRepositoryImpl
import app.session.Holder
import app.session.SessionStore
import app.scripts.ui.HousesAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.handler.adapter.StateHolder
import app.archive.Connection
import app.flexbox.ArchiveTimeline
import app.camera2.RangeList
import app.auth2.ErrorCallback
import app.camera2.ArchiveCommand
import app.camera2.ArchiveCoverage
import app.camera2.ArchiveDays
import app.camera2.ArchiveEvent
import app.camera2.ArchiveUiState
import app.camera2.DownloadPhase
import app.camera2.DownloadSnapshot
import app.camera2.HoldBoundary
import app.camera2.LiveBoundary
import app.camera2.NextDayBoundary
import app.camera2.SelectDay
import app.camera2.SelectLive
import java.io.EOFException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import app.camera.quality.CameraSupplier
import app.ui.widgets.ConfirmDialog
import app.download.DownloadManager
import app.download.DownloadStatus
import app.download.DownloadTask
import app.dispatch6.SelectableAdapter
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KProperty
import app.camera.webrtc.LocalCameraUpdateObserver
import app.ui2.HouseRemovalListener
import app.smarthome.subtitles.AuthErrors
import app.home2.CloseCallback
import app.home2.HousesPresenter
import app.camera.settings.RoomItem
import app.camera.settings.SaveError
import app.helpers.TimeUtils
import app.ui.listeners.RoomsListener
import app.support.PlaybackMath
import app.device.ui.AuthApi
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.ChainNode
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceCommandCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicesManager
import org.cyberix.android.app.smart_home.ui.activity.home.HouseCreateRoomActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity
import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView.Fade
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraAddDtoLocalCenter
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ICameras
import p8.SystemBars
import auth.AuthError
import auth.AuthResult
import auth.AuthSuccess
import auth.AuthTokens
import auth.RequestFailed
import auth.SignInFailed
import auth.SignedIn
import app.eventutil.DownloadScheduler
import app.alarm.DeviceSettingsFragment
import app.auth3.ApiCalls
import app.auth3.EmailBindingCall
import app.auth3.ErrorKind
import app.auth3.ExternalSignInCall
import app.auth3.ResponseCall
import app.auth3.StoredSession
import app.callbacks.HouseClickCallback
import app.ir.manual.AdapterCallback
import app.ir.manual.DialogCallback
import app.dashboard.InsetsListener
import app.dashboard.WinterSeason
import app.winter.SnowfallView
import app.winter.WinterBackground

/**
 * Implements four callback interfaces at once, and which of their methods mean anything depends on
 * the kind chosen by the constructor.
 */
class ScreenController: lh.f_2<Any?>, ze.c_2, h5.a_2, DeviceCommandCallback {

    // Selects which of the shared roles (callbacks, binding, decoder, ...) this instance plays.
    @JvmField
    var kind: Int = 0

    /**
     * Sets only kind and leaves all three slots null. The builder setters setToken, setExpiration
     * and setStatus then fill them one at a time.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * First role slot, typed by kind: for example the DownloadManager for kind 7, the bit source
     * for kind 24 and the border-free matrix for kind 9.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Second role slot: the active-download counter for kind 7, the matrix of visited modules for
     * kind 9 and the parsing cursor for kind 24.
     */
    @JvmField
    var peer: Any? = null

    /**
     * Third role slot, and the one most often reassigned after construction: the delegated
     * property value for kind 6, the current extractor input for kind 3 and the dialog for kind
     * 29.
     */
    @JvmField
    var state: Any? = null

    /**
     * Stores the arguments rotated: peer goes to owner, state goes to peer and owner goes to
     * state, and flag is ignored. Through the kind-6 constructor this puts the transform in owner,
     * the change callback in peer and the initial value in state, which is the layout setValue and
     * getValue read.
     */
    constructor(kind: Int, owner: Any?, peer: Any?, state: Any?, flag: Boolean) {
        this.kind = kind
        this.owner = peer
        this.peer = state
        this.state = owner
    }

    constructor(owner: Any?, peer: Any?, state: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.peer = peer
        this.state = state
    }

    // Bits 2 and 4 of flags mark the transform and the change callback as left out.
    constructor(owner: Any?, transform: ValueTransform?, onChange: ((Any?) -> Any?)?, flags: Int) : this(
        6,
        owner,
        if ((flags and 2) != 0) null else transform,
        if ((flags and 4) != 0) null else onChange,
        false
    )

    /**
     * Kind 5 camera-details role. saveCamera reads the activity from state and forces the
     * repository held lazily in owner. The supplier in peer is also lazy, so neither object is
     * created before first use.
     */
    constructor(activity: CameraDetailsActivity) {
        this.kind = 5
        this.state = activity
        this.owner = lazy(DependencyFactory(5))
        this.peer = lazy(CameraSupplier(activity, 5))
    }

    /**
     * Kind 23. The adapter in state gets a HouseClickCallback that points back at this instance,
     * so clicks on a house are routed here.
     */
    constructor(holder: Holder, activity: HousesListActivity) {
        this.kind = 23
        this.owner = holder
        this.peer = activity
        this.state = HousesAdapter(HouseClickCallback(8, this))
    }

    /**
     * Kind 29. state stays null until showDeleteGroupDialog stores its dialog there, and the views
     * holder passed in is not kept.
     */
    constructor(activity: HouseCreateRoomActivity, views: Holder, onClose: CloseCallback) {
        this.kind = 29
        this.owner = activity
        this.peer = onClose
    }

    /**
     * Kind 28. The adapter is created with a callback to this instance, and updateEmptyState later
     * reads its items to choose between the list and the empty state.
     */
    constructor(binding: RoomsBinding, listener: RoomsListener) {
        this.kind = 28
        this.owner = binding
        this.peer = listener
        this.state = SelectableAdapter(AdapterCallback(7, this))
    }

    constructor(session: Connection, exchange: Connection, listener: ExchangeListener) {
        this.kind = 2
        this.owner = session
        this.peer = exchange
        this.state = listener
    }

    /**
     * Kind 16 auth role. persistOnSuccess saves into the store in peer and calls the lambda in
     * state on every save, so whether the session is remembered can change between calls.
     */
    constructor(api: AuthApi, store: SessionStore, rememberSession: () -> Boolean) {
        this.kind = 16
        this.owner = api
        this.peer = store
        this.state = rememberSession
    }

    /**
     * Kind 7 download role. peer counts the downloads launched by startPending, and both atomic
     * counters start at zero.
     */
    constructor(manager: DownloadManager) {
        this.kind = 7
        this.owner = manager
        this.peer = AtomicInteger(0)
        this.state = AtomicLong(0L)
    }

    /**
     * Kind 27. Builds the winter layer once and leaves it hidden; onTabSelected later swaps the
     * container background and toggles the snow.
     */
    constructor(window: Window, binding: MainBinding) {
        this.kind = 27
        this.owner = binding
        val context: Context = (binding.container as ConstraintLayout).context
        val fade = Fade.HOME
        val view: View = SnowfallView(context, fade)
        view.visibility = View.INVISIBLE
        this.peer = view
        val root = binding.container as ConstraintLayout
        val rootContext: Context = root.context
        this.state = WinterBackground(rootContext)
        // Below SDK 35 the status bar color is set to 0, a fully transparent color, before the
        // shared system bar colors are applied.
        if (Build.VERSION.SDK_INT < 35) {
            window.statusBarColor = 0
        }
        SystemBars.applyColors(window, null, R.color.bg_surface, 5)
        // Window insets on the root are forwarded through an InsetsListener bound to this
        // instance.
        r0.e0_2.m(root, InsetsListener(4, this))
        // Snow layer spans the screen above the bottom navigation.
        val params = a0.f_2(0, 0)
        params.t = 0
        params.v = 0
        params.i = 0
        params.k = (binding.bottomNavigation as BottomNavigationView).id
        // Index 0 makes the snow view the first child in drawing order, so the container's other
        // children draw over it.
        root.addView(view, 0, params)
    }

    /**
     * Kind 0 keeps the removal task in owner and its listener in peer.
     */
    constructor(task: RemoveHouseTask, listener: HouseRemovalListener) {
        this.kind = 0
        this.owner = task
        this.peer = listener
    }

    // Extracts the data regions of a Data Matrix symbol into a plain bit matrix.
    @Throws(ad.f_2::class)
    constructor(bitMatrix: id.b_2) {
        this.kind = 9
        val rows = bitMatrix.b
        // Rows must be even and between 8 and 144, and columns must be even. Any other size throws
        // ad.f_2 before the version table is searched.
        if (rows < 8 || rows > 144 || (rows and 1) != 0) {
            throw ad.f_2.a()
        }
        val columns = bitMatrix.a
        if ((columns and 1) != 0) {
            throw ad.f_2.a()
        }
        val versions = md.d_2.h
        var version: md.d_2? = null
        // Scans the first 48 version entries for one whose row and column sizes both match
        // exactly. If none matches, ad.f_2 is thrown the same way.
        for (index in 0 until 48) {
            val candidate = versions[index]
            if (candidate.b == rows && candidate.c == columns) {
                version = candidate
                break
            }
        }
        if (version == null) {
            throw ad.f_2.a()
        }
        // The matched version is kept in state.
        this.state = version
        if (bitMatrix.b != version.b) {
            throw IllegalArgumentException("Dimension of bitMatrix must match the version size")
        }
        // Each data region is regionRows by regionColumns, and the symbol holds regionsDown by
        // regionsAcross regions, all derived from the version's sizes.
        val regionRows = version.d
        val regionColumns = version.e
        val regionsDown = version.b / regionRows
        val regionsAcross = version.c / regionColumns
        val mapped = id.b_2(regionsAcross * regionColumns, regionsDown * regionRows)
        for (regionRow in 0 until regionsDown) {
            val rowOffset = regionRow * regionRows
            for (regionColumn in 0 until regionsAcross) {
                val columnOffset = regionColumn * regionColumns
                for (i in 0 until regionRows) {
                    // The read position skips one row and one column before and after each region.
                    // With regionRows 8, for example, the second region's first data row is read
                    // from row (8 + 2) * 1 + 1 = 11 and written to row 8 of the mapped matrix.
                    val readRow = (regionRows + 2) * regionRow + 1 + i
                    val writeRow = rowOffset + i
                    for (j in 0 until regionColumns) {
                        if (bitMatrix.b((regionColumns + 2) * regionColumn + 1 + j, readRow)) {
                            mapped.h(columnOffset + j, writeRow)
                        }
                    }
                }
            }
        }
        // owner receives the border-free bits that readModule reads. peer receives an empty matrix
        // of the same size, where readModule marks each module it visits.
        this.owner = mapped
        this.peer = id.b_2(mapped.a, mapped.b)
    }

    constructor(bits: id.a_2) {
        this.kind = 24
        // Parsing starts at position 0 in numeric encodation. The StringBuilder in state is shared
        // by every decodeField call, which clears it first.
        val parsing = ak.e_2('\u0000', 18)
        parsing.b = 0
        parsing.c = ud.g_2.NUMERIC
        this.peer = parsing
        this.state = StringBuilder()
        this.owner = bits
    }

    /**
     * Kind 26 keeps three parallel arrays. The checks require one progress value and one timeout
     * per stage, and a size mismatch throws IllegalArgumentException with both sizes in the
     * message.
     */
    constructor(stages: List<*>, progressValues: IntArray, timeoutMs: LongArray) {
        this.kind = 26
        this.owner = stages
        this.peer = progressValues
        this.state = timeoutMs
        require(stages.size == progressValues.size) {
            "stages.size (${stages.size}) must equal progressValues.size (${progressValues.size})"
        }
        require(stages.size == timeoutMs.size) {
            "stages.size (${stages.size}) must equal timeoutMs.size (${timeoutMs.size})"
        }
    }

    /**
     * Kind 3. initExtractor asks this factory for candidate extractors.
     */
    constructor(factory: r2.l_2) {
        this.kind = 3
        this.owner = factory
    }

    /**
     * Kind 8. The flow collector o combines first and second through transform.
     */
    constructor(first: lh.f_2<*>, second: lh.f_2<*>, transform: suspend (Any?, Any?) -> Any?) {
        this.kind = 8
        this.owner = first
        this.peer = second
        this.state = transform
    }

    /**
     * Kind 22. toString prints className followed by the values chained after the head node; peer
     * and state both start at that same head.
     */
    constructor(className: String) {
        this.kind = 22
        val head = ChainNode(14)
        this.peer = head
        this.state = head
        this.owner = className
    }

    /**
     * Kind 14. peer holds what canAuthenticate reads as the BiometricManager. state gets a
     * fingerprint helper only on SDK 29 and below, so on newer releases
     * canAuthenticateWithFingerprint finds null and returns 1.
     */
    constructor(injector: bj.o_2) {
        this.kind = 14
        this.owner = injector
        val sdk = Build.VERSION.SDK_INT
        val context: Context = injector.a
        this.peer = p.l_2.b(context)
        this.state = if (sdk <= 29) bj.o_2(context, false) else null
    }

    /**
     * Takes the camera from the holder's supplier and falls back to the cached one. When neither
     * exists it reports SaveError.OTHER and changes nothing.
     */
    fun saveCamera(title: String, roomId: String, onSaved: () -> Unit, onError: (SaveError) -> Unit) {
        val activity = state as CameraDetailsActivity
        val holder = activity.cameraHolder
        val supplied = (holder.supplier as () -> Any?).invoke()
        val common = (supplied ?: holder.cached) as CameraCommon?
        if (common == null) {
            onError(SaveError.OTHER)
            return
        }
        // The camera object is changed in place before any request, so the holder already sees the
        // new title and room even if the later request fails.
        common.title = title
        common.roomId = roomId
        (owner as Lazy<*>).value as CameraRepositoryImpl

        val manager = DevicesManager.getInstance()

        // Every device whose houseId (null compared as empty) and deviceId match the camera is
        // flagged as changed and given a one-element camera list. The whole device list is stored
        // again after each such match.
        var i = 0
        while (i < manager.devices.size) {
            val device = manager.devices[i] as Device
            var houseId = device.houseId
            if (houseId == null) houseId = ""
            if (houseId == common.houseId && device.deviceId == common.id) {
                device.isChanged = true
                device.setCameras(Collections.singletonList(common.toDeviceCamera()))
                manager.storage.save(manager.devices)
            }
            ++i
        }

        val model: CameraDetailsViewModel = activity.viewModel
        val onSuccess = SaveCallback(activity, common, onSaved, 4)
        val onFailure = ErrorCallback(onError, 2)
        // Local-center sessions send the converted DTO through updateCameraLocalCenter, with a
        // LocalCameraUpdateObserver carrying the same callbacks. The method then returns, so
        // updateCamera is not called as well.
        if (model.session.isLocalCenter()) {
            val api = model.api
            (api.cameras as ICameras).updateCameraLocalCenter(common.id, (api.converter.toDto(common) as CameraAddDtoLocalCenter)).n(
                wf.e_2.d).j(af.b_2.a()).l(
                LocalCameraUpdateObserver(common, model, onSuccess, onFailure)
            )
            return
        }
        model.updateCamera(common, onSuccess, onFailure)
    }

    /**
     * Runs the Action held in owner.
     */
    fun invokeCallback() {
        (owner as Action).invoke()
    }

    private fun ignoreDisposable(disposable: bf.b_2) {}

    /**
     * Delegated-property setter for kind 6. An equal value is ignored. Otherwise state takes the
     * transformed value, or the raw value when there is no transform or the transform returns
     * null; the change callback receives the raw value, and the view is asked to redraw. With a
     * transform that clamps to 10, setting 15 stores 10 while the callback sees 15.
     */
    operator fun setValue(thisRef: View, property: KProperty<*>, value: Any?) {
        if (state == value) return
        val transform = owner as ((Any?) -> Any?)?
        state = transform?.invoke(value) ?: value
        (peer as ((Any?) -> Any?)?)?.invoke(value)
        thisRef.postInvalidate()
    }

    /**
     * Returns the stored, possibly transformed, value. Because setValue compares against this
     * value, setting 15 again after it was clamped to 10 runs the transform and the callback
     * again.
     */
    operator fun getValue(thisRef: View, property: KProperty<*>): Any? {
        return state
    }

    /**
     * The winter look applies only on the root main fragment tab while WinterSeason reports it
     * active. It then replaces the container background with the winter drawable, hides the plain
     * background and shows the snow; any other tab reverses all three.
     */
    fun onTabSelected(itemId: Int) {
        val binding = owner as MainBinding
        val winter = (itemId == R.id.rootMainFragment) && (WinterSeason.isWinterEnabled((binding.container as ConstraintLayout).context))

        if (winter) (binding.container as ConstraintLayout).setBackground(state as WinterBackground)
        else (binding.container as ConstraintLayout).setBackgroundResource(R.color.bg)
        (binding.background as View).visibility = if (winter) View.INVISIBLE else View.VISIBLE
        (peer as SnowfallView).visibility = if (!winter) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun phaseOf(task: DownloadTask): DownloadPhase {
            if (task.isTerminal()) {
                return DownloadPhase.TERMINAL
            }
            if (task.state == DownloadState.Running) {
                return DownloadPhase.RUNNING
            }
            if (task.state == DownloadState.Deferred) {
                return DownloadPhase.DEFERRED
            }
            return DownloadPhase.QUEUED
        }

        @JvmStatic
        fun bearerHeader(tokens: AuthTokens): String {
            // A null access token yields only the prefix, "Bearer " with its trailing space.
            return "Bearer " + (tokens.accessToken ?: "")
        }

        // Reads count bits starting at position as a big-endian number.
        @JvmStatic
        fun readBits(position: Int, count: Int, bits: id.a_2): Int {
            // The bit at offset i lands at shift count - i - 1, so bits 1, 0, 1 read with count 3
            // give 4 + 1 = 5. There is no bounds check here; decodeField checks the remaining
            // length before each call.
            var value = 0
            for (i in 0 until count) {
                if (bits.d(position + i)) {
                    value = value or (1 shl count - i - 1)
                }
            }
            return value
        }
    }

    @Throws(ad.f_2::class, ad.k_2::class)
    fun decodeAll(start: Int, builder: StringBuilder): String {
        var position = start
        var remaining: String? = null
        do {
            val info = decodeField(position, remaining)
            val parsed: String? = ud.l_2.a(info.c)
            if (parsed != null) {
                builder.append(parsed)
            }
            if (info.e) {
                remaining = info.d.toString()
            } else {
                remaining = null
            }
            if (position == info.b) {
                return builder.toString()
            }
            position = info.b
        } while (true)
    }

    // Decodes one general-purpose field, switching between numeric, alphanumeric and ISO/IEC 646 encodation.
    @Throws(ad.f_2::class)
    fun decodeField(start: Int, remaining: String?): ud.i {
        // The text buffer is shared across calls, so it is cleared first and then seeded with the
        // leftover from the previous field.
        val bits = owner as id.a_2
        val parsing = peer as ak.e_2
        val text = state as StringBuilder
        text.setLength(0)
        if (remaining != null) {
            text.append(remaining)
        }
        // The cursor moves to start, but the encodation is kept from the previous call, so a field
        // can begin in alphanumeric or ISO/IEC 646 mode.
        parsing.b = start
        lateinit var result: fd.d_2
        // Each pass decodes in the current encodation until it finishes the field, latches to
        // another encodation or gets stuck. The loop repeats only while the cursor moved and the
        // field is unfinished.
        do {
            val initialPosition: Int = parsing.b
            val encoding = parsing.c as ud.g_2
            val finished: Boolean
            if (encoding == ud.g_2.ALPHA) {
                alpha@ while (true) {
                    val at = parsing.b
                    var stillAlpha = false
                    // A value counts as alphanumeric when five bits give 5 to 15 or, failing that,
                    // six bits give 16 to 62. Too few remaining bits ends the run.
                    if (at + 5 <= bits.b) {
                        val fiveBits = readBits(at, 5, bits)
                        if (fiveBits >= 5 && fiveBits < 16) {
                            stillAlpha = true
                        } else if (at + 6 <= bits.b) {
                            val sixBits = readBits(at, 6, bits)
                            stillAlpha = sixBits >= 16 && sixBits < 63
                        }
                    }
                    if (stillAlpha) {
                        var next = parsing.b
                        val fiveBit = readBits(next, 5, bits)
                        // A five-bit 15 yields '$', and 5 to 14 yield digits, since 5 + 43 is '0'.
                        // Six-bit 32 to 57 yield letters, since 32 + 33 is 'A', and 58 to 62 map
                        // to '*', ',', '-', '.' and '/'.
                        val decoded: ud.h = if (fiveBit == 15) {
                            next += 5
                            ud.h('$', next)
                        } else if (fiveBit >= 5 && fiveBit < 15) {
                            next += 5
                            ud.h((fiveBit + 43).toChar(), next)
                        } else {
                            val sixBit = readBits(next, 6, bits)
                            if (sixBit >= 32 && sixBit < 58) {
                                next += 6
                                ud.h((sixBit + 33).toChar(), next)
                            } else {
                                val code: Int = when (sixBit) {
                                    58 -> 42
                                    59 -> 44
                                    60 -> 45
                                    61 -> 46
                                    62 -> 47
                                    else -> {
                                        throw IllegalStateException("Decoding invalid alphanumeric value: $sixBit")
                                    }
                                }
                                next += 6
                                ud.h(code.toChar(), next)
                            }
                        }
                        parsing.b = decoded.b
                        val ch = decoded.c
                        // A '$' finishes the field at once, with the text so far and the cursor
                        // just past it.
                        if (ch == '$') {
                            result = fd.d_2(ud.i(parsing.b, text.toString()), true)
                            break@alpha
                        }
                        text.append(ch)
                        continue@alpha
                    }
                    // When no alphanumeric value fits, three zero bits switch to numeric and are
                    // skipped. Failing that, a latch pattern switches to ISO/IEC 646, skipping
                    // five bits, or jumping to the end when five or fewer bits remain.
                    var cursor = parsing.b
                    val end = cursor + 3
                    var toNumeric = false
                    if (end <= bits.b) {
                        while (true) {
                            if (cursor >= end) {
                                parsing.b += 3
                                parsing.c = ud.g_2.NUMERIC
                                toNumeric = true
                                break
                            }
                            if (bits.d(cursor)) break
                            cursor++
                        }
                    }
                    if (!toNumeric && isEncodingLatch(parsing.b)) {
                        if (parsing.b + 5 < bits.b) {
                            parsing.b += 5
                        } else {
                            parsing.b = bits.b
                        }
                        parsing.c = ud.g_2.ISO_IEC_646
                    }
                    // Either way the pass ends unfinished, and the outer loop retries in whichever
                    // encodation is now set.
                    result = fd.d_2(9)
                    break@alpha
                }
                finished = result.a
            } else if (encoding == ud.g_2.ISO_IEC_646) {
                iso@ while (true) {
                    val at = parsing.b
                    var stillIso = false
                    // ISO/IEC 646 accepts five-bit values 5 to 15, seven-bit values 64 to 115 or
                    // eight-bit values 232 to 252.
                    if (at + 5 <= bits.b) {
                        val fiveBits = readBits(at, 5, bits)
                        if (fiveBits >= 5 && fiveBits < 16) {
                            stillIso = true
                        } else if (at + 7 <= bits.b) {
                            val sevenBits = readBits(at, 7, bits)
                            if (sevenBits >= 64 && sevenBits < 116) {
                                stillIso = true
                            } else if (at + 8 <= bits.b) {
                                val eightBits = readBits(at, 8, bits)
                                stillIso = eightBits >= 232 && eightBits < 253
                            }
                        }
                    }
                    if (stillIso) {
                        var next = parsing.b
                        val fiveBit = readBits(next, 5, bits)
                        val decoded: ud.h = if (fiveBit == 15) {
                            next += 5
                            ud.h('$', next)
                        } else if (fiveBit >= 5 && fiveBit < 15) {
                            next += 5
                            ud.h((fiveBit + 43).toChar(), next)
                        } else {
                            // Seven-bit 64 to 89 add 1 to reach 'A' to 'Z', and 90 to 115 add 7 to
                            // reach 'a' to 'z'. The eight-bit table covers punctuation and space
                            // (252 gives 32), and an unlisted code throws ad.f_2.
                            val sevenBit = readBits(next, 7, bits)
                            if (sevenBit >= 64 && sevenBit < 90) {
                                next += 7
                                ud.h((sevenBit + 1).toChar(), next)
                            } else if (sevenBit >= 90 && sevenBit < 116) {
                                next += 7
                                ud.h((sevenBit + 7).toChar(), next)
                            } else {
                                val code: Int = when (readBits(next, 8, bits)) {
                                    232 -> 33
                                    233 -> 34
                                    234 -> 37
                                    235 -> 38
                                    236 -> 39
                                    237 -> 40
                                    238 -> 41
                                    239 -> 42
                                    240 -> 43
                                    241 -> 44
                                    242 -> 45
                                    243 -> 46
                                    244 -> 47
                                    245 -> 58
                                    246 -> 59
                                    247 -> 60
                                    248 -> 61
                                    249 -> 62
                                    250 -> 63
                                    251 -> 95
                                    252 -> 32
                                    else -> {
                                        throw ad.f_2.a()
                                    }
                                }
                                next += 8
                                ud.h(code.toChar(), next)
                            }
                        }
                        parsing.b = decoded.b
                        val ch = decoded.c
                        if (ch == '$') {
                            result = fd.d_2(ud.i(parsing.b, text.toString()), true)
                            break@iso
                        }
                        text.append(ch)
                        continue@iso
                    }
                    var cursor = parsing.b
                    val end = cursor + 3
                    var toNumeric = false
                    if (end <= bits.b) {
                        while (true) {
                            if (cursor >= end) {
                                parsing.b += 3
                                parsing.c = ud.g_2.NUMERIC
                                toNumeric = true
                                break
                            }
                            if (bits.d(cursor)) break
                            cursor++
                        }
                    }
                    // A latch here switches back to alphanumeric, mirroring the alphanumeric
                    // branch.
                    if (!toNumeric && isEncodingLatch(parsing.b)) {
                        if (parsing.b + 5 < bits.b) {
                            parsing.b += 5
                        } else {
                            parsing.b = bits.b
                        }
                        parsing.c = ud.g_2.ALPHA
                    }
                    result = fd.d_2(9)
                    break@iso
                }
                finished = result.a
            } else {
                numeric@ while (true) {
                    val at = parsing.b
                    val stillNumeric: Boolean
                    // With seven or more bits left, numeric continues unless the next four bits
                    // are all zero. Nearer the end, four remaining bits are enough.
                    if (at + 7 <= bits.b) {
                        var index = at
                        var found = false
                        while (index < at + 3) {
                            if (bits.d(index)) {
                                found = true
                                break
                            }
                            index++
                        }
                        stillNumeric = found || bits.d(at + 3)
                    } else {
                        stillNumeric = at + 4 <= bits.b
                    }
                    if (stillNumeric) {
                        val from = parsing.b
                        val end = from + 7
                        val numeric: ud.j_2
                        // Seven bits minus 8 split into two digits through division by 11, where
                        // 10 ends the field: 0010100 is 20, 20 - 8 = 12, giving digits 1 and 1.
                        // With fewer than seven bits left, four bits give a single digit one below
                        // their value, and 0000 gives 10 for both digits.
                        if (end > bits.b) {
                            val fourBits = readBits(from, 4, bits)
                            if (fourBits == 0) {
                                numeric = ud.j_2(bits.b, 10, 10)
                            } else {
                                numeric = ud.j_2(bits.b, fourBits - 1, 10)
                            }
                        } else {
                            val sevenBits = readBits(from, 7, bits) - 8
                            numeric = ud.j_2(end, sevenBits / 11, sevenBits % 11)
                        }
                        parsing.b = numeric.b
                        val first = numeric.c
                        val second = numeric.d
                        // A first digit of 10 finishes the field. If the second digit is not 10,
                        // it is carried separately in the result rather than added to the text.
                        if (first == 10) {
                            val info: ud.i = if (second == 10) {
                                ud.i(numeric.b, text.toString())
                            } else {
                                ud.i(numeric.b, second, text.toString())
                            }
                            result = fd.d_2(info, true)
                        } else {
                            // Otherwise the first digit is appended. A second digit other than 10
                            // is appended too and decoding continues, while a second 10 finishes
                            // the field after the first digit.
                            text.append(first)
                            if (second != 10) {
                                text.append(second)
                                continue@numeric
                            }
                            result = fd.d_2(ud.i(parsing.b, text.toString()), true)
                        }
                    } else {
                        // When no numeric value fits and at least one bit is left, four zero bits,
                        // or zeros up to the end, switch to alphanumeric and skip four bits. A set
                        // bit among them leaves the encodation unchanged.
                        val from = parsing.b
                        var toAlpha = false
                        if (from + 1 <= bits.b) {
                            var offset = 0
                            while (true) {
                                if (offset < 4) {
                                    val index = offset + from
                                    if (index < bits.b) {
                                        if (bits.d(index)) break
                                        offset++
                                        continue
                                    }
                                }
                                toAlpha = true
                                break
                            }
                        }
                        if (toAlpha) {
                            parsing.c = ud.g_2.ALPHA
                            parsing.b += 4
                        }
                        result = fd.d_2(9)
                    }
                    break@numeric
                }
                finished = result.a
            }
            val endPosition = parsing.b
        } while ((initialPosition != endPosition || finished) && !finished)
        val parsed = result.b as ud.i?
        return if (parsed != null && parsed.e) {
            ud.i(parsing.b, parsed.d, text.toString())
        } else {
            ud.i(parsing.b, text.toString())
        }
    }

    /**
     * Exposes the counter that startPending increments for each download it launches.
     */
    fun activeCount(): AtomicInteger = peer as AtomicInteger

    /**
     * Runs under the manager's lock and only while its loop is active. It repeatedly asks
     * DownloadScheduler for the next task, using fresh snapshots, the active count and
     * maxParallel, and finishes the loop once no id comes back. Ids without a task are skipped,
     * tasks are failed with "no_network" while offline, and the compareAndSet on started keeps an
     * already started task from launching twice.
     */
    fun startPending() {
        val manager = owner as DownloadManager
        synchronized(manager) {
            if (manager.loop.isActive.get()) {
                while (true) {
                    val id = kg.i.w0(DownloadScheduler.pickNext(snapshots(), (peer as AtomicInteger).get(), manager.maxParallel)) as String?
                    if (id == null) {
                        manager.loop.finish()
                        return
                    }
                    val task = manager.tasks[id] as DownloadTask? ?: continue
                    if (!manager.hasNetwork()) {
                        manager.fail(task, "no_network")
                        continue
                    }
                    // A launch increments the active count and the attempt number, records the
                    // start time and clears cancellation. Under the task's own lock it runs
                    // cleanUp when needsCleanup is set and clears the failure. It then publishes
                    // Running, signals the loop and executes a DownloadRunnable tagged with this
                    // attempt.
                    if (task.started.compareAndSet(false, true)) {
                        (peer as AtomicInteger).incrementAndGet()
                        val attempt = task.attempts.incrementAndGet()
                        task.startedAt = System.currentTimeMillis()
                        task.cancelled.set(false)
                        synchronized(task) {
                            if (task.needsCleanup) {
                                manager.cleanUp(task)
                                task.needsCleanup = false
                            }
                            task.failure = null
                        }
                        manager.publish(task, DownloadStatus.withState(task.status, DownloadState.Running))
                        manager.loop.signal()
                        manager.executor.execute(DownloadRunnable(this, task, attempt, 2))
                    }
                }
            }
        }
    }

    /**
     * Copies each task's id, phase, creation time, progress and started flag into plain values, so
     * the scheduler works from one consistent picture while tasks keep changing.
     */
    fun snapshots(): ArrayList<DownloadSnapshot> {
        val tasks = (owner as DownloadManager).tasks.values
        val list = ArrayList<DownloadSnapshot>(tasks.size)
        for (task in tasks as Collection<DownloadTask>) {
            list.add(DownloadSnapshot(task.id, phaseOf(task), task.createdAt, task.progress.get(), task.started.get()))
        }
        return list
    }

    private fun skipDisposable(disposable: bf.b_2) {}

    @Throws(j2.w0_2::class)
    fun initExtractor(dataReader: v1.h, uri: Uri, headers: Map<String, List<String>>, position: Long, length: Long, output: j2.h0_2) {
        val input = r2.k_2(dataReader, position, length)
        state = input
        if ((peer as r2.n_2?) != null) return
        val extractors = (owner as r2.l_2).b(uri, headers)
        val failures = ua.f0_2.m(extractors.size)
        // A single candidate is taken without sniffing. With several, each candidate sniffs the
        // input in turn and the first that accepts wins, while rejections collect failure details
        // for the error; an EOFException just moves on to the next candidate.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.b(input)) {
                        peer = extractor
                        break
                    }
                    failures.d(extractor.e())
                } catch (e: EOFException) {
                    // Not enough data to sniff; the next extractor gets its turn.
                } finally {
                    ob.u1_2.z(peer != null || input.d == position)
                    input.f = 0
                }
            }
            // When no candidate accepted, j2.w0_2 is thrown naming every candidate, separated by
            // commas, together with the collected failures. An empty candidate list also ends
            // here, with an empty list of names.
            if (peer == null) {
                val joiner = b4.g0_2(", ")
                val names = qq.c_2.a0(ua.f0_2.q(extractors), ck.m_2(20)).iterator()
                val builder = StringBuilder()
                joiner.e(builder, names)
                throw j2.w0_2(
                    "None of the available extractors (" + builder.toString() + ") could read the stream.",
                    failures.g())
            }
        } else {
            peer = extractors[0]
        }

        (peer as r2.n_2).a(output)
    }

    /**
     * Reads one module with wrap-around. A negative row moves to the bottom and shifts the column
     * by 4 - ((numRows + 4) and 7); a negative column moves to the right edge with the matching
     * row shift; a row past the end wraps to the top. For numRows 10, row -1 becomes 9 and the
     * column shifts by 4 - 6 = -2. The module is marked in peer before its bit is returned from
     * owner.
     */
    fun readModule(row: Int, column: Int, numRows: Int, numColumns: Int): Boolean {
        var r = row
        var c = column
        if (r < 0) {
            r += numRows
            c += 4 - ((numRows + 4) and 7)
        }
        if (c < 0) {
            c += numColumns
            r += 4 - ((numColumns + 4) and 7)
        }
        if (r >= numRows) {
            r -= numRows
        }
        (peer as id.b_2).h(c, r)
        return (owner as id.b_2).b(c, r)
    }

    // Packs eight neighbouring modules into one codeword, most significant bit first.
    fun readModuleBlock(row: Int, column: Int, numRows: Int, numColumns: Int): Int {
        // Reads an L-shaped group: two modules from row - 2, then three from row - 1 and three
        // from row. A block where only (row, column) is set gives 1, and one where only (row - 2,
        // column - 2) is set gives 128.
        var bits = 0
        if (readModule(row - 2, column - 2, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row - 2, column - 1, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row - 1, column - 2, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row - 1, column - 1, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row - 1, column, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row, column - 2, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row, column - 1, numRows, numColumns)) bits = bits or 1
        bits = bits shl 1
        if (readModule(row, column, numRows, numColumns)) bits = bits or 1
        return bits
    }

    /**
     * Decides what happens when archive playback runs out: jump to a later archive day, hold while
     * paused, or switch to live.
     */
    fun handleArchiveBoundary() {
        val controller = state as ArchivePlayerController
        val playback = peer as ArchivePlaybackState

        val today = playback.isTodaySelected()
        val timeline = playback.timeline
        val selectedDay = playback.selectedDay
        val days = timeline.days as ArchiveDays

        // Days are compared by their midnight, so a later timestamp on the selected day itself
        // never counts as a next day.
        val dayStart = TimeUtils.atTime(0, 0, 0, TimeUtils.toMillis(selectedDay))
        val timestamps = days.timestamps
        val list = ArrayList<Long>(timestamps.size)
        for (timestamp in timestamps) {
            list.add(TimeUtils.toMillis((timestamp as Number).toLong()))
        }
        val later = ArrayList<Long>()
        for (day in list) {
            if (TimeUtils.atTime(0, 0, 0, day) > dayStart) {
                later.add(day)
            }
        }

        // The value kg.i.F0 returns from the later days is used, and null becomes -1, which never
        // passes the nextDay check.
        val next = kg.i.F0(later) as Long?
        val nextDay: Long = next ?: -1L
        val paused = ((controller.uiState as StateHolder).value as ArchiveUiState).isPaused
        // Today never jumps forward, so it goes live unless the player is paused, in which case
        // nothing is dispatched.
        val action = if (!today && nextDay >= 0L) {
            NextDayBoundary(nextDay)
        } else if (paused) {
            HoldBoundary
        } else {
            LiveBoundary
        }

        timber.log.Timber.i("archive boundary action=%s selectedDay=%s", action, playback.selectedDay)
        when (action) {
            is NextDayBoundary -> controller.dispatch(ArchiveCommand(SelectDay(action.day)))
            is HoldBoundary -> {}
            is LiveBoundary -> controller.dispatch(ArchiveCommand(SelectLive))
        }
    }

    fun checkPlaybackState() {
        val controller = state as ArchivePlayerController
        val playback = peer as ArchivePlaybackState
        val timeline = playback.timeline
        val cursor = playback.cursor
        val lastEnd = kg.i.F0((timeline.ranges as RangeList).ends()) as Long?
        if (lastEnd != null && Math.abs(cursor - (lastEnd + 5000000)) <= 1000000L) {
            controller.pause()
        }
        // In event mode, once the cursor is within 2,000,000 of the event end, playback seeks to
        // the end plus that margin. An IndexOutOfBoundsException from the seek means nothing
        // follows, so the cursor is parked at the end and the player is stopped and paused. Today
        // then hands over to handleArchiveBoundary, while other days pause the fragment.
        if (controller.mode() == PlaybackMode.EVENT) {
            val event = (timeline.eventHolder as Holder).value as ArchiveEvent?
            if (event != null) {
                val now = playback.cursor
                val margin = 2000000L
                val end = event.end
                if (now + margin >= end) {
                    timber.log.Timber.i("checkEventStateAndUpdate: event finishing cursor=%s eventStart=%s eventEnd=%s", now,
                        event.start, end)
                    val after = margin + end
                    try {
                        (controller.timeline as ArchiveTimeline).seekTo(after)
                        return
                    } catch (e: IndexOutOfBoundsException) {
                        playback.cursor = end
                        (controller.player as ArchivePlayer).stop()
                        controller.pause()
                        if (playback.isTodaySelected()) {
                            handleArchiveBoundary()
                            timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, switched to live")
                            return
                        }
                        timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, pause archive playback")
                        (owner as CameraArchiveFragment).pausePlayback()
                        return
                    }
                }
            }
        } else {
            // Outside event mode, a nearly finished range moves on to the next range, and running
            // out of ranges hands over to handleArchiveBoundary. Even after the next range has
            // started, reaching the selected day's end also hands over.
            if (isNearRangeEnd()) {
                try {
                    controller.playNextRange()
                } catch (e: IndexOutOfBoundsException) {
                    handleArchiveBoundary()
                    timber.log.Timber.i("checkStatesOfArchiveAndUpdate: range finished, switched to live")
                    return
                }
            }
            val now = playback.cursor
            val day = playback.selectedDay
            if (TimeUtils.toMillis(now) >= TimeUtils.dayEnd(day)) {
                handleArchiveBoundary()
                timber.log.Timber.i("checkStatesOfArchiveAndUpdate: archive day ended, switched to live")
            }
        }
    }

    /**
     * Builds one RoomItem per room, in source order, from the activity stored in state.
     */
    fun roomItems(): ArrayList<RoomItem> {
        val rooms: List<Room> = (state as CameraDetailsActivity).roomsSource.rooms
        val list = ArrayList<RoomItem>(rooms.size)
        for (room in rooms) {
            list.add(RoomItem(room.id, room.title))
        }
        return list
    }

    /**
     * Builder setter for the String that build passes first.
     */
    fun setToken(token: String) {
        owner = token
    }

    /**
     * Returns 1 when no fingerprint helper was created, 12 when no FingerprintManager or no
     * hardware is found, 11 when hardware exists but no fingerprint is enrolled, and 0 otherwise.
     * The manager is looked up once for each check.
     */
    fun canAuthenticateWithFingerprint(): Int {
        val d = state as bj.o_2?
        if (d == null) {
            Log.e("BiometricManager", "Failure in canAuthenticate(). FingerprintManager was null.")
            return 1
        }
        val context: Context = d.a
        val manager: FingerprintManager? = bj.o_2.e(context)
        return if (manager != null && manager.isHardwareDetected) {
            val enrolled: FingerprintManager? = bj.o_2.e(context)
            if (enrolled != null && enrolled.hasEnrolledFingerprints()) {
                0
            } else 11
        } else 12
    }

    /**
     * Creates jc.b_2 from the three slots. Any slot never set is passed as null, since every cast
     * allows null.
     */
    fun build(): jc.b_2 {
        if ("".isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + "")
        }
        return jc.b_2(
            owner as String?,
            peer as Long?,
            state as jc.f_2?,
        )
    }

    /**
     * On SDK 30 and above it delegates to the BiometricManager in peer, or returns 1 when there is
     * none. Older releases return -2 for combinations the first glide check rejects and 12 for
     * zero authenticators or no KeyguardManager. When the second check holds, the keyguard alone
     * decides between 0 and 11.
     */
    fun canAuthenticate(authenticators: Int): Int {
        val injector = owner as bj.o_2
        val biometricManager = peer as BiometricManager?
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) {
            if (biometricManager == null) {
                Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.")
                return 1
            }
            return p.m_2.a(biometricManager, authenticators)
        }
        if (!com.bumptech.glide.d_2.C(authenticators)) {
            return -2
        }
        if (authenticators != 0) {
            val context: Context = injector.a
            if (p.a0_2.a(context) != null) {
                if (com.bumptech.glide.d_2.z(authenticators)) {
                    val keyguard: KeyguardManager? = p.a0_2.a(context)
                    return if (keyguard != null && p.a0_2.b(keyguard)) 0 else 11
                }
                // On SDK 29, all eight low bits set asks the manager directly. Otherwise
                // canAuthenticate(CryptoObject) is looked up and invoked by reflection, and an Int
                // result is returned as is; invocation failures are only logged.
                if (sdk == 29) {
                    if ((authenticators and 0xff) == 255) {
                        if (biometricManager == null) {
                            Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.")
                            return 1
                        }
                        return p.l_2.a(biometricManager)
                    }
                    val method: Method? = p.l_2.c()
                    if (method != null) {
                        val crypto: BiometricPrompt.CryptoObject? = `in`.h.N(`in`.h.j())
                        if (crypto != null) {
                            try {
                                val value = method.invoke(biometricManager, crypto)
                                if (value is Int) {
                                    return value
                                }
                                Log.w("BiometricManager", "Invalid return type for canAuthenticate(CryptoObject).")
                            } catch (e: IllegalAccessException) {
                                Log.w("BiometricManager", "Failed to invoke canAuthenticate(CryptoObject).", e)
                            } catch (e: IllegalArgumentException) {
                                Log.w("BiometricManager", "Failed to invoke canAuthenticate(CryptoObject).", e)
                            } catch (e: InvocationTargetException) {
                                Log.w("BiometricManager", "Failed to invoke canAuthenticate(CryptoObject).", e)
                            }
                        }
                    }
                    // The fallback status comes from the manager, or is 1 when there is no
                    // manager.
                    var status: Int
                    if (biometricManager == null) {
                        Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.")
                        status = 1
                    } else {
                        status = p.l_2.a(biometricManager)
                    }
                    // Some models are known to report strong biometrics correctly.
                    val model: String? = Build.MODEL
                    var assumedStrong = false
                    if (Build.VERSION.SDK_INT < 30 && model != null) {
                        val models: Array<String> = context.resources.getStringArray(R.array.assume_strong_biometrics_models)
                        for (candidate in models) {
                            if (model == candidate) {
                                assumedStrong = true
                                break
                            }
                        }
                    }
                    // Unless the model is listed in assume_strong_biometrics_models, a success is
                    // checked again against fingerprints. With no keyguard, or one that p.a0_2.b
                    // rejects, the fingerprint result replaces it; otherwise it becomes -1 when
                    // fingerprints are unavailable and stays 0 when they are available.
                    if (!assumedStrong && status == 0) {
                        val keyguard: KeyguardManager? = p.a0_2.a(injector.a)
                        var fingerprint = 0
                        if (keyguard == null || !p.a0_2.b(keyguard)) {
                            fingerprint = canAuthenticateWithFingerprint()
                        } else if (canAuthenticateWithFingerprint() != 0) {
                            fingerprint = -1
                        }
                        status = fingerprint
                    }
                    return status
                }
                // Below SDK 29 only fingerprints are checked.
                return canAuthenticateWithFingerprint()
            }
        }
        return 12
    }

    /**
     * Builder setter for the Long that build passes second.
     */
    fun setExpiration(expiresAt: Long) {
        peer = expiresAt
    }

    /**
     * Shows a confirm dialog for deleting the group. Cancel dismisses it through DismissCallback,
     * and confirm goes to a DialogCallback bound to this instance. The dialog is kept in state,
     * replacing any earlier one.
     */
    fun showDeleteGroupDialog() {
        val activity = owner as HouseCreateRoomActivity
        val string = activity.getString(R.string.delete_group)
        val string1 = activity.getString(R.string.remove_group_confirmation)
        val string2 = activity.getString(R.string.cancel2)
        val string3 = activity.getString(R.string.delete_string)

        val dialog = ConfirmDialog(activity, string, string1, string2, string3)
        dialog.onCancel = DismissCallback(dialog, 23)
        dialog.onConfirm = DialogCallback(12, this@ScreenController)
        state = dialog
        dialog.show()
    }

    /**
     * Builder setter for the status that build passes third.
     */
    fun setStatus(status: jc.f_2) {
        state = status
    }

    /**
     * Exactly one of the empty state and the list is visible, chosen by whether the adapter holds
     * any items.
     */
    fun updateEmptyState() {
        val binding = owner as RoomsBinding
        val emptyState = binding.emptyState as CyberixEmptyState
        val adapter = state as SelectableAdapter
        emptyState.visibility = if ((adapter.items as ArrayList<*>).size == 0) View.VISIBLE else View.GONE
        (binding.list as RecyclerView).visibility = if ((adapter.items as ArrayList<*>).size != 0) View.VISIBLE else View.GONE
    }

    /**
     * Saves a session only for AuthSuccess, using the account and tokens from the call and the
     * remember flag the lambda in state returns at that moment.
     */
    fun persistOnSuccess(result: AuthResult, tokens: AuthTokens) {
        if (result is AuthSuccess) {
            (peer as SessionStore).save(
                StoredSession(tokens.accountId, tokens.accessToken, tokens.refreshToken, (state as () -> Any?).invoke() as Boolean?)
            )
        }
    }

    /**
     * Runs the external sign-in through ApiCalls.safeCall, so failures arrive in the returned
     * result rather than as exceptions. Success builds tokens from the returned user, and failure
     * maps the error with ErrorKind.EXTERNAL_SIGN_IN.
     */
    suspend fun signInExternal(service: String, token: String): Any {
        val result = ApiCalls.safeCall(ExternalSignInCall(this, service, token, null, 1))
        val error = result.exceptionOrNull()
        if (error == null) {
            val entity = result.getOrNull() as AuthUserEntity
            return SignedIn(AuthTokens(entity.accountId, entity.accessToken, entity.refreshToken))
        }
        return SignInFailed(AuthErrors.fromThrowable(ErrorKind.EXTERNAL_SIGN_IN, error, null))
    }

    /**
     * Produces one of three outcomes. A response that passes its success check gives AuthSuccess;
     * any other response is mapped from its code and body; a thrown error is mapped from the
     * throwable. Reading the body is wrapped in runCatching, so an unreadable body is passed on as
     * null rather than failing the call.
     */
    suspend fun request(errorKind: ErrorKind, call: () -> Any?): AuthResult {
        val result = ApiCalls.safeCall(ResponseCall(call, null, 1))
        val error = result.exceptionOrNull()
        if (error == null) {
            val response = result.getOrNull() as retrofit2.Response<*>
            if (response.a.h()) {
                return AuthSuccess
            }
            val code = response.a.d
            val body = runCatching { response.c?.n() }.getOrNull() as String?
            val authError: AuthError = AuthErrors.fromResponse(errorKind, code, body, null)
            return RequestFailed(authError)
        }
        return RequestFailed(AuthErrors.fromThrowable(errorKind, error, null))
    }

    /**
     * Runs the confirmation call and saves the session only when it succeeded; the result is
     * returned either way.
     */
    suspend fun confirmEmailBinding(tokens: AuthTokens, value: String): AuthResult {
        val result = request(ErrorKind.EMAIL_BINDING_CONFIRM, EmailBindingCall(this, tokens, value, 1))
        persistOnSuccess(result, tokens)
        return result
    }

    /**
     * Follows the same path as confirmEmailBinding, including its ErrorKind, and differs only in
     * the last argument passed to EmailBindingCall, 0 here and 1 there.
     */
    suspend fun bindEmail(tokens: AuthTokens, value: String): AuthResult {
        val result = request(ErrorKind.EMAIL_BINDING_CONFIRM, EmailBindingCall(this, tokens, value, 0))
        persistOnSuccess(result, tokens)
        return result
    }

    /**
     * Returns the position of the current extractor input, or -1 before initExtractor has run.
     */
    fun inputPosition(): Long {
        val d = state as r2.k_2?
        return d?.d ?: -1L
    }

    // Checks for the five-bit latch pattern 00100 that switches between alphanumeric and ISO/IEC 646.
    fun isEncodingLatch(position: Int): Boolean {
        // Returns false when no bit is left at position. Otherwise the bits must read 0, 0, 1, 0,
        // 0, but running out of bits partway counts as a match, so 0, 0, 1 at the very end also
        // returns true.
        val bits = owner as id.a_2
        if (position + 1 > bits.b) {
            return false
        }
        for (i in 0 until 5) {
            val index = i + position
            if (!(index < bits.b)) return true
            if (i == 2) {
                if (!bits.d(position + 2)) {
                    return false
                }
            } else if (bits.d(index)) {
                return false
            }
        }
        return true
    }

    /**
     * True only when the cursor lies in covered archive and is within 2,000,000 of the end that
     * PlaybackMath.rangeEnd computes.
     */
    fun isNearRangeEnd(): Boolean {
        val playback = peer as ArchivePlaybackState
        val timeline = playback.timeline
        val cursor = playback.cursor
        return (timeline.coverage as ArchiveCoverage).covers(cursor) && playback.cursor + 2000000 >= PlaybackMath.rangeEnd(playback)
    }

    /**
     * The callback in owner runs first, even when the fragment is gone. The error message and the
     * device refresh happen only while the fragment is still added.
     */
    override fun onCommandFailed() {
        val fragment = peer as DeviceSettingsFragment
        val callback = owner as (() -> Any?)?
        callback?.invoke()
        if (!fragment.isAdded) {
            return
        }
        fragment.showError(R.string.error_apply_settings)
        val manager = fragment.devicesManager
        val device = state as Device
        manager.refreshDevice(device.controllerId, device.nodeId)
    }

    /**
     * Completion callback. Kind 10 finishes a house removal: the house is dropped from the
     * presenter, a message is shown and the listener is told. Every other kind re-enables the
     * view, sets result 20 if any section item changed or 21 if none did, and closes the activity.
     */
    override fun b() {
        when (kind) {
            10 -> {
                val presenter = state as HousesPresenter
                val house = owner as House

                presenter.dropHouse(house.id)
                presenter.messages.show(R.string.house_removed)
                (peer as HouseRemovalListener).onRemoved(house)
            }
            else -> {
                timber.log.Timber.i("patchSectionItems")
                (owner as View).isEnabled = true
                val activity = state as CamerasSettingsActivity
                val items = peer as ArrayList<*>
                var resultCode = 21
                for (item in items) {
                    if ((item as SectionItemBody).isChanged) {
                        resultCode = 20
                        break
                    }
                }
                activity.setResult(resultCode)
                activity.finish()
            }
        }
    }

    /**
     * Kind 10 reports the failed removal and kind 13 closes through its CloseCallback. Other kinds
     * print the trace, re-enable the view and show a toast.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            10 -> {
                timber.log.Timber.e(e, "Remove house onError")
                (peer as HouseRemovalListener).onFailed()
            }
            13 -> {
                timber.log.Timber.e(e, "postTicket onError")
                (peer as CloseCallback).invoke()
            }
            else -> {
                e.printStackTrace()
                (owner as View).isEnabled = true
                Toast.makeText(state as CamerasSettingsActivity, R.string.error_apply_settings, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun c(disposable: bf.b_2) {}

    // Combines the two source flows with the stored transform.
    override suspend fun o(collector: lh.g_2<Any?>): Unit = suspendCoroutineUninterceptedOrReturn { continuation ->
        val flows = arrayOf(owner as lh.f_2<*>, peer as lh.f_2<*>)
        val arrayFactory = lh.c0_2(state as suspend (Any?, Any?) -> Any?, null)
        val combine = mh.p_2(flows, arrayFactory, collector, null)
        val scope = mh.r_2(continuation, continuation.context)
        val result = qq.c_2.W(scope, true, scope, combine)
        // When qq.c_2.W returns COROUTINE_SUSPENDED, that marker is passed up so the caller
        // suspends too; any other result means collection already completed, and Unit is returned.
        if (result === COROUTINE_SUSPENDED) result else Unit
    }

    /**
     * Does nothing when a command is sent; only failures are handled.
     */
    override fun onCommandSent() {
    }

    /**
     * Kinds 12 and 20 hold a LinearLayout in owner, and every other kind is cast to FrameLayout.
     */
    override fun getRoot(): View {
        return when (kind) {
            11 -> owner as FrameLayout
            12 -> owner as LinearLayout
            19 -> owner as FrameLayout
            20 -> owner as LinearLayout
            else -> owner as FrameLayout
        }
    }

    /**
     * For kind 22, prints the class name and the chained values in braces, skipping the head node
     * itself. Other kinds use the default toString.
     */
    override fun toString(): String {
        return when (kind) {
            22 -> {
                val builder = StringBuilder(32)
                builder.append(owner as String)
                builder.append('{')
                var node = (peer as ChainNode).next as ChainNode?
                var separator = ""
                while (node != null) {
                    val value = node.value
                    builder.append(separator)
                    // An array is wrapped in a one-element array for Arrays.deepToString and the
                    // outer brackets are cut off. An IntArray of 1 and 2 therefore prints as [1,
                    // 2] rather than as an identity string.
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    node = node.next as ChainNode?
                    separator = ", "
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

}
