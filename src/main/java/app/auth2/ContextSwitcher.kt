/*
 * Coordinates switching the app between houses. Callers' requests become Start events,
 * ContextSwitchMachine.reduce turns each event into a list of Effect values, and
 * runEffect carries each one out against the cloud client, tunnel state, timers, polling and
 * settings. Asynchronous results come back later through callbacks bound to the epoch at which
 * they were scheduled, so the chain advances one transition at a time until the machine rests in
 * IDLE, SWITCHED or FAILED. switchEpoch, attemptCounter and the pending listener, request and
 * target fields are shared by all methods and mostly touched under this object's monitor.
 */
package app.auth2

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import timber.log.Timber
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handler.adapter.MultiTargetHandler
import consumers.ConsumerWrapper
import discovery.DiscoveryService
import app.auth2.FunctionAdapter
import handlers.IndexedFunction
import app.media.AppHelpers
import host.ActivityHost2
import houses.HouseListMapper
import icons.IconResolver
import java.net.MalformedURLException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import managers.DeviceStateManager
import managers.SessionManager
import mqtt.MqttIdentifiers
import org.cyberix.android.app.smart_home.ui.activity.SplashSwitchListener
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicesStore
import org.cyberix.android.iotapi.net.ApiService
import polling.DiscoveryCallback
import polling.RemotePollStep
import scheduling.Scheduler
import app.network2.SslSocketFactoryProvider
import api.connection.ConnectListener
import api.connection.ContextSwitchMachine
import api.connection.SwitchTarget
import api.connection.Transport
import api.connection.ApplyContext
import api.connection.ApplyContextWithoutLogin
import api.connection.ArmDeadline
import api.connection.ArmObserveTimer
import api.connection.ConnectTrigger
import api.connection.ContextApplyFailed
import api.connection.CoordinatorState
import api.connection.Effect
import api.connection.IdleEvent
import api.connection.LocalCenterInfo
import api.connection.NotifyError
import api.connection.NotifySwitched
import api.connection.ResolveLocalCenter
import api.connection.ResolveTarget
import api.connection.SendTunnelOnline
import api.connection.SessionEvent
import api.connection.Start
import api.connection.StartDiscovery
import api.connection.StartTunnelProbe
import api.connection.StopEvent
import api.connection.TimerPreset
import api.connection.TunnelDirectionParser
import api.connection.TunnelSignalReceived
import api.connection.WriteRemoteUrl
import sync.SyncNotifier
import timeouts.ArchiveSelector
import timer.SwitchCountDownTimer

/**
 * Drives switching between houses through [ContextSwitchMachine] and runs the effects it emits.
 */
