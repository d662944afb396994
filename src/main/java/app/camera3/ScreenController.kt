/*
 * Combines many unrelated roles in one class, and the role is picked by kind at construction:
 * saving cameras, house and room screens, winter theming, a download scheduler, archive
 * playback boundaries and auth calls. Every role keeps its data in the same three untyped slots,
 * owner, peer and state. Each method casts those slots to the types its own constructor stored,
 * so it must only be called on an instance built by that constructor. Interface callbacks such as
 * onComplete, onError and getRoot branch on kind to choose a role. The library roles the shrinker
 * had merged in here (ZXing's Data Matrix and RSS decoders, media3's extractor picker, the kotlinx
 * combine flow, androidx BiometricManager, the Firebase token builder) are left to those
 * libraries.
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
import androidx.viewbinding.ViewBinding
import androidx.core.view.ViewCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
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
import app.download.DownloadManager3
import app.download.DownloadStatus
import app.download.DeviceState as DownloadTask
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
class ScreenController: CompletableObserver, ViewBinding, DeviceCommandCallback {

    // Selects which of the shared roles (callbacks, binding, decoder, ...) this instance plays.
    @JvmField
    var kind: Int = 0

    /**
     * Sets only kind and leaves all three slots null.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * First role slot, typed by kind: for example the DownloadManager for kind 7.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Second role slot: for example the active-download counter for kind 7.
     */
    @JvmField
    var peer: Any? = null

    /**
     * Third role slot, and the one most often reassigned after construction: the delegated
     * property value for kind 6 and the dialog for kind 29.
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
        ViewCompat.setOnApplyWindowInsetsListener(root, InsetsListener(4, this))
        // Snow layer spans the screen above the bottom navigation.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.startToStart = 0
        params.endToEnd = 0
        params.topToTop = 0
        params.bottomToTop = (binding.bottomNavigation as BottomNavigationView).id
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
            (api.cameras as ICameras).updateCameraLocalCenter(common.id, (api.converter.toDto(common) as CameraAddDtoLocalCenter)).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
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

    private fun ignoreDisposable(disposable: Disposable) {}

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

    }

    /**
     * Exposes the counter that startPending increments for each download it launches.
     */
    fun activeCount(): AtomicInteger = peer as AtomicInteger

    // Kind 7 under the names DownloadManager3 calls its scheduler by.
    val manager: DownloadManager3 get() = owner as DownloadManager3
    val activeCount: AtomicInteger get() = peer as AtomicInteger

    /** Starts the queued downloads the scheduler picks next. */
    fun drainQueue() = startPending()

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
                    val id = DownloadScheduler.pickNext(snapshots(), (peer as AtomicInteger).get(), manager.maxParallel).firstOrNull() as String?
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
    internal fun snapshots(): ArrayList<DownloadSnapshot> {
        val tasks = (owner as DownloadManager).tasks.values
        val list = ArrayList<DownloadSnapshot>(tasks.size)
        for (task in tasks as Collection<DownloadTask>) {
            list.add(DownloadSnapshot(task.id, phaseOf(task), task.createdAt, task.progress.get(), task.started.get()))
        }
        return list
    }

    private fun skipDisposable(disposable: Disposable) {}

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

        // The last of the later days is used, and null becomes -1, which never
        // passes the nextDay check.
        val next = later.lastOrNull() as Long?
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
        val lastEnd = (timeline.ranges as RangeList).ends().lastOrNull() as Long?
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
            if (TimeUtils.toMillis(now) >= TimeUtils.endOfDay(day)) {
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
    override fun onComplete() {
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

    override fun onSubscribe(disposable: Disposable) {}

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
