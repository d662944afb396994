/*
 * Connection callbacks for a silent attempt to restore the active local center of one house. A
 * failure whose cause chain matches the server-error pattern is retried after 5 seconds through a
 * RootMainHouseRunnable on the fragment's handler (as its pendingTimeout), within a time window
 * kept in DiscoveryState (house id in usn, start in timestamp; usnSet once runtime recovery took
 * over). Other failures go to recoverFromRuntimeError. Every callback except onConnected clears
 * autoSwitchHouseId.
 */
package app.dashboard

import android.os.SystemClock
import api.connection.ConnectListener
import api.connection.DiscoveryState
import api.connection.ErrorClassifier
import app.smarthome.data.BusEvent
import lazyutil.LazyUtils
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.greenrobot.eventbus.EventBus

/**
 * Слушает восстановление активного локального центра и тихо повторяет попытку, пока для дома
 * не истекло окно повторов.
 */
class LocalCenterRecoveryListener(
    private val fragment: RootMainFragment,
    private val houseInfo: HouseInfo,
): ConnectListener {
    override fun onConnected() {
        Logger3.debug("silent active local center recovery started")
    }

    override fun onFailed(error: RuntimeException) {
        fragment.autoSwitchHouseId = ""
        // Walks the error and every nested cause, so a server error wrapped in another exception
        // still counts.
        val serverError = generateSequence<Throwable>(error) { it.cause }.any { cause ->
            ErrorClassifier.SERVER_ERROR_PATTERN
                .containsMatchIn(cause.message.orEmpty())
        }
        if (serverError && shouldRetrySilently(houseInfo)) {
            Logger3.warn(
                "local center server is temporarily unavailable, retry recovery silently: %s",
                error.message,
            )
            fragment.run {
                cancelPendingTimeout()
                // No retry is posted while the screen is stopped; DiscoveryState is reset so that
                // a later outage opens a fresh window.
                if (paused) {
                    Logger3.debug("main screen is stopped, local center recovery resumes on the next socket outage")
                    DiscoveryState.reset()
                    return@run
                }
                RootMainHouseRunnable(this, this@LocalCenterRecoveryListener.houseInfo, 1).let { task ->
                    pendingTimeout = task
                    handler.postDelayed(task, 5000L)
                }
            }
            return
        }
        fragment.recoverFromRuntimeError(error, houseInfo)
    }

    private fun shouldRetrySilently(houseInfo: HouseInfo): Boolean {
        val houseIdCloud = houseInfo.houseIdCloud
        val now = SystemClock.elapsedRealtime()
        synchronized(DiscoveryState::class.java) {
            // A house without a cloud id never gets silent retries.
            if (houseIdCloud.isNullOrEmpty()) {
                return false
            }
            // Окно тихих повторов отсчитывается от первой ошибки для этого дома.
            if (DiscoveryState.usn != houseIdCloud) {
                DiscoveryState.usn = houseIdCloud
                DiscoveryState.timestamp = now
                DiscoveryState.usnSet = false
            }
            // A retry is allowed while the next attempt, 5000 ms away, still lands within 40000 ms
            // of the first error. Failing at 35000 ms gives 35000 + 5000 = 40000, which is
            // allowed; at 35001 ms it is refused.
            return !DiscoveryState.usnSet && now - DiscoveryState.timestamp + 5000L <= 40000L
        }
    }

    override fun onStatus(status: String) {
        fragment.autoSwitchHouseId = ""
        DiscoveryState.reset()
        Logger3.debug("active local center recovered at %s", status)
        LazyUtils.display().reload()
        EventBus.getDefault().post(BusEvent(2))
    }

    override fun onCancelled() {
        fragment.autoSwitchHouseId = ""
        DiscoveryState.reset()
    }
}