class ContextSwitcher(
    val tunnelState: ResponseHandler,
    val cloudClient: BaseApiClient,
    appHelpers: AppHelpers,
    schedulerParam: Scheduler,
    archiveSelector: ArchiveSelector,
    prefetchState: DiscoveryCallback,
    mediaParam: AppHelpers,
    capabilityProvider: MultiTargetHandler,
    iconResolver: IconResolver,
    activityHost: ActivityHost2,
) {
    /** Monotonic counter; bumped on new switch intent to ignore stale port callbacks. */
    var switchEpoch: Long = 0

    /** Timestamp when the current switch chain started. */
    var totalStartMillis: Long = 0

    /** Timestamp when the current phase started. Updated on state transitions. */
    var phaseStartMillis: Long = 0

    /** Effect run id; a newer run stops the remaining effects of an older one. */
    var attemptCounter: Int = 0

    /** Listeners of the switch in progress. */
    val pendingCallbacks: ArrayList<ConnectListener> = arrayListOf()

    /**
     * Request and target of the switch in progress. They are set together in requestSwitch and
     * cleared together by CompleteSwitch, by FailSwitch or on reaching IDLE, so pendingTarget is
     * also null when the running request carried no target.
     */
    var pendingRequest: Start? = null
    var pendingTarget: SwitchTarget? = null

    /**
     * The machine starts IDLE, so isSwitching is false until the first StartDiscovery is handled;
     * every later state change goes through dispatch.
     */
    internal val switchState: ContextSwitchMachine = ContextSwitchMachine()

    /**
     * Aliases of constructor arguments: timers holds the timeout subscription and countdown timer,
     * prefetch holds the remote polling subscription, and capability supplies the PlatformChecker
     * used by buildStartRequest.
     */
    val timers: ArchiveSelector = archiveSelector
    val prefetch: DiscoveryCallback = prefetchState
    val capability: MultiTargetHandler = capabilityProvider

    /**
     * An empty id is ignored and nothing is written. Otherwise the id goes to the cloud client and
     * is stored under "sl_house_id_cloud", the same key ApplyLocalMode writes.
     */
    @Synchronized
    fun saveHouseIdCloud(houseIdCloud: String) {
        if (houseIdCloud.isEmpty()) return
        cloudClient.setHouseIdCloud(houseIdCloud)
        val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
        editor.putString("sl_house_id_cloud", houseIdCloud)
        editor.apply()
    }

    /**
     * Snapshots the facts the machine uses to pick a path: whether the stored platform id is
     * local, whether a non-empty auth token is stored, the stored usn (empty when absent) and
     * whether any port is active. localCenter is passed through unchanged; both entry points below
     * pass null.
     */
    fun buildStartRequest(origin: ConnectTrigger, target: SwitchTarget?, localCenter: LocalCenterInfo?): Start {
        val checker = capability.platformChecker as PlatformChecker
        val isLocalPlatform = checker.isLocalPlatform(SslSocketFactoryProvider.deviceSettings.getPlatformId())
        val authToken = SslSocketFactoryProvider.deviceSettings.getAuthToken()
        val hasAuthToken = authToken.length > 0
        val usn = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("sl_usn", "")!!
        // When no states come back, hasActivePort falls to false; e.g. values [0, 0, 2] give true
        // and [0, 0] give false.
        val states = oe.c_2.o(checker.portStates())
        // True when any reported port value is non-zero.
        val hasActivePort = states?.any { it != 0 } ?: false
        return Start(origin, target, isLocalPlatform, localCenter, hasAuthToken, usn, hasActivePort)
    }

    /**
     * Cold start from the splash screen, with no target house and no local center.
     */
    fun startFromSplash(activity: SplashSwitchListener) {
        requestSwitch(activity, buildStartRequest(ConnectTrigger.SPLASH_COLD, null, null))
    }

    fun switchTo(origin: ConnectTrigger, houseIdCloud: SwitchTarget?, listener: ConnectListener) {
        requestSwitch(listener, buildStartRequest(origin, houseIdCloud, null))
    }

    /**
     * Starts a new switch when none is running, otherwise joins or rejects. A fresh start drops
     * the listeners of the finished switch, records the request and bumps switchEpoch so callbacks
     * scheduled by an earlier switch become stale. A joined listener gets onSwitchStarted directly
     * and then shares the outcome through pendingCallbacks.
     */
    @Synchronized
    fun requestSwitch(callback: ConnectListener, request: Start) {
        if (!isSwitching()) {
            pendingCallbacks.clear()
            pendingCallbacks.add(callback)
            pendingRequest = request
            pendingTarget = request.target
            switchEpoch++
            dispatch(request)
            return
        }

        // Joining is allowed only for the same target house.
        val requestedHouse = request.target?.houseIdCloud
        // Example: with a switch to house "A" running, another request for "A" joins and one for
        // "B" is rejected; a target-less request joins only a target-less switch.
        val sameIntent = if (requestedHouse == null) {
            pendingRequest?.target == null
        } else {
            requestedHouse == pendingTarget?.houseIdCloud
        }
        if (sameIntent) {
            pendingCallbacks.add(callback)
            callback.onSwitchStarted()
        } else {
            callback.onSwitchRejected(ContextSwitchError("Another context switch is already in progress"))
        }
    }

    /**
     * Synchronized entry for callers that don't need to know whether anything was cancelled.
     */
    @Synchronized
    fun cancel() {
        cancelSwitch()
    }

    /**
     * Returns false when nothing is in progress. Listeners are copied first because dispatch
     * clears pendingCallbacks once the machine reaches IDLE, and the epoch is bumped before
     * CancelSwitch runs so callbacks already scheduled by this switch are stale.
     */
    fun cancelSwitch(): Boolean {
        if (!isSwitching()) return false
        val callbacks = pendingCallbacks.toList()
        switchEpoch++
        dispatch(StopEvent.INSTANCE)
        callbacks.forEach { it.onSwitchCancelled() }
        return true
    }

    /**
     * Cancels only a running switch whose target differs from the picked house; a running switch
     * without a target differs from any id and is cancelled too. Returns false when nothing was
     * cancelled.
     */
    fun cancelIfOtherHouse(houseIdCloud: String): Boolean {
        synchronized(this) {
            if (isSwitching() && pendingTarget?.houseIdCloud != houseIdCloud) {
                val log = Timber.Forest
                log.tag("ContextSwitch")
                log.i("user picked another house -> cancel switch to %s", pendingTarget?.houseIdCloud)
                return cancelSwitch()
            }
            return false
        }
    }

    @Synchronized
    fun dispatch(event: SessionEvent) {
        val fromState = switchState.state
        val epochAtStart = switchEpoch

        // Only a DiscoveryTick while DISCOVERING gives DiscoveryAwareListener listeners their step
        // hook; every other event skips straight to the transition.
        val interruptableCallbacks: List<DiscoveryAwareListener> =
            if (event == IdleEvent.INSTANCE && fromState == CoordinatorState.DISCOVERING) {
                pendingCallbacks.filterIsInstance<DiscoveryAwareListener>()
            } else {
                emptyList()
            }

        // A listener may end or restart the switch; stop here if it did.
        for (listener in interruptableCallbacks) {
            listener.onDiscoveryStep()
            if (switchEpoch != epochAtStart || !isSwitching() || switchState.state != fromState) return
        }

        // Each run takes a new id. A dispatch called from inside an effect, such as the
        // ConnectionFailed that ApplyRemoteUrl dispatches, increments attemptCounter, so this loop
        // stops and the older run's remaining effects are dropped.
        val thisRun = ++attemptCounter
        for (effect in switchState.reduce(event)) {
            if (!runEffect(effect) || thisRun != attemptCounter) break
        }

        // The logged target state is read after all effects ran, so it reflects any nested event
        // that moved the machine again.
        val toState = switchState.state
        logTransition(fromState, event, toState)

        if (switchState.state == CoordinatorState.IDLE) {
            pendingCallbacks.clear()
            pendingRequest = null
            pendingTarget = null
        }
    }

    /**
     * Performs one effect and returns whether this run's remaining effects should go on; only
     * ApplyRemoteUrl can return false, and CheckTargetHouse or ReportTunnelOnline can throw.
     * Asynchronous effects return true at once and report later through callbacks built with
     * epochAtStart, the epoch at the moment the effect ran.
     */
    fun runEffect(effect: Effect): Boolean {
        val emptyAction = Functions.EMPTY_ACTION
        val epochAtStart = switchEpoch

        return when (effect) {
            TimerPreset.LONG -> {
                // Listeners are copied so one that changes pendingCallbacks while being notified
                // doesn't disturb the loop.
                pendingCallbacks.toList().forEach { it.onSwitchStarted() }
                true
            }
            TimerPreset.MEDIUM -> {
                val client = cloudClient
                val onLoaded = EpochCallback(this, epochAtStart, 0)
                val onFailed = EpochCallback(this, epochAtStart, 5)
                // Houses are fetched and passed through HouseListMapper; results reach onLoaded
                // and errors reach onFailed, both bound to this epoch.
                val houses = ApiService(1).getHouses().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                val mapper = HouseListMapper(client, 16, onLoaded)
                val onNext = ConsumerAdapter(4, mapper)
                val errorHandler = FunctionAdapter(25, onFailed)
                val onError = ConsumerAdapter(14, errorHandler)
                houses.subscribe(LambdaObserver(onNext, onError, emptyAction, Functions.emptyConsumer()))
                true
            }
            is StartDiscovery -> {
                val tunnel = tunnelState
                val target = effect.target
                val password = effect.password
                val callback = TunnelResultCallback(this, epochAtStart, effect)
                // generation grows, the earlier pending disposable is disposed when it is not yet, and lastResult and completed are reset before the new
                // callback and password are installed, so nothing carries over from an earlier
                // attempt.
                tunnel.generation += 1L
                tunnel.pendingDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                tunnel.lastResult = null
                tunnel.callback = callback
                tunnel.password = password
                val settings = SslSocketFactoryProvider.deviceSettings
                val tunnelToken = settings.getTunnelToken() ?: ""
                var savedToken: String? = null
                // A stored token is reused only for the house it was issued for.
                if (tunnelToken.length > 0) {
                    // Example: a token stored for house "H1" while the target is "H2" leaves
                    // savedToken null.
                    if ((settings.getTunnelHouseId() ?: "") == target.houseIdCloud) {
                        savedToken = tunnelToken
                    }
                }
                tunnel.savedToken = savedToken
                tunnel.completed.set(false)
                // Only a non-empty password is persisted; a null or empty one leaves the stored
                // tunnel password unchanged.
                if (!password.isNullOrEmpty()) {
                    SslSocketFactoryProvider.deviceSettings.setTunnelPassword(password)
                }
                // The tunnel state is registered as a listener before discovery starts. A
                // SocketException from start is caught and logged as an error, and the effect
                // still returns true.
                DiscoveryService.getInstance().addListener(tunnel)
                try {
                    DiscoveryService.getInstance().start()
                } catch (e: SocketException) {
                    timber.log.Timber.e(e)
                }
                true
            }
            // Mirrors OpenTunnel's reset: bumps generation, drops the pending disposable and
            // lastResult, unregisters the listener and stops discovery. It also ends any pending
            // timeout subscription held in timers.
            TimerPreset.EXTENDED -> {
                val tunnel = tunnelState
                tunnel.generation += 1L
                tunnel.pendingDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                tunnel.pendingDisposable = null
                tunnel.lastResult = null
                DiscoveryService.getInstance().removeListener(tunnel)
                DiscoveryService.getInstance().stop()
                (timers.timeoutDisposable as LambdaObserver<*>?)?.takeIf { !it.isDisposed }?.let { it.dispose() }
                true
            }
            is ArmObserveTimer -> {
                // At most one timeout subscription is kept: the earlier one in timeoutDisposable
                // is ended before the new one replaces it. The timeout reports through an
                // EpochTimerCallback bound to this epoch.
                val handlerVal = timers
                val scheduledTimeout = EpochTimerCallback(this, epochAtStart, 2)
                (handlerVal.timeoutDisposable as LambdaObserver<*>?)?.takeIf { !it.isDisposed }?.let { it.dispose() }
                val timer = Observable.timer(5_000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                val onTimeout = ConsumerAdapter(17, FunctionAdapter(27, scheduledTimeout))
                val subscriber = LambdaObserver(onTimeout, Functions.ON_ERROR_MISSING, emptyAction, Functions.emptyConsumer())
                timer.subscribe(subscriber)
                handlerVal.timeoutDisposable = subscriber
                true
            }
            is ArmDeadline -> {
                // Any running countdown is cancelled before the new one starts and takes its place
                // in countdownTimer.
                val handlerVal = timers
                val scheduledLog = EpochTimerCallback(this, epochAtStart, 3)
                (handlerVal.countdownTimer as SwitchCountDownTimer?)?.cancel()
                val timer = SwitchCountDownTimer(scheduledLog)
                timer.start()
                handlerVal.countdownTimer = timer
                true
            }
            TimerPreset.MAXIMUM -> {
                (timers.countdownTimer as SwitchCountDownTimer?)?.cancel()
                true
            }
            is ResolveLocalCenter -> {
                // Both callbacks handed to selectHouse carry this epoch; the second is wrapped in
                // a FunctionAdapter.
                val houseId = effect.houseIdCloud
                val refresh = effect.allowLocalAuthorization
                val scheduledSwitch = EpochCallback(this, epochAtStart, 6)
                val dispatchEvent = EpochCallback(this, epochAtStart, 7)
                cloudClient.selectHouse(houseId, refresh, dispatchEvent, FunctionAdapter(22, scheduledSwitch))
                true
            }
            is ResolveTarget -> {
                val client = cloudClient
                val target = effect.target
                val scheduledDiscovery = EpochCallback(this, epochAtStart, 8)
                val dispatchEvent = EpochCallback(this, epochAtStart, 1)
                // The client's pending selection is cleared before the lookup. Success and error
                // both use HouseCheckCallback with the same two epoch-bound callbacks, told apart
                // only by the last argument.
                client.selection.pending = null
                val lookup = com.google.firebase.messaging.h(client, 3, target)
                val single = Single.fromCallable(lookup).subscribeOn(Schedulers.io())
                val mainScheduler = AndroidSchedulers.mainThread()
                val onSuccess = ConsumerAdapter(
                    15,
                    HouseCheckCallback(client, target, scheduledDiscovery, dispatchEvent, 1)
                )
                val onError = ConsumerAdapter(
                    16,
                    HouseCheckCallback(client, target, scheduledDiscovery, dispatchEvent, 2)
                )
                val observer = ConsumerSingleObserver(onSuccess, onError)
                single.observeOn(mainScheduler).subscribe(observer)
                true
            }
            is SendTunnelOnline -> {
                // Reports TUNNEL_ONLINE with the local center's usn and id. Both outcomes reach
                // the same epoch-bound callback, wrapped in ResultAdapter with different flags.
                val localCenter = effect.localCenter
                val dispatchEvent = EpochCallback(this, epochAtStart, 2)
                val single = ApiService(1)
                    .sendConnectionEvent("TUNNEL_ONLINE", localCenter.usn, localCenter.id)
                    .subscribeOn(Schedulers.newThread())
                val mainScheduler = AndroidSchedulers.mainThread()
                val onSuccess = ConsumerWrapper(ResultAdapter(dispatchEvent, 0), 25)
                val onError = ConsumerWrapper(ResultAdapter(dispatchEvent, 1), 26)
                val observer = ConsumerSingleObserver(onSuccess, onError)
                single.observeOn(mainScheduler).subscribe(observer)
                true
            }
            is StartTunnelProbe -> {
                // The previous poll subscription is ended and cleared first. A fresh AtomicInteger
                // is shared with RemotePollStep, so the attempt count restarts at zero for every
                // polling run, and the polled result reaches an EpochTimerCallback bound to this
                // epoch.
                val pfs = prefetch
                val toPrefetch = effect.remoteUrl
                val dispatchEvent = EpochTimerCallback(this, epochAtStart, 0)

                (pfs.pollDisposable as LambdaObserver<*>?)?.takeIf { !it.isDisposed }?.let { it.dispose() }
                pfs.pollDisposable = null

                val attempts = AtomicInteger()
                val ticks: Observable<Long> = Observable.interval(0L, 1_000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                val pollStep = ConsumerAdapter(24, RemotePollStep(6, pfs, attempts, toPrefetch))
                ObjectHelper.verifyPositive(2, "prefetch")
                val polled = ticks.concatMapSingle(pollStep)
                val readyFilter = ConsumerAdapter(25, IndexedFunction(24))
                val filtered = polled.filter(readyFilter)
                val firstReady = mf.p_2(filtered, 3).observeOn(AndroidSchedulers.mainThread())
                val onReady = ConsumerAdapter(26, FunctionAdapter(29, dispatchEvent))
                val onError = ConsumerAdapter(27, IndexedFunction(25))
                val subscriber = LambdaObserver(onReady, onError, emptyAction, Functions.emptyConsumer())
                firstReady.subscribe(subscriber)
                pfs.pollDisposable = subscriber
                true
            }
            // Nulling pollDisposable after ending it leaves nothing for a later StartRemotePolling
            // to end again.
            TimerPreset.SHORT -> {
                val pfs = prefetch
                (pfs.pollDisposable as LambdaObserver<*>?)?.takeIf { !it.isDisposed }?.let { it.dispose() }
                pfs.pollDisposable = null
                true
            }
            is WriteRemoteUrl -> {
                // If setRemoteUrl throws MalformedURLException, remote mode is never switched on.
                // A nested ConnectionFailed("offline") is handled at once, and returning false
                // stops this run's remaining effects, which the nested run's attemptCounter bump
                // already ensures.
                try {
                    SslSocketFactoryProvider.deviceSettings.setRemoteServerUrl(effect.remoteUrl)
                    SslSocketFactoryProvider.deviceSettings.setRemoteAccess(true)
                    true
                } catch (e: MalformedURLException) {
                    timber.log.Timber.e(e)
                    dispatch(ContextApplyFailed("offline"))
                    false
                }
            }
            is ApplyContext -> {
                val effectMode = effect
                // resetLocalState clears remote mode, the device stores and the session, as
                // ApplyLocalMode does, before the parameters are loaded.
                if (effectMode.isLocalUrl) {
                    SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
                    DevicesStore.getInstance().clear()
                    DeviceStateManager.getInstance().clear()
                    SessionManager.getInstance().cache = null
                    SessionManager.getInstance().reset()
                }
                val client = cloudClient
                val mqttControllerId = MqttIdentifiers.controllerId(effectMode.controller, effectMode.localCenter)
                val nodeId = effectMode.localCenter.nodeId
                val onLoaded = PlatformParamsCallback(this, epochAtStart, effectMode)
                val onFailed = EpochCallback(this, epochAtStart, 3)
                // Cached parameters are reused when the controller and node key matches and they
                // are under 30_000 ms old. Example: cached at 100_000 and asked at 125_000 gives
                // 25_000 and reuse; asked at 131_000 gives 31_000 and a new request. onLoaded is
                // then invoked directly, on this thread.
                val cachedParams = client.cachedParams
                if (cachedParams != null) {
                    val cachedKey = client.cachedKey
                    val cachedAt = client.cachedAtMillis
                    val requestKey = Pair(mqttControllerId, nodeId)
                    val now = System.currentTimeMillis()
                    if (cachedKey == requestKey && now - cachedAt < 30_000L) {
                        timber.log.Timber.i("loadPlatformParams: reuse cached localPlatformParameters (skip extra cloud request)")
                        onLoaded.invoke(cachedParams)
                        return true
                    }
                }
                val request = ApiService(1)
                    .getPlatformParameters(mqttControllerId, nodeId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                val onNext = ConsumerWrapper(FunctionAdapter(23, onLoaded), 27)
                val onError = ConsumerWrapper(FunctionAdapter(24, onFailed), 28)
                request.subscribe(LambdaObserver(onNext, onError, emptyAction, Functions.emptyConsumer()))
                true
            }
            is ApplyContextWithoutLogin -> {
                // Leaves remote mode and clears local device and session state, then stores the
                // pending target's house id under "sl_house_id_cloud". Unlike saveHouseIdCloud it
                // doesn't update cloudClient, and nothing is written when no target is pending.
                SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
                DevicesStore.getInstance().clear()
                DeviceStateManager.getInstance().clear()
                SessionManager.getInstance().cache = null
                SessionManager.getInstance().reset()
                val target = pendingTarget
                if (target != null) {
                    val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
                    editor.putString("sl_house_id_cloud", target.houseIdCloud)
                    editor.apply()
                }
                SyncNotifier.getInstance().notifyChanged()
                true
            }
            is NotifySwitched -> {
                // Listeners are copied and the pending fields cleared before anyone is notified.
                // switchEpoch is bumped so callbacks still outstanding from this switch are
                // dropped.
                val callbacks = pendingCallbacks.toList()
                switchEpoch++
                pendingCallbacks.clear()
                pendingRequest = null
                pendingTarget = null
                callbacks.forEach { it.onSwitchSucceeded(effect.url) }
                SyncNotifier.getInstance().notifyChanged()
                true
            }
            is NotifyError -> {
                // Same cleanup as CompleteSwitch. Each listener is passed to a FunctionAdapter
                // built around the FailSwitch effect, and SyncNotifier is not told.
                val notifyFailure = FunctionAdapter(26, effect)
                val callbacks = pendingCallbacks.toList()
                switchEpoch++
                pendingCallbacks.clear()
                pendingRequest = null
                pendingTarget = null
                callbacks.forEach { cb -> notifyFailure.invoke(cb) }
                true
            }
            else -> true
        }
    }

    /**
     * IDLE, SWITCHED and FAILED are resting states; any other stage counts as a switch in
     * progress. This gates requestSwitch, cancelSwitch, cancelIfOtherHouse and runIfCurrentEpoch.
     */
    fun isSwitching(): Boolean =
        switchState.state !in setOf(CoordinatorState.IDLE, CoordinatorState.SWITCHED, CoordinatorState.FAILED)

    /**
     * Only a stage change is timed. Leaving a resting state restarts both clocks; any other change
     * appends elapsed times and starts a new phase. Example: total started at 1_000, phase at
     * 3_000, now 4_500 gives "[phase 1500ms, total 3500ms]". A failed breadcrumb is reported,
     * never thrown.
     */
    fun logTransition(from: CoordinatorState, event: SessionEvent, to: CoordinatorState) {
        val eventName = event::class.java.simpleName
        var message = "context-switch: $from --$eventName--> $to"

        if (from != to) {
            val now = System.currentTimeMillis()
            if (from == CoordinatorState.IDLE || from == CoordinatorState.SWITCHED || from == CoordinatorState.FAILED) {
                totalStartMillis = now
                phaseStartMillis = now
            } else {
                val phaseDuration = now - phaseStartMillis
                val totalDuration = now - totalStartMillis
                phaseStartMillis = now
                message = "$message [phase ${phaseDuration}ms, total ${totalDuration}ms]"
            }
        }

        val log = Timber.Forest
        log.tag("ContextSwitch")
        log.i(message)
        // Leaves the transition as a Crashlytics breadcrumb.
        runCatching {
            val core = hb.b_2.a().a
            val elapsed = System.currentTimeMillis() - core.d
            core.o.a.a(lb.p_2(core, elapsed, message))
        }
            .exceptionOrNull()
            ?.let {
                val errorLog = Timber.Forest
                errorLog.tag("ContextSwitch")
                errorLog.d(it, "Crashlytics breadcrumb unavailable")
            }
    }

    /**
     * Converts the raw status with PortStatus.fromValue and dispatches it together with the cid
     * under dispatch's lock.
     */
    fun onPortStatus(status: String, cid: String) {
        dispatch(TunnelSignalReceived(TunnelDirectionParser.parse(status), cid))
    }

    /**
     * Runs block only while the given epoch is still current and a switch is running. Example: an
     * effect captured epoch 4, the user cancels and switchEpoch becomes 5, so the late callback is
     * dropped.
     */
    @Synchronized
    fun runIfCurrentEpoch(epoch: Long, block: () -> Unit) {
        if (epoch == switchEpoch && isSwitching()) {
            block()
        } else {
            val log = Timber.Forest
            log.tag("ContextSwitch")
            log.i("stale port callback dropped")
        }
    }
}
