/*
 * Handles the outcome of connecting to the selected local-platform house during the chain that
 * StartupBootstrap.runChain starts. It carries the observed state and its listener so that failure
 * paths that end the chain can detach that exact observer. Success marks the local backend, ends
 * the running phase and hands off to DeferredTask on a background thread. Other failures walk to
 * the next local house through resolveLocalHouse and retry with the same listener.
 */
package app.startup2

import api.connection.ConnectListener
import api.connection.ErrorClassifier
import api.connection.StringSetRegistry
import android.content.Context
import app.home2.HomeViewModel
import app.smarthome.data.BusEvent
import app.ui.ResourceViewModel
import app.network2.SslSocketFactoryProvider
import lazyutil.LazyUtils
import org.greenrobot.eventbus.EventBus
import org.cyberix.android.iotapi.entity.house.HouseInfo
import timber.log.Timber

private const val TAG = "StartupBootstrap"

class LocalResolveCallback(
    val context: Context,
    val cache: ResourceViewModel<*>,
    val session: HomeViewModel,
    val houseInfo: HouseInfo,
    val listener: AnimatorEndListener,
) : ConnectListener {

    override fun onConnected() {
        // Adds the house to the registry that resolveLocalHouse snapshots when choosing the next
        // candidate; a successful resolve clears the registry again.
        StringSetRegistry.add(houseInfo.houseIdCloud)
        Timber.tag(TAG)
        Timber.i("selected local house resolve started")
    }

    override fun onStatus(newServerUrl: String) {
        Timber.tag(TAG)
        Timber.i("selected local house resolved to %s", newServerUrl)
        SslSocketFactoryProvider.deviceSettings.setActiveBackend(true)
        StartupBootstrap.running.set(false)
        StringSetRegistry.clear()
        LazyUtils.discovery().reset()
        EventBus.getDefault().post(BusEvent(2))
        // Resolve пройден → отложенная задача в фоновом потоке.
        Thread(DeferredTask(cache, session, 0), "sh-startup-bootstrap").start()
    }

    override fun onFailed(t: RuntimeException) {
        Timber.tag(TAG)
        Timber.e(t, "local house resolve failed: %s", houseInfo.houseIdCloud)
        val call = context
        when {
            // Auth failures end the chain: the observer is detached, running is cleared and the
            // legacy splash is relaunched.
            ErrorClassifier.hasAuthFailureCause(t) -> {
                StartupBootstrap.detachListener(cache, listener)
                StartupBootstrap.running.set(false)
                StartupBootstrap.relaunchLegacy(call)
            }
            ErrorClassifier.isAuthorizationError(t) -> {
                StartupBootstrap.detachListener(cache, listener)
                StartupBootstrap.running.set(false)
                StartupBootstrap.relaunchLegacy(call)
            }
            else -> {
                val h = session
                val next = StartupBootstrap.resolveLocalHouse(call, h)
                when (next) {
                    // resolveLocalHouse has already relaunched the legacy splash on this path, so
                    // only the observer and the running flag are left to clean up; a non-null
                    // house loops back through resolveSelectedLocal.
                    null -> {
                        StartupBootstrap.detachListener(cache, listener)
                        StartupBootstrap.running.set(false)
                    }
                    else -> StartupBootstrap.resolveSelectedLocal(call, cache, h, next, listener)
                }
            }
        }
    }

    override fun onCancelled() {}
}
