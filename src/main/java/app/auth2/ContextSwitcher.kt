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
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit
import api.connection.SessionStateParser
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceBehavior
import app.auth.state.TimeoutCountDownTimer
import app.centers.CenterNames
import app.network2.SslSocketFactoryProvider
import app.ssdp2.SsdpDiscovery
import app.targetcache.ResolvedEntry
import app.targetcache.TargetMapStore
import okhttp3.OkHttpClient
import okhttp3.Request
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.HouseApi
import org.cyberix.android.iotapi.entity.house.House
import api.connection.ConnectListener
import api.connection.ContextSwitchMachine
import api.connection.SwitchTarget
import api.connection.ApplyContext
import api.connection.ApplyContextWithoutLogin
import api.connection.ArmDeadline
import api.connection.ArmObserveTimer
import api.connection.ConnectTrigger
import api.connection.ContextApplyFailed
import api.connection.CoordinatorState
import api.connection.Effect
import api.connection.IllegalSessionStateException
import api.connection.LocalCenterInfo
import api.connection.LocalPlatformCreds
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

/**
 * Drives switching between houses through [ContextSwitchMachine] and runs the effects it emits.
 */
class ContextSwitcher(
    val tunnelState: LocalCenterDiscovery,
    val cloudClient: LanDetector,
) {
    /** Monotonic counter; bumped on new switch intent to ignore stale port callbacks. */
    @JvmField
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
     * The timeout subscription, the deadline (countdown) subscription and the remote polling
     * subscription of the switch in progress.
     */
    var timeoutDisposable: Disposable? = null
    var countdownTimer: TimeoutCountDownTimer? = null
    var pollDisposable: Disposable? = null

    /**
     * An empty id is ignored and nothing is written. Otherwise the id goes to the cloud client and
     * is stored under "sl_house_id_cloud", the same key ApplyLocalMode writes.
     */
    @Synchronized
    fun saveHouseIdCloud(houseIdCloud: String) {
        if (houseIdCloud.isEmpty()) return
        val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
        editor.putString("sl_house_id_cloud", houseIdCloud)
        editor.apply()
    }

    /**
     * Snapshots the facts the machine uses to pick a path: whether the phone looks to be on the
     * house's local network (the detector's address heuristic, no request made), whether a
     * non-empty auth token is stored, the stored usn (empty when absent) and whether the phone is
     * on a local network at all, where SSDP discovery can answer. localCenter is passed through
     * unchanged; both entry points below pass null.
     */
    fun buildStartRequest(origin: ConnectTrigger, target: SwitchTarget?, localCenter: LocalCenterInfo?): Start {
        val isLocalPlatform = cloudClient.api(target?.houseIdCloud)
        val authToken = SslSocketFactoryProvider.deviceSettings.getAuthToken()
        val hasAuthToken = authToken.length > 0
        val usn = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("sl_usn", "")!!
        val hasActivePort = cloudClient.api(null)
        return Start(origin, target, isLocalPlatform, localCenter, hasAuthToken, usn, hasActivePort)
    }

    /**
     * Cold start from the splash screen, with no target house and no local center.
     */
    fun startFromSplash(activity: ConnectListener) {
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
            callback.onConnected()
        } else {
            callback.onFailed(IllegalSessionStateException("Another context switch is already in progress"))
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
        callbacks.forEach { it.onCancelled() }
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
        val epochAtStart = switchEpoch

        return when (effect) {
            TimerPreset.LONG -> {
                // Listeners are copied so one that changes pendingCallbacks while being notified
                // doesn't disturb the loop.
                pendingCallbacks.toList().forEach { it.onConnected() }
                true
            }
            TimerPreset.MEDIUM -> {
                val onLoaded = StateCallback(this, epochAtStart, 0)
                val onFailed = StateCallback(this, epochAtStart, 5)
                // Houses are fetched and the stored house (else the first one) becomes the
                // target; results reach onLoaded and errors reach onFailed, both bound to this
                // epoch.
                val storedHouse = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("sl_house_id_cloud", "")
                HouseApi().getHouses().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ houses ->
                        val list = (houses as List<*>).filterIsInstance<House>()
                        val house = list.firstOrNull { it.getId() == storedHouse } ?: list.firstOrNull()
                        val controller = house?.getMqttControllers()?.firstOrNull() as org.cyberix.android.iotapi.entity.house.Controller?
                        onLoaded.invoke(house?.let { SwitchTarget(it.getId(), controller?.getId() ?: "") })
                    }, { onFailed.invoke(it) })
                true
            }
            is StartDiscovery -> {
                val tunnel = tunnelState
                val target = effect.target
                // generation grows, the earlier pending validation is disposed when it is not yet, and latestUrl and delivered are reset before the new
                // handler and expected usn are installed, so nothing carries over from an earlier
                // attempt.
                tunnel.generation += 1L
                tunnel.validation?.takeIf { !it.isDisposed }?.let { it.dispose() }
                tunnel.latestUrl = null
                tunnel.handler = UrlChangeHandler(this, epochAtStart, effect)
                tunnel.expectedUsn = effect.targetUsn
                // A stored local token is reused only for the house it was issued for.
                val entry = (cloudClient.lazyCache.value as TargetMapStore).cache[target.houseIdCloud] as ResolvedEntry?
                val localToken = SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer()
                tunnel.savedToken = if (entry != null && localToken.isNotEmpty()) localToken else null
                tunnel.delivered.set(false)
                // The tunnel state is registered as a listener before discovery starts.
                SsdpDiscovery.getInstance().addListener(tunnel)
                SsdpDiscovery.getInstance().startLocalCenterDiscovery()
                true
            }
            // Mirrors OpenTunnel's reset: bumps generation, drops the pending validation and
            // latestUrl, unregisters the listener and stops discovery. It also ends any pending
            // timeout subscription.
            TimerPreset.EXTENDED -> {
                val tunnel = tunnelState
                tunnel.generation += 1L
                tunnel.validation?.takeIf { !it.isDisposed }?.let { it.dispose() }
                tunnel.validation = null
                tunnel.latestUrl = null
                SsdpDiscovery.getInstance().removeListener(tunnel)
                SsdpDiscovery.getInstance().stopDiscovery()
                timeoutDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                true
            }
            is ArmObserveTimer -> {
                // At most one timeout subscription is kept: the earlier one in timeoutDisposable
                // is ended before the new one replaces it. The timeout reports through a
                // TunnelSessionTask (IdleEvent) bound to this epoch.
                val scheduledTimeout = TunnelSessionTask(this, epochAtStart, 2)
                timeoutDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                timeoutDisposable = Observable.timer(5_000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { scheduledTimeout.invoke() }
                true
            }
            is ArmDeadline -> {
                // Any running countdown is cancelled before the new one starts and takes its place
                // in countdownTimer; when its 40 s run out, ConnectEvent fails the switch.
                val scheduledLog = TunnelSessionTask(this, epochAtStart, 3)
                countdownTimer?.cancel()
                val timer = TimeoutCountDownTimer(scheduledLog)
                timer.start()
                countdownTimer = timer
                true
            }
            TimerPreset.MAXIMUM -> {
                countdownTimer?.cancel()
                true
            }
            is ResolveLocalCenter -> {
                // Both callbacks handed to detectLocalCenter carry this epoch; the found center
                // is turned into its LocalCenterInfo first.
                val houseId = effect.houseIdCloud
                val refresh = effect.allowLocalAuthorization
                val scheduledSwitch = StateCallback(this, epochAtStart, 6)
                val dispatchEvent = StateCallback(this, epochAtStart, 7)
                cloudClient.detectLocalCenter(houseId, refresh, dispatchEvent) { device ->
                    scheduledSwitch.invoke(localCenterOf(device))
                }
                true
            }
            is ResolveTarget -> {
                val client = cloudClient
                val target = effect.target
                val scheduledDiscovery = StateCallback(this, epochAtStart, 8)
                val dispatchEvent = StateCallback(this, epochAtStart, 1)
                // The detector's remembered LAN answer is cleared before the lookup. Success and
                // error both use TunnelResolveCallback with the same two epoch-bound callbacks,
                // told apart only by the last argument.
                client.cachedResult = null
                val single = Single.fromCallable { AlertViewModel((client.lazyCache.value as TargetMapStore).cache[target.houseIdCloud] as ResolvedEntry?) }
                    .subscribeOn(Schedulers.io())
                val onSuccess = TunnelResolveCallback(client, target, scheduledDiscovery, dispatchEvent, 1)
                val onError = TunnelResolveCallback(client, target, scheduledDiscovery, dispatchEvent, 2)
                single.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ found: AlertViewModel -> onSuccess.invoke(found) }, { error: Throwable -> onError.invoke(error) })
                true
            }
            is SendTunnelOnline -> {
                // Sends the TUNNEL_ONLINE action to the local center device. Both outcomes reach
                // the same epoch-bound callback, through TunnelOnlineCallback of each kind.
                val localCenter = effect.localCenter
                val dispatchEvent = StateCallback(this, epochAtStart, 2)
                val single = ApiServiceClient(1)
                    .sendAction2("TUNNEL_ONLINE", localCenter.controllerId, localCenter.nodeId)
                    .subscribeOn(Schedulers.newThread())
                val onSuccess = TunnelOnlineCallback(dispatchEvent, 0)
                val onError = TunnelOnlineCallback(dispatchEvent, 1)
                single.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: Any? -> onSuccess.invoke(response) }, { error: Any? -> onError.invoke(error) })
                true
            }
            is StartTunnelProbe -> {
                // The previous poll subscription is ended and cleared first. The remote URL is
                // asked once a second until it answers, and the first answer reaches a
                // TunnelSessionTask (ResetEvent) bound to this epoch.
                val toPrefetch = effect.remoteUrl
                val dispatchEvent = TunnelSessionTask(this, epochAtStart, 0)

                pollDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                pollDisposable = null

                val ticks: Observable<Long> = Observable.interval(0L, 1_000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                val polled = ticks.concatMapSingle {
                    Single.fromCallable {
                        runCatching {
                            OkHttpClient().newCall(Request.Builder().url(toPrefetch).build()).execute().use { it.isSuccessful }
                        }.getOrDefault(false)
                    }.subscribeOn(Schedulers.io())
                }
                pollDisposable = polled.filter { it }.take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ dispatchEvent.invoke() }, { Timber.e(it) })
                true
            }
            // Nulling pollDisposable after ending it leaves nothing for a later StartRemotePolling
            // to end again.
            TimerPreset.SHORT -> {
                pollDisposable?.takeIf { !it.isDisposed }?.let { it.dispose() }
                pollDisposable = null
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
                // A local URL leaves remote mode before the parameters are loaded; the listeners
                // drop their clients when the switch completes.
                if (effectMode.isLocalUrl) {
                    SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
                }
                val client = cloudClient
                val mqttControllerId = CenterNames.resolveCenterName(effectMode.target, effectMode.localCenter)
                val nodeId = effectMode.localCenter.nodeId
                // The credentials sign in to the center through LocalTokenCallback, which runs
                // LoginAction only while this epoch is current; a failed request reaches
                // StateCallback kind 3.
                val onLoaded = LocalTokenCallback(this, epochAtStart, effectMode)
                val onFailed = StateCallback(this, epochAtStart, 3)
                // Cached parameters are reused when the controller and node key matches and they
                // are under 30_000 ms old. Example: cached at 100_000 and asked at 125_000 gives
                // 25_000 and reuse; asked at 131_000 gives 31_000 and a new request. onLoaded is
                // then invoked directly, on this thread.
                val cachedParams = client.cachedParamsOwner
                if (cachedParams != null) {
                    val cachedKey = client.cachedParams
                    val cachedAt = client.cachedAt
                    val requestKey = Pair(mqttControllerId, nodeId)
                    val now = System.currentTimeMillis()
                    if (cachedKey == requestKey && now - cachedAt < 30_000L) {
                        timber.log.Timber.i("loadPlatformParams: reuse cached localPlatformParameters (skip extra cloud request)")
                        onLoaded.invoke(cachedParams)
                        return true
                    }
                }
                ApiServiceClient(1)
                    .getLocalPlatformParameters2(mqttControllerId, nodeId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ value ->
                        val params = value as LocalPlatformParameters
                        val creds = LocalPlatformCreds(params.username ?: "", params.password ?: "", params.usn ?: "")
                        client.cachedParams = Pair(mqttControllerId, nodeId)
                        client.cachedParamsOwner = creds
                        client.cachedAt = System.currentTimeMillis()
                        onLoaded.invoke(creds)
                    }, { onFailed.invoke(it) })
                true
            }
            is ApplyContextWithoutLogin -> {
                // Leaves remote mode, then stores the pending target's house id under
                // "sl_house_id_cloud". Nothing is written when no target is pending.
                SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
                val target = pendingTarget
                if (target != null) {
                    val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
                    editor.putString("sl_house_id_cloud", target.houseIdCloud)
                    editor.apply()
                }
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
                callbacks.forEach { it.onStatus(effect.url) }
                true
            }
            is NotifyError -> {
                // Same cleanup as CompleteSwitch. Each listener gets the reason as a
                // TunnelException.
                val callbacks = pendingCallbacks.toList()
                switchEpoch++
                pendingCallbacks.clear()
                pendingRequest = null
                pendingTarget = null
                callbacks.forEach { cb -> cb.onFailed(TunnelException(effect.reason)) }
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
    fun runIfCurrentEpoch(epoch: Long, block: () -> Any?) {
        if (epoch == switchEpoch && isSwitching()) {
            block()
        } else {
            val log = Timber.Forest
            log.tag("ContextSwitch")
            log.i("stale port callback dropped")
        }
    }

    companion object {
        /**
         * The local center a cloud lookup returned, as the switch keeps it: its ids, its remote
         * URL and the state of its tunnel (the OVPN_STATE property).
         */
        @JvmStatic
        fun localCenterOf(device: Device): LocalCenterInfo = LocalCenterInfo(
            device.nodeId, device.controllerId, device.houseId, device.getRemoteUrl(),
            SessionStateParser.parse(device.getPropertyValueString(DeviceBehavior.KIND_OVPN_STATE)),
        )
    }
}
