/*
 * Turns SSDP announcements into at most one result for handler. An announcement whose USN does not
 * match, or that arrives with no saved token, is posted as a CertificateHolder. Otherwise the
 * saved token is checked against the announced URL in the background. The generation field tags
 * each attempt, and deliver forwards only results from the current generation, and only while
 * delivered is still false.
 */
package app.auth2

import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ssdp2.DiscoveryCallback as SsdpListener
import java.util.concurrent.atomic.AtomicBoolean

class LocalCenterDiscovery(
    ipHeuristic: (String?) -> Boolean,
) : SsdpListener {

    val lanProbe: (String, String) -> Boolean = OkHttpLanProbe
    var handler: UrlChangeHandler? = null
    var expectedUsn: String? = null
    var savedToken: String? = null
    var validation: ConsumerSingleObserver<*>? = null
    @Volatile
    var latestUrl: String? = null
    val delivered = AtomicBoolean(false)
    @Volatile
    var generation: Long = 0

    /**
     * Compare-and-set makes a result final: with generation 3 current, a late callback from
     * attempt 2 is ignored, and a second result from attempt 3 is also dropped.
     */
    fun deliver(generation: Long, url: String, validated: Boolean, tokenValid: Boolean) {
        if (generation == this.generation && delivered.compareAndSet(false, true)) {
            handler?.invoke(url, validated, tokenValid)
        }
    }

    override fun onDiscovered(first: String?, second: String?) {
        onSsdpDiscovered(first ?: return, second ?: "")
    }

    fun onSsdpDiscovered(url: String, usn: String) {
        val current = generation
        val expected = expectedUsn
        // A null or empty expectedUsn accepts any device.
        val usnMatches = expected.isNullOrEmpty() || usn == expected
        val token = savedToken
        if (!usnMatches) {
            AndroidSchedulers.mainThread().scheduleDirect { deliver(current, url, false, false) }
        } else if (token == null) {
            AndroidSchedulers.mainThread().scheduleDirect { deliver(current, url, true, false) }
        } else {
            latestUrl = url
            // Only one validation runs at a time; the newer URL waits in latestUrl.
            validation?.takeUnless { it.isDisposed }?.let {
                timber.log.Timber.d(
                    "saved local token validation in flight, remembered newer SSDP URL %s",
                    url,
                )
                return
            }
            // The validation task gets the URL and token, and its single result is fed to the
            // observer below.
            val single = Single.fromCallable { lanProbe(url, token) }.subscribeOn(Schedulers.io())
            val mainScheduler = AndroidSchedulers.mainThread()
            // Success and error each get a LocalTokenCallback that captures the generation current
            // when the announcement arrived.
            val observer = ConsumerSingleObserver(
                FunctionAdapter(22, LocalTokenCallback(url, this, current)),
                FunctionAdapter(23, LocalTokenCallback(this, current, url)),
            )
            single.observeOn(mainScheduler).subscribe(observer)
            // Stored after subscribing, so later announcements see a validation in flight until
            // it is disposed.
            validation = observer
        }
    }
}
