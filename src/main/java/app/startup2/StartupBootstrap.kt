/*
 * Runs the startup sequence that follows the main screen: it either resolves a local-platform
 * house or loads user info from the cloud, and relaunches the splash in legacy mode when that
 * fails. State lives in shared flags: running marks an active connection attempt, started marks a
 * begun sequence, generation invalidates delayed callbacks, and cache with pendingListener anchor
 * the single forever-observer. startFromMain must win chain.tryStart before runChain starts a
 * connection whose callbacks re-enter resolveLocalHouse, reswitchToLocal and relaunchLegacy; reset
 * and abort return everything to idle.
 */
package app.startup2

import api.connection.ConnectTrigger
import api.connection.StringSetRegistry
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.home.ui.HouseSelection
import app.home.ui.OpenCloud
import app.home.ui.TryLocal
import app.home2.HomeViewModel
import app.session.ComposeRootProvider
import app.support.ImageOptions
import app.ui.ResourceViewModel
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import core.LazyUtils
import services.ServiceHelper
import timber.log.Timber
import tokens.DisposableBag
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.main.BootstrapOutcome
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.TokenRefresher
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object StartupBootstrap {

    private const val TAG = "StartupBootstrap"

    val chain = OneShotFlag()
    @JvmField
    val running = AtomicBoolean(false)
    val started = AtomicBoolean(false)

    /**
     * Held weakly so this singleton does not keep a destroyed activity reachable; reset and abort
     * clear it.
     */
    @Volatile var activityRef: WeakReference<MainActivity>? = null
    var cache: ResourceViewModel<*>? = null
    var pendingListener: AnimatorEndListener? = null

    /**
     * Bumped by startFromMain, reset and abort; a delayed callback compares the value it captured
     * and skips its work once the sequence has changed.
     */
    @JvmField
    val generation = AtomicInteger()
    val aborted = AtomicBoolean(false)

    val resolving = AtomicBoolean(false)
    val localFallback = AtomicBoolean(false)

    @JvmField
    val handler = Handler(Looper.getMainLooper())
    val mainHandler get() = handler

    /**
     * False from startFromMain until the sequence reaches its outcome or is reset or aborted;
     * true while no startup sequence runs.
     */
    val chainSettled = AtomicBoolean(true)

    /** While startup runs a connection attempt of its own, it resolves the local context. */
    val ownsContextResolution get() = running

    @JvmStatic
    fun isChainSettled(): Boolean = chainSettled.get()

    /** Снять наблюдатель и сбросить якоря, если это текущий наблюдатель. */
    @JvmStatic
    fun detachListener(state: ResourceViewModel<*>, listener: AnimatorEndListener) {
        state.removeObserver(listener)
        // Anchors are cleared only when this is the current listener, so a callback from an older
        // attempt cannot wipe a newer registration; removeObserver runs either way.
        if (pendingListener === listener) { cache = null; pendingListener = null }
    }

    @JvmStatic
    fun dispatchOutcome(context: Context, session: HomeViewModel, outcome: BootstrapOutcome) {
        when (outcome) {
            BootstrapOutcome.SEND_TOKEN -> sendToken(context)
            BootstrapOutcome.RESWITCH_TO_LOCAL -> reswitchToLocal(context, session)
            BootstrapOutcome.RELAUNCH_LEGACY -> relaunchLegacy(context)
        }
    }

    /** Обновление токена для текущего сервера; при ошибке остаётся реактивный путь. */
    @JvmStatic
    fun ensureFresh() {
        try {
            val settings = SslSocketFactoryProvider.deviceSettings
            val isLocal = settings.isSlApi()
            val provider = BaseApiClient.authProvider
            if (provider != null) {
                val mode = if (isLocal) ClientMode.LOCAL else ClientMode.CLOUD
                // The provider's URL for the current mode wins; a null provider or a null URL
                // falls back to the URL stored in settings. Any throwable, including a failed cast
                // here, is logged and swallowed.
                val url = provider.getBaseUrl(mode)
                if (url != null) {
                    TokenRefresher.INSTANCE.refreshIfExpiring(url, isLocal)
                    return
                }
            }
            val url = if (isLocal) settings.getLocalServerUrl() else settings.getUserServerUrl()
            TokenRefresher.INSTANCE.refreshIfExpiring(url, isLocal)
        } catch (e: Throwable) {
            Timber.tag(TAG)
            Timber.e(e, "ensureFresh failed, reactive path will cover")
        }
    }

    @JvmStatic
    fun reset() {
        // Unlike abort, this leaves aborted, the observer anchors and the user info timer
        // untouched.
        running.set(false)
        started.set(false)
        generation.incrementAndGet()
        resolving.set(false)
        localFallback.set(false)
        activityRef = null
        chain.clearFlag()
        chainSettled.set(true)
    }

    @JvmStatic
    fun shouldUseLocalFallback(): Boolean =
        app.helpers.MiscHelpers.e(running.get(), SslSocketFactoryProvider.deviceSettings.isLocalFallbackAllowed, resolving.get())

    @JvmStatic
    fun hasLocalHouse(): Boolean {
        val current = LazyUtils.get()
        val selectedId = current.getHouseIdOrDefault("")
        // True only when the selected id is the string "0" and a local house id is stored; a
        // selected "" or "42" gives false whatever is stored.
        if (selectedId != "0") {
            return false
        }

        val sLocalHouse = SslSocketFactoryProvider.deviceSettings.getSlHouseId().orEmpty()
        return sLocalHouse.isNotEmpty()
    }

    /**
     * Выбираем чей-либо локальный центр.
     */
    @JvmStatic
    fun resolveLocalHouse(context: Context, session: HomeViewModel): HouseInfo? {
        // Any connection in flight is cancelled before the next house is chosen from the session
        // list and the registry snapshot.
        ComposeRootProvider.getRoot().cancel()
        val houses = session.houseInfos
        val next = HouseConnectionPicker.selectHouseForConnection(houses, StringSetRegistry.snapshot())
        when (next) {
            is TryLocal -> {
                // Only this branch returns a house, already set as selected; the caller must start
                // the connection itself, as both connect callbacks do.
                resolving.set(true)
                localFallback.set(true)
                handler.post { CallbackHelpers.runableRun() }
                val house = next.house
                Timber.tag(TAG)
                Timber.i("local center is unavailable, try next local house %s", house.houseIdCloud)
                session.setSelectedHouseId(house.houseIdCloud)
                return house
            }

            is OpenCloud -> {
                val house = next.house
                Timber.tag(TAG)
                Timber.i("no reachable local center, open cloud house %s", house.houseIdCloud)
                // The cloud house is selected with the local flags switched off, then control
                // falls through to the legacy relaunch below.
                SslSocketFactoryProvider.deviceSettings.setActiveBackend(false)
                SslSocketFactoryProvider.deviceSettings.isNoLocalConnection = false
                session.setSelectedHouseId(house.houseIdCloud)
            }

            HouseSelection.Fail -> {
                Timber.tag(TAG)
                Timber.w("no reachable local center and no cloud house to open")
            }
        }

        // Every branch except TryLocal reaches here, so a null result always means the legacy
        // splash is already starting.
        relaunchLegacy(context)
        return null
    }

    @JvmStatic
    fun relaunchLegacy(context: Context) {
        Timber.tag(TAG)
        Timber.w("chain failed -> relaunch splash in legacy mode")
        // reset runs first, clearing the flags and the chain's lifecycle guard before services
        // stop.
        reset()
        ServiceHelper.stopAll()
        val intent = Intent(context, StartAppActivity::class.java)
            .putExtra("extra_force_legacy", true)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun reswitchToLocal(context: Context, session: HomeViewModel) {
        Timber.tag(TAG)
        Timber.i("reswitch to local-platform house in background")
        // Both flags are raised before the request, so abort and notifyHousePicked see an attempt
        // in progress while it runs.
        running.set(true)
        localFallback.set(true)

        val selectedHouse = session.getSelectedHouseInfo()
        // Targets whatever house is currently selected, which resolveLocalHouse may have just
        // changed.
        ComposeRootProvider.getRoot().cancelIfOtherHouse(selectedHouse.houseIdCloud)
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.SPLASH_RESWITCH,
            ImageOptions.forHouse(selectedHouse),
            ReswitchCallback(session, context, selectedHouse),
        )
    }

    @JvmStatic
    fun sendToken(context: Context) {
        val disposable = DisposableBag()
        // The bag is disposed, and the chain finished, from the last two callbacks; it stays alive
        // through the first.
        disposable.activateToken(
            SslSocketFactoryProvider.deviceSettings.getUniqueId(),
            false,
            context,
            { },
            { disposable.dispose(); finishChain() },
            { disposable.dispose(); finishChain() },
        )
    }

    /** Точка старта стартового сценария. */
    @JvmStatic
    fun startFromMain(activity: MainActivity) {
        val intent = activity.intent ?: return
        if (!intent.getBooleanExtra("extra_run_startup_bootstrap", false)) return

        // Removing the extra keeps the same intent, delivered again when the activity is
        // recreated, from starting the sequence twice.
        intent.removeExtra("extra_run_startup_bootstrap")

        if (!chain.trySetFlag()) {
            Timber.tag(TAG)
            Timber.i("startup bootstrap is already active, skip duplicate request")
            return
        }

        aborted.set(false)
        chainSettled.set(false)
        resolving.set(false)
        localFallback.set(false)
        // Example: if gen is 5 and abort runs within 750 ms, generation becomes 6 and the delayed
        // callback below skips runableRun.
        val gen = generation.incrementAndGet()
        activityRef = WeakReference(activity)

        StringSetRegistry.clear()
        started.set(true)
        val context = activity.applicationContext
        Timber.tag(TAG)
        Timber.i("begin (fast-path Main shown, chain deferred)")

        if (hasLocalHouse()) {
            running.set(true)
            // running is set first because shouldUseLocalFallback reads it.
            localFallback.set(shouldUseLocalFallback())
            handler.postDelayed({ if (generation.get() == gen) CallbackHelpers.runableRun() }, 750L)
            runChain(context)
            return
        }
        // Without a local house the sequence continues off the main thread through
        // CallbackHelpers.initOrRefresh instead of runChain.
        Thread({ CallbackHelpers.initOrRefresh(context) }, "sh-startup-bootstrap").start()
    }

    @JvmStatic
    fun runChain(context: Context) {
        if (aborted.get()) {
            chain.clearFlag()
            return
        }

        val session = HomeViewModel.getInstance()
        val userInfoState = session.userInfoState
        userInfoState.setIdleLoaded()

        val listener = AnimatorEndListener(userInfoState, context, session)
        cache = userInfoState
        pendingListener = listener
        // observeForever is not tied to a lifecycle, so the listener stays until detachListener or
        // abort removes it through the anchors set just above.
        userInfoState.observeForever(listener)

        if (hasLocalHouse()) {
            val selectedHouse = session.getSelectedHouseInfo()
            // Only a selected local-platform house with a non-empty id is resolved; otherwise the
            // observer is dropped and the legacy splash takes over.
            if (selectedHouse.isLocalPlatformHouse() &&
                selectedHouse.houseIdCloud.isNotEmpty()
            ) {
                Timber.tag(TAG)
                Timber.i("resolve selected local-platform house before background refresh")
                resolveSelectedLocal(context, userInfoState, session, selectedHouse, listener)

                return
            }

            Timber.tag(TAG)
            Timber.w("selected local house is absent in cache -> legacy splash")
            detachListener(userInfoState, listener)
            running.set(false)
            relaunchLegacy(context)
            return
        }

        // Cloud-only mode cancels any connection and loads user info with true; the mixed mode
        // marks the state as loading first and passes false.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_ONLY) {
            Timber.tag(TAG)
            Timber.i("chain: CLOUD_ONLY")
            ComposeRootProvider.getRoot().cancel()
            session.loadUserInfoStartApp(true)
            return
        }
        Timber.tag(TAG)
        Timber.i("chain: CLOUD_AND_LOCAL with selected house")
        userInfoState.setLoading()
        session.loadUserInfoStartApp(false)
    }

    @JvmStatic
    fun resolveSelectedLocal(context: Context, cache: ResourceViewModel<*>, session: HomeViewModel, houseInfo: HouseInfo, listener: AnimatorEndListener) {
        // Passes the same state and listener into LocalResolveCallback so that its failure paths
        // detach exactly this observer.
        ComposeRootProvider.getRoot().cancelIfOtherHouse(houseInfo.houseIdCloud)
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.SPLASH_RESWITCH,
            ImageOptions.forHouse(houseInfo),
            LocalResolveCallback(context, cache, session, houseInfo, listener),
        )
    }

    /** Прерывание цепочки: снять наблюдатель и сбросить состояние старта. */
    @JvmStatic
    fun abort(cancelConnection: Boolean) {
        aborted.set(true)
        // The observer is removed only when both anchors are set; the open connection is cancelled
        // only when asked and while running is true.
        cache?.let { state -> pendingListener?.let { state.removeObserver(it) } }
        cache = null
        pendingListener = null
        HomeViewModel.getInstance().disposeUserInfoLoad()
        if (cancelConnection && running.get()) {
            ComposeRootProvider.getRoot().cancel()
        }
        running.set(false)
        started.set(false)
        generation.incrementAndGet()
        resolving.set(false)
        localFallback.set(false)
        activityRef = null
        chain.clearFlag()
        chainSettled.set(true)
    }

    /** The local house is resolved: the chain moves on to loading user info. */
    @JvmStatic
    fun advance() {
        resolving.set(false)
    }

    /** The last step (the push token send) is done, whatever its result. */
    @JvmStatic
    fun finishChain() {
        started.set(false)
        chain.clearFlag()
        chainSettled.set(true)
    }

    @JvmStatic
    fun abortChain(cancelConnection: Boolean) = abort(cancelConnection)

    @JvmStatic
    fun onHousePicked() = notifyHousePicked()

    @JvmStatic
    fun notifyHousePicked() {
        // Does nothing unless the chain is active and the sequence has started or a connection is
        // running; otherwise abort(false) ends it but leaves any connection open.
        if (!chain.isFlagSet() || (!started.get() && !running.get())) return

        Timber.tag(TAG)
        Timber.i("user picked a house -> startup chain is no longer the owner")
        abort(false)
    }
}
