/*
 * The server stream sessions of an OfferSender. An answered offer leaves a session open on the
 * server under its close URL (accepted); a new offer or an orphan answer closes sessions through
 * the session API (closing while the request runs), and a close that fails or is not confirmed
 * waits and is tried again with the next closes.
 */
package app.archive

import app.session.DeviceRepository
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

class StreamSessions(val api: DeviceRepository) {

    /** The session close URLs: accepted (open on the server) and pendingIds (being closed), under lock. */
    class Tracker {
        val lock = Any()
        val acceptedIds = LinkedHashSet<String>()
        val pendingIds = CopyOnWriteArrayList<String>()
    }

    val tracker = Tracker()

    /** Close URLs whose close failed or was not confirmed, tried again with the next closes. */
    val waiting = LinkedHashSet<String>()

    /** Closes every accepted session and those waiting for a retry; reason goes to the log. */
    fun closeAccepted(reason: String) {
        val urls = synchronized(tracker.lock) {
            val all = tracker.acceptedIds + waiting
            tracker.acceptedIds.clear()
            waiting.clear()
            all
        }
        for (url in urls) {
            forceClose(url, reason)
        }
    }

    /** Closes one session now, unless its close is already running. */
    fun forceClose(url: String, reason: String) {
        synchronized(tracker.lock) {
            if (tracker.pendingIds.contains(url)) return
            tracker.acceptedIds.remove(url)
            tracker.pendingIds.add(url)
        }
        timber.log.Timber.i("forceSessionClose reason=%s", reason)
        api.closeSession(url)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { ForceCloseCallback(tracker.pendingIds, url, this, 1).invoke(it) },
                { ForceCloseCallback(tracker.pendingIds, url, this, 0).invoke(it) },
            )
    }

    fun retryLater(urls: List<String>) {
        synchronized(tracker.lock) {
            waiting.addAll(urls)
        }
    }
}
