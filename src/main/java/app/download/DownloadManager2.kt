/*
 * Coordinates per-record video downloads by moving each stored DownloadRecord through PREPARING,
 * DEFERRED, QUEUED and DOWNLOADING toward the terminal FAIL, DEAD or DONE states. Server status
 * messages enter through onDownloadUpdate, and network recovery enters through resumeDeferred;
 * both lead to enqueueDeferred, which registers or reuses an HTTP session in the downloader's
 * queue, saves the record as QUEUED and lets startSession observe that session. The teardown paths
 * (abandonSession, abortWaitingSession, failSession, markDead) clear shared per-cell timers,
 * observer jobs and cached states, update the store, clear notifications and publish a
 * PlaybackEntry event. All per-cell bookkeeping lives in concurrent maps keyed by cellKey.
 */
package app.download

import android.content.Context
import app.archive.StoredDownloadSession as DownloadRecord
import app.download.DeviceState as DownloadSession
import app.download.DownloadNotificationSink as StorageSpace
import app.camera2.CellDownloadState
import app.camera2.Dead
import app.camera2.Fail
import app.camera2.MalformedUrlException
import app.camera2.NoSpaceException
import app.camera2.PlaybackEntry
import app.camera2.PlayerState
import app.camera2.Progress
import app.camera2.RecordDownloadUpdate
import app.camera2.RecordKey
import app.camera2.TaskState
import app.chat.ActionDispatcher
import feed.DownloadEventFeed
import app.camera3.CacheStreamCallback
import app.download.DownloadStarter as DownloadQueue
import network.NetworkCheck
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import app.adapter.ItemMatcher as PredicateAdapter
import app.eventing.TimeWindowFunction
import service.ForegroundCheck
import app.camera.util2.CameraHelpers.Companion.isInProgress as isActive
import stream.EventStreamSource
import task.SessionTask
import app.camera.util.fileNameOf
import app.camera.util.resolveVideoFileName
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The notifier and both checks arrive as concrete types but are kept as a DownloadNotificationListener and as
 * plain Boolean functions, so every later call goes through those narrower shapes.
 */
class DownloadManager2(
    context: Context,
    val sessionStore: SessionStore,
    private val downloader: DownloadManager3,
    notifier: DownloadNotifier,
    networkCheck: NetworkCheck,
    foregroundCheck: ForegroundCheck,
) {
    val notifier: DownloadNotificationListener = notifier
    private val networkCheck: () -> Boolean = networkCheck
    private val foregroundCheck: () -> Boolean = foregroundCheck
    /**
     * The single time source for createdAt stamps and for the elapsed-time arithmetic that re-arms
     * the preparing timeout.
     */
    private val clock: () -> Long = { System.currentTimeMillis() }
    /**
     * Ten minutes (600,000 ms), measured from a record's createdAt, that a PREPARING record is
     * given before its timeout fires.
     */
    val staleTimeoutMs: Long = 600_000L
    private val retryPolicy: (Throwable?) -> Unit = { _ -> }

    /**
     * A single thread, so SessionTask runs queued by scheduleAfter never overlap one another.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable) }

    init {
        context.applicationContext
    }

    /** Every download entry, for the screens that follow a camera's downloads (CameraDetailsFragment). */
    val downloadEvents = PublishSubject.create<PlaybackEntry>().toSerialized()

    /**
     * Latest state snapshot per cell, written by putState and removed on every path that ends or
     * abandons a session.
     */
    private val stateMap = ConcurrentHashMap<String, CellDownloadState>()
    /**
     * At most one progress observer per cell: startSession disposes the old one before storing a
     * new one, and teardown paths dispose it through disposeJob.
     */
    private val activeJobs = ConcurrentHashMap<String, Disposable>()
    /**
     * Pending delayed SessionTask futures from scheduleAfter, one per cell.
     */
    private val scheduledFutures = ConcurrentHashMap<String, ScheduledFuture<*>>()
    /**
     * Disposed through disposeProgressJob on each path that leaves PREPARING.
     */
    internal val progressJobs = ConcurrentHashMap<String, Disposable>()
    internal val lock = Any()
    private var subscription: LambdaObserver<Any?>? = null
    /** Set by the first start of the manager's background work (DeferredInitStep kind 0). */
    val initialized = AtomicBoolean(false)

    /**
     * Only non-tombstoned records that are still PREPARING or DEFERRED are aborted. QUEUED and
     * DOWNLOADING records keep running. filter builds a new list, so state updates made inside the
     * loop do not disturb the iteration.
     */
    fun abortWaitingSessions() {
        timber.log.Timber.i("abortWaiting reason=%s", "logout")
        for (record in sessionStore.getAll().filter { !it.tombstone && (it.state == PlayerState.PREPARING || it.state == PlayerState.DEFERRED) }) {
            abortWaitingSession(record, "logout")
        }
    }

    /**
     * Only PREPARING and DEFERRED are handled, and any other state returns without logging.
     * PREPARING has only a timer and a preparing timeout to cancel. DEFERRED also owns an HTTP
     * session and a queued notification. Both branches end by persisting FAIL, dropping the cached
     * state and publishing a FAIL progress event.
     */
    fun abortWaitingSession(record: DownloadRecord, reason: String) {
        val cameraId = record.cameraId
        val recordKey = record.recordKey
        when (record.state) {
            PlayerState.PREPARING -> {
                cancelScheduled(record.cellKey)
                disposeProgressJob(record.cellKey)
                notifier.dismissActive(cameraId, recordKey)
                notifier.dismissDeferred(cameraId, recordKey)
                sessionStore.updateState(record, PlayerState.FAIL)
                removeState(record.cellKey)
                publishFail(cameraId, recordKey)
            }
            PlayerState.DEFERRED -> {
                record.httpSessionId?.let { downloader.cancel(it) }
                disposeJob(record.cellKey)
                notifier.cancelDeferredFor(cameraId, recordKey)
                notifier.dismissDeferred(cameraId, recordKey)
                sessionStore.updateState(record, PlayerState.FAIL)
                removeState(record.cellKey)
                publishFail(cameraId, recordKey)
            }
            else -> return
        }
        timber.log.Timber.i("abortWaitingSession key=%s state=%s reason=%s", record.cellKey, record.state, reason)
    }

    /**
     * Does nothing when the record has no httpSessionId. If the downloader does not know the id,
     * the observer still receives one Failed progress carrying an IllegalArgumentException, so the
     * handlers see a failure instead of silence.
     */
    fun startSession(record: DownloadRecord) {
        val sessionId = record.httpSessionId ?: return
        val cellKey = record.cellKey
        val cameraId = record.cameraId
        val startTime = record.startTime
        val endTime = record.endTime

        disposeJob(cellKey)

        val deviceState = downloader.sessions[sessionId]
        val progress: Observable<Any?> = if (deviceState == null) {
            Observable.just<Any?>(DownloadProgress(DownloadState.Failed, throwable = IllegalArgumentException("unknown session")))
        } else {
            @Suppress("UNCHECKED_CAST") (deviceState.observer.updates as Observable<Any?>)
        }

        val observer = LambdaObserver<Any?>(
            io.reactivex.functions.Consumer<Any?>(DownloadStateHandler(this, cameraId, startTime, endTime)),
            CardViewHolder(cellKey, this, cameraId, startTime, endTime),
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        // The observer is stored only after it has subscribed, so disposeJob can detach it later.
        progress.subscribe(observer)
        activeJobs[cellKey] = observer
    }

    /**
     * The record is looked up by start time, end time and camera. Tombstoned records and states
     * outside the three branches are left alone. The branches differ only in what they must
     * release: PREPARING has no HTTP session, QUEUED and DEFERRED also have a queued notification,
     * and DOWNLOADING has just the session and the observer.
     */
    fun abandonSession(cameraId: String, recordKey: RecordKey) {
        val st = sessionStore.find(recordKey.startTime, recordKey.endTime, cameraId) ?: return
        if (st.tombstone) return
        when (st.state) {
            PlayerState.PREPARING -> {
                cancelScheduled(st.cellKey)
                disposeProgressJob(st.cellKey)
                notifier.dismissActive(cameraId, recordKey)
                notifier.dismissDeferred(cameraId, recordKey)
                sessionStore.updateState(st, PlayerState.FAIL)
                removeState(st.cellKey)
                timber.log.Timber.i("local abandon PREPARING cameraId=%s key=%s", cameraId, st.cellKey)
                publishFail(cameraId, recordKey)
            }
            PlayerState.QUEUED, PlayerState.DEFERRED -> {
                st.httpSessionId?.let { downloader.cancel(it) }
                disposeJob(st.cellKey)
                notifier.cancelDeferredFor(cameraId, recordKey)
                notifier.dismissDeferred(cameraId, recordKey)
                sessionStore.updateState(st, PlayerState.FAIL)
                removeState(st.cellKey)
                publishFail(cameraId, recordKey)
            }
            PlayerState.DOWNLOADING -> {
                st.httpSessionId?.let { downloader.cancel(it) }
                disposeJob(st.cellKey)
                notifier.dismissDeferred(cameraId, recordKey)
                sessionStore.updateState(st, PlayerState.FAIL)
                removeState(st.cellKey)
                publishFail(cameraId, recordKey)
            }
            else -> {}
        }
    }

    /**
     * cancel(false) stops a task that has not started yet but lets one already running finish.
     */
    fun cancelScheduled(cellKey: String) {
        scheduledFutures.remove(cellKey)?.cancel(false)
    }

    fun removeState(cellKey: String) { stateMap.remove(cellKey) }

    /**
     * Tears down every kind of per-cell resource whatever the current state. DEAD is persisted
     * only for non-tombstoned records, but the Dead event is published in both cases.
     */
    fun markDead(cameraId: String, recordKey: RecordKey) {
        val record = sessionStore.find(recordKey.startTime, recordKey.endTime, cameraId) ?: return
        cancelScheduled(record.cellKey)
        disposeJob(record.cellKey)
        disposeProgressJob(record.cellKey)
        notifier.dismissActive(cameraId, recordKey)
        notifier.cancelDeferredFor(cameraId, recordKey)
        notifier.dismissDeferred(cameraId, recordKey)
        if (!record.tombstone) {
            sessionStore.updateState(record, PlayerState.DEAD)
            removeState(record.cellKey)
        }
        publish(Dead(cameraId, recordKey))
    }

    fun disposeJob(cellKey: String) { activeJobs.remove(cellKey)?.dispose() }
    fun disposeProgressJob(cellKey: String) { progressJobs.remove(cellKey)?.dispose() }

    fun publish(event: PlaybackEntry) { downloadEvents.onNext(event) }
    fun publishFail(cameraId: String, recordKey: RecordKey) { publish(Progress(cameraId, recordKey, PlayerState.FAIL)) }

    /**
     * Stops any preparing work, shows a zero-byte progress notification, gets a session id under
     * the queue owner's lock, then saves the record as QUEUED with a fresh createdAt, publishes
     * that state and attaches an observer through startSession.
     */
    fun enqueue(record: DownloadRecord, recordUrl: String, fileName: String) = enqueueDeferred(record, recordUrl, fileName)

    fun enqueueDeferred(record: DownloadRecord, recordUrl: String, fileName: String) {
        disposeProgressJob(record.cellKey)
        cancelScheduled(record.cellKey)
        val rk = record.recordKey
        // Passes null rather than a zero or negative expected size.
        notifier.showDownloading(record.cameraId, rk, fileName, 0L, record.expectedSizeBytes?.takeIf { it > 0 }, null)
        val expectedSize = record.expectedSizeBytes
        val cameraId = record.cameraId
        val recordKeyString = rk.toKey()
        val req = DownloadRequest(recordUrl, fileName, expectedSize, cameraId, recordKeyString)
        val queue = downloader.queue
        val owner = queue.owner
        // Reuse a live session for the same record, otherwise register a new one
        val sessionId: String = synchronized(owner) {
            // Prunes session entries that match the predicate before the lookup, under the same
            // lock, so the lookup and the registration below see one consistent map.
            owner.sessions.entries.removeIf(PredicateAdapter(7, TimeWindowFunction(clock(), 2)))
            val key = DownloadManager3.keyOf(cameraId, recordKeyString)
            val knownId = owner.sessionIdsByKey[key]
            val taskState = knownId?.let { owner.sessions[it] }?.let { DownloadQueue.stateOf(it) }
            // A known id is reused only if its session still exists and is not TERMINAL. For
            // example, a finished earlier download of the same key gets a new session instead.
            val activeId = if (knownId == null || taskState == null || taskState == TaskState.TERMINAL) null else knownId
            if (activeId != null) {
                timber.log.Timber.i("download enqueue dedupe sessionId=%s key=%s", activeId, key)
                activeId
            } else {
                val isHttpsUrl = !recordUrl.isBlank() && try {
                    val url = URL(recordUrl)
                    val host = url.host
                    url.protocol.equals("https", ignoreCase = true) && host != null && !host.isBlank()
                } catch (e: MalformedURLException) {
                    false
                }
                if (isHttpsUrl) {
                    // Free space is checked only when a positive size is known, so an unknown size
                    // always skips the check. The failing session is still registered under the
                    // key, so its id is returned like any other.
                    if (expectedSize != null && expectedSize > 0L && !StorageSpace.hasFreeSpace(expectedSize)) {
                        val sid = UUID.randomUUID().toString()
                        val session = DownloadSession(sid, req)
                        session.expectedSize = if (expectedSize > 0L) expectedSize else null
                        owner.sessions[sid] = session
                        owner.sessionIdsByKey[key] = sid
                        owner.emit(session, DownloadProgress(DownloadState.Failed, throwable = NoSpaceException()))
                        sid
                    } else {
                        val sid = UUID.randomUUID().toString()
                        val session = DownloadSession(sid, req)
                        session.expectedSize = if (expectedSize != null && expectedSize > 0L) expectedSize else null
                        // sequence orders the session within the queue. autoResumeCount is read
                        // from preferences under "auto_resume_" plus the key, so the count
                        // survives new sessions for the same record.
                        session.sequence = queue.sequence.incrementAndGet()
                        session.autoResumeCount = owner.sessionStore.prefs.getInt("auto_resume_$key", 0)
                        owner.sessions[sid] = session
                        owner.sessionIdsByKey[key] = sid
                        owner.emit(session, DownloadProgress(DownloadState.Queued, totalBytes = session.expectedSize))
                        owner.onQueueChanged()
                        // The network is checked before the foreground permission, and
                        // dispatchNext runs only when both pass. Otherwise the session is deferred
                        // with the reason of the first check that failed.
                        if (!owner.isNetworkAvailable()) {
                            owner.defer(session, "no_network")
                        } else if (!owner.foregroundGuard.canStartForeground()) {
                            owner.defer(session, "fgs_not_allowed")
                        } else {
                            queue.dispatchNext()
                        }
                        sid
                    }
                } else {
                    // A non-https or unparsable URL still gets a registered session, which is
                    // emitted as Failed right away.
                    val sid = UUID.randomUUID().toString()
                    val session = DownloadSession(sid, req)
                    val requestedSize = req.expectedSizeBytes
                    session.expectedSize = if (requestedSize == null || requestedSize <= 0L) null else requestedSize
                    owner.sessions[sid] = session
                    owner.sessionIdsByKey[key] = sid
                    owner.emit(session, DownloadProgress(DownloadState.Failed, throwable = MalformedUrlException()))
                    sid
                }
            }
        }
        // Every branch yields a session id, so the record is saved as QUEUED even when its session
        // was just emitted as Failed. startSession then attaches to that same session.
        val updated = record.copy(
            state = PlayerState.QUEUED,
            httpSessionId = sessionId,
            recordUrl = recordUrl,
            fileName = fileName,
            createdAt = clock(),
        )
        sessionStore.save(updated)
        putState(updated, PlayerState.QUEUED, null)
        publish(Progress(updated.cameraId, updated.recordKey, PlayerState.QUEUED))
        startSession(updated)
    }

    /**
     * Works even when no stored record exists, by using a fallback cell key; for camera "c1" with
     * start 100 and end 200 it is "c1_100_200". A tombstoned record returns before any
     * notification is shown. The Fail event flags whether the reason was a NoSpaceException.
     */
    fun failSession(cameraId: String, recordKey: RecordKey, reason: Throwable?, message: String) {
        val st = sessionStore.find(recordKey.startTime, recordKey.endTime, cameraId)
        if (st?.tombstone == true) return
        // Key used when no stored session exists for the cell
        val id = "${cameraId}_${recordKey.startTime}_${recordKey.endTime}"
        cancelScheduled(st?.cellKey ?: id)
        disposeJob(st?.cellKey ?: id)
        disposeProgressJob(st?.cellKey ?: id)
        notifier.dismissActive(cameraId, recordKey)
        notifier.cancelDeferredFor(cameraId, recordKey)
        notifier.dismissDeferred(cameraId, recordKey)
        if (st != null) {
            sessionStore.updateState(st, PlayerState.FAIL)
            removeState(st.cellKey)
        } else {
            removeState(id)
        }
        notifier.showFailed(cameraId, recordKey, message)
        publish(Fail(cameraId, recordKey, message, reason is NoSpaceException))
    }

    /**
     * True only when the network check and the foreground check both pass.
     */
    fun isNetworkReady(): Boolean = networkCheck() && foregroundCheck()

    // Replaces any previous subscription to the download event feed
    fun subscribe(events: DownloadEventFeed) {
        subscription?.let { it.dispose() }
        val source: ObservableOnSubscribe<Any?> = EventStreamSource(events, 0)
        val observer = LambdaObserver<Any?>(
            RecordUpdateHandler(this).let { handler -> io.reactivex.functions.Consumer<Any?> { handler(it) } },
            io.reactivex.functions.Consumer<Throwable> { CacheStreamCallback(15).invoke(it) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        // An error thrown by the source while subscribing is reported and passed to the observer
        // instead of escaping.
        Observable.create(source).subscribe(observer)
        // The observer is recorded only after subscribing completed without throwing.
        subscription = observer
    }

    /**
     * Gated on the network alone, not on the foreground check. The downloader's own deferred
     * sessions are resumed first. Then each DEFERRED record without a URL is skipped. A record
     * whose live session can still be found is reattached to it, and the store is written only if
     * the id changed. Any other record is enqueued anew, with its file name resolved if none is
     * stored.
     */
    fun resumeDeferred() {
        if (!networkCheck()) return
        downloader.resumeDeferred(null)
        val deferredSessions = sessionStore.getAll().filter { !it.tombstone && it.state == PlayerState.DEFERRED }
        for (record in deferredSessions) {
            val url = record.recordUrl
            if (url.isNullOrEmpty()) {
                timber.log.Timber.w("DEFERRED without URL key=%s", record.cellKey)
                continue
            }
            val existing = findExistingSession(record)
            if (existing != null) {
                val updated = record.copy(httpSessionId = existing)
                saveIfChanged(record, updated)
                startSession(updated)
            } else {
                val fileName = record.fileName ?: resolveVideoFileName(null, record.recordFile, record.startTime, record.isRange)
                enqueueDeferred(record, url, fileName)
            }
        }
    }

    /**
     * Matches a server status message to a stored record, drops messages for unknown, tombstoned
     * or terminal records, and then acts on the status. Only "in_progress" and "new" fall through
     * to the preparing-timeout refresh at the end.
     */
    fun onDownloadUpdate(update: RecordDownloadUpdate) {
        if (!networkCheck()) return
        val cameraId = update.cameraId
        val recordId = update.recordId
        val status = update.status
        val url = update.url
        val fileName = update.fileName
        val namedFile = if (fileName.isEmpty()) null else fileName
        val urlPath = url.substringBefore('?')
        val urlFileName = urlPath.substringAfterLast('/', urlPath)
        val fileNames = setOfNotNull(namedFile, urlFileName.ifEmpty { null })
        // Records without an id may be matched by file name for these statuses
        val matchByFileName = fileNames.isNotEmpty() && (status == "new" || status == "in_progress" || status == "done")
        // With a recordId, an exact recordId match wins. Otherwise, when file-name matching is
        // allowed, the first live, active record on the same camera that has no recordId and a
        // matching file name is used. Without a recordId, an active record on the camera is
        // preferred, and a tombstone is the fallback so that it absorbs the message.
        var record: DownloadRecord? = synchronized(sessionStore.lock) {
            val sessions = sessionStore.sessionsByKey().values
            if (!recordId.isNullOrEmpty()) {
                sessions.firstOrNull { it.recordId == recordId }
                    ?: if (!matchByFileName) {
                        null
                    } else {
                        sessions.firstOrNull { candidate ->
                            candidate.cameraId == cameraId && !candidate.tombstone &&
                                candidate.recordId.isNullOrEmpty() && isActive(candidate.state) &&
                                (fileNames.isEmpty() || candidate.fileName in fileNames ||
                                    fileNameOf(candidate.recordFile) in fileNames)
                        }
                    }
            } else {
                val cameraSessions = sessions.filter { it.cameraId == cameraId }
                cameraSessions.firstOrNull { !it.tombstone && isActive(it.state) }
                    ?: cameraSessions.firstOrNull { it.tombstone }
            }
        }
        if (record == null) {
            timber.log.Timber.i("ignore foreign download message cameraId=%s recordId=%s status=%s", cameraId, recordId, status)
            return
        }
        if (record.tombstone) {
            timber.log.Timber.i("tombstone hit cameraId=%s recordId=%s status=%s \u2014 no HTTP", cameraId, record.recordId ?: recordId, status)
            return
        }
        if (record.state == PlayerState.DONE || record.state == PlayerState.FAIL || record.state == PlayerState.DEAD) {
            timber.log.Timber.i("ignore message for terminal session key=%s status=%s", record.cellKey, status)
            return
        }
        // Copies the server's recordId onto a record found by file name, so later messages match
        // it directly by id.
        if (!recordId.isNullOrEmpty() && record.recordId.isNullOrEmpty()) {
            record = record.copy(recordId = recordId)
            sessionStore.save(record)
        }
        val recordKey = record.recordKey
        when (status) {
            "in_progress", "new" -> Unit
            "dead" -> {
                // The HTTP session and observer are cancelled only for active states other than
                // PREPARING. markDead then clears timers and notifications for every state.
                if (isActive(record.state) && record.state != PlayerState.PREPARING) {
                    record.httpSessionId?.let { downloader.cancel(it) }
                    disposeJob(record.cellKey)
                }
                markDead(cameraId, recordKey)
                return
            }
            "done" -> {
                if (url.isEmpty()) {
                    failSession(cameraId, recordKey, null, "done_without_url")
                    return
                }
                // "done" starts the HTTP download only if none is under way. For example, a
                // PREPARING record is enqueued with the new URL, while a second "done" for a
                // QUEUED record only logs.
                if (record.state != PlayerState.DOWNLOADING && record.state != PlayerState.QUEUED && record.state != PlayerState.DEFERRED) {
                    enqueueDeferred(
                        record.copy(recordId = if (recordId.isNullOrEmpty()) record.recordId else recordId, recordUrl = url),
                        url,
                        resolveVideoFileName(update.fileName, record.recordFile, record.startTime, record.isRange),
                    )
                    return
                }
                timber.log.Timber.i("dedup done: HTTP already started key=%s", record.cellKey)
                return
            }
            "fail" -> {
                // Same cancellation rule as for "dead". failSession then persists FAIL and shows
                // the server failure.
                if (isActive(record.state) && record.state != PlayerState.PREPARING) {
                    record.httpSessionId?.let { downloader.cancel(it) }
                    disposeJob(record.cellKey)
                }
                failSession(cameraId, recordKey, null, "server_fail")
                return
            }
            else -> {
                timber.log.Timber.w("unknown download status=%s", status)
                return
            }
        }
        val state = record.state
        if (state == PlayerState.PREPARING) {
            putState(record, PlayerState.PREPARING, null)
            // Re-arm the preparing timeout for what is left of the stale window
            val elapsed = clock() - record.createdAt
            // With createdAt at 0 and a clock of 240,000, remaining is 360,000 ms. Once 600,000 ms
            // or more have elapsed, remaining clamps to 0 and no timeout is scheduled.
            val remaining = (staleTimeoutMs - elapsed).coerceAtLeast(0L)
            if (remaining > 0L) {
                notifier.showPreparing(cameraId, recordKey, remaining)
            }
        }
    }

    /**
     * Compares only six fields, so a record that differs only in, say, createdAt is not written.
     */
    fun saveIfChanged(original: DownloadRecord, updated: DownloadRecord) {
        if (original.state != updated.state ||
            original.httpSessionId != updated.httpSessionId ||
            original.recordUrl != updated.recordUrl ||
            original.recordId != updated.recordId ||
            original.fileName != updated.fileName ||
            original.tombstone != updated.tombstone
        ) {
            sessionStore.save(updated)
        }
    }

    /**
     * Looks first through the downloader's key index and then through the id stored on the record.
     * Only a non-terminal session is returned; null tells the caller to enqueue a new one.
     */
    fun findExistingSession(record: DownloadRecord): String? {
        val recordKey = record.recordKey.toKey()
        val cameraId = record.cameraId
        val knownId = downloader.sessionIdsByKey[DownloadManager3.keyOf(cameraId, recordKey)]
        val known = knownId?.let { downloader.sessions[it] }
        if (knownId != null && known != null && !known.isTerminal()) return knownId
        val httpSessionId = record.httpSessionId
        if (httpSessionId != null) {
            val session = downloader.sessions[httpSessionId]
            if (session != null && !session.isTerminal()) return httpSessionId
        }
        return null
    }

    /**
     * Any earlier pending task for the cell is cancelled first, so at most one is pending per
     * cell. A negative delay is clamped to 0 and runs as soon as the scheduler thread is free.
     */
    fun scheduleAfter(record: DownloadRecord, delayMs: Long) {
        cancelScheduled(record.cellKey)
        val cellKey = record.cellKey
        val future = scheduler.schedule(
            SessionTask(this, record, cellKey, 11),
            delayMs.coerceAtLeast(0),
            TimeUnit.MILLISECONDS,
        )
        scheduledFutures[cellKey] = future
    }

    /** The server calls that order a record (the SD ability, the archive download link). */
    val downloadApi = RecordDownloadApi()

    /** Runs the record orders that DownloadViewModel hands over, off the main thread. */
    val executor: java.util.concurrent.ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * SD-card download. Nothing happens unless the network is ready. The busy check, the space
     * check and the record insertion run under lock. A record that goes ahead is stored as
     * PREPARING and the camera is asked for the file with the DOWNLOAD_VIDEO_FROM_SD ability;
     * AbilityResultHandler takes the reply.
     */
    fun downloadSdRecord(params: app.archive.SdDownloadParams) {
        if (!isNetworkReady()) return
        val header = RecordKey(params.startTime, params.endTime, null)
        // A non-null state is published as the outcome, and no request is sent.
        var state: PlaybackEntry? = null
        synchronized(lock) {
            when {
                sessionStore.hasActiveSessions() -> state = app.camera2.Concurrent(params.cameraId, header)
                // The space check applies only to a known size.
                params.recordSize > 0 && !StorageSpace.hasFreeSpace(params.recordSize) ->
                    state = app.camera2.NoSpace(params.cameraId, header, params.recordSize)
                else -> {
                    val item = DownloadRecord(
                        cameraId = params.cameraId, startTime = params.startTime, endTime = params.endTime,
                        state = PlayerState.PREPARING, startedAt = clock(),
                        fileName = resolveVideoFileName(null, params.recordFile, params.startTime, params.isRange),
                        expectedSizeBytes = params.recordSize.takeIf { it > 0 }, recordFile = params.recordFile,
                        recordType = params.recordType, recordDuration = params.recordDuration.takeIf { it > 0 },
                        isRange = params.isRange, source = app.camera2.StorageKind.SD,
                    )
                    sessionStore.save(item)
                    putState(item, PlayerState.PREPARING, null)
                }
            }
        }
        val finished = state
        if (finished != null) {
            publish(finished)
            return
        }
        publish(Progress(params.cameraId, header, PlayerState.PREPARING))
        val key = params.cameraId + "_" + params.startTime + "_" + params.endTime
        val body = org.json.JSONObject().put("start_time", params.startTime).put("end_time", params.endTime)
            .put("record_file", params.recordFile).put("record_size", params.recordSize)
            .put("record_duration", params.recordDuration)
        // record_type is sent only when it is not blank, and then in its normalized form.
        if (params.recordType.isNotBlank()) {
            body.put("record_type", org.cyberix.android.iotapi.entity.camera.archive.ArchiveRecordTypeMapper.normalizeType(params.recordType))
        }
        val onResult = AbilityResultHandler(this, params, header, 0)
        val onError = AbilityResultHandler(this, params, header, 1)
        val observer = LambdaObserver<Any?>({ onResult(it) }, { onError(it) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        downloadApi.sendAbility(org.cyberix.android.iotapi.entity.camera.ECameraAbility.DOWNLOAD_VIDEO_FROM_SD.toString(), body.toString(), params.cameraId)
            .map<Any?> { downloadApi.toAbilityOutcome(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(observer)
        // Each camera and range keeps one tracked job: an earlier one under the same key goes.
        progressJobs.remove(key)?.dispose()
        progressJobs[key] = observer
    }

    /**
     * Archive download: the same flow as downloadSdRecord, but the record starts QUEUED with EVI
     * storage, a size above 1,200,000,000 gives DurationLimit first, and the server is asked for a
     * download link, which ArchiveResultHandler enqueues.
     */
    fun downloadRecord(params: app.archive.EviDownloadParams) {
        if (!isNetworkReady()) return
        val header = RecordKey(params.startTime, params.endTime, null)
        var state: PlaybackEntry? = null
        synchronized(lock) {
            when {
                sessionStore.hasActiveSessions() -> state = app.camera2.Concurrent(params.cameraId, header)
                params.recordSize > 1200000000L -> state = app.camera2.DurationLimit(params.cameraId, header, params.recordSize)
                params.recordSize > 0 && !StorageSpace.hasFreeSpace(params.recordSize) ->
                    state = app.camera2.NoSpace(params.cameraId, header, params.recordSize)
                else -> {
                    val item = DownloadRecord(
                        cameraId = params.cameraId, startTime = params.startTime, endTime = params.endTime,
                        state = PlayerState.QUEUED, startedAt = clock(),
                        fileName = resolveVideoFileName(null, null, params.startTime, params.isRange),
                        expectedSizeBytes = params.recordSize.takeIf { it > 0 },
                        recordType = params.recordType, recordDuration = params.recordDuration.takeIf { it > 0 },
                        isRange = params.isRange, source = app.camera2.StorageKind.EVI,
                    )
                    sessionStore.save(item)
                    putState(item, PlayerState.QUEUED, null)
                }
            }
        }
        val finished = state
        if (finished != null) {
            publish(finished)
            return
        }
        publish(Progress(params.cameraId, header, PlayerState.QUEUED))
        val key = params.cameraId + "_" + params.startTime + "_" + params.endTime
        // A non-empty record type is normalized and upper-cased; a null or empty one is not sent.
        val recordType = params.recordType
        val upperType = if (!recordType.isNullOrEmpty()) {
            org.cyberix.android.iotapi.entity.camera.archive.ArchiveRecordTypeMapper.normalizeType(recordType).uppercase(java.util.Locale.ROOT)
        } else {
            null
        }
        val onResult = ArchiveResultHandler(this, params, header, 0)
        val onError = ArchiveResultHandler(this, params, header, 1)
        val observer = LambdaObserver<Any?>({ onResult(it) }, { onError(it) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        downloadApi.archiveDownload(params.cameraId, params.startTime, params.endTime, upperType)
            .map<Any?> { downloadApi.toArchiveLinkOutcome(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(observer)
        progressJobs.remove(key)?.dispose()
        progressJobs[key] = observer
    }

    /**
     * With no progress, the snapshot has a null percent, 0 fetched bytes and a null total.
     */
    fun putState(record: DownloadRecord, stateName: PlayerState, progress: DownloadProgress?) {
        stateMap[record.cellKey] = CellDownloadState(
            stateName,
            progress?.percent,
            progress?.fetchedBytes ?: 0L,
            progress?.totalBytes,
        )
    }

    companion object {
        /** Guards the one-time creation of [instance] (DeferredInitStep kind 0). */
        @JvmField
        val lock = Any()

        /**
         * Volatile, so a read on any thread sees the latest write. getInstance returns null until
         * a value is stored.
         */
        @Volatile
        @get:JvmName("getInstanceValue") // JVM getInstance is the function below (same value)
        var instance: DownloadManager2? = null

        @JvmStatic
        fun getInstance(): DownloadManager2? = instance
    }
}
