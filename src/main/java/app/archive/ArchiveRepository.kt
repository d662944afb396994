/*
 * Loads one day of archive ranges and events for the current playback source (the clip request of
 * another version, which nothing called and no API serves, is left out).
 * Overlapping loads are settled by the generation counter: each call takes a new generation, and
 * only a callback holding the current one updates state. loading, generation, activeRequest and
 * cache are shared with ArchiveLoadCallback, which fills the cache and resets loading and
 * activeRequest.
 */
package app.archive

import android.text.TextUtils
import app.session.DeviceRepository as ArchiveApi
import app.camera2.ArchiveEventRecord
import app.camera2.ArchiveRange
import app.camera2.RequestCounter
import app.playback.PlaybackFactsProvider
import app.resource.Resource
import app.resource.ResourceStatus
import app.helpers.AppHelper
import app.session2.SessionCallbacks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeBodyLocalCenter
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeDto
import org.cyberix.android.iotapi.net.CameraCacheClient
import callbacks.HouseIdProvider
import org.cyberix.android.iotapi.net.ICameras
import archive.AbilityRepository

class ArchiveRepository(
    val playbackFacts: PlaybackFactsProvider,
    val archiveApi: ArchiveApi,
    val secondaryArchiveApi: ArchiveApi,
    val clipService: AbilityRepository,
    val clientProvider: () -> CameraCacheClient,
    val houseIdProvider: HouseIdProvider,
) {

    var loading: Boolean = false
    var generation = 0
    /**
     * The playback back end's generation: a reset of the playback source bumps it, and archive
     * days answers of an older one are dropped (ArchiveDaysHandler).
     */
    @JvmField
    val sharedState = RequestCounter()
    var activeRequest: LambdaObserver<Any>? = null
    val disposables = CompositeDisposable()
    val gson = com.google.gson.Gson()
    val stateLive = androidx.lifecycle.MutableLiveData<Any>()
    val archiveLive = androidx.lifecycle.MutableLiveData<Resource<*>>()
    val archiveDays = androidx.lifecycle.MutableLiveData<Resource<*>>()
    val selectionLive = androidx.lifecycle.MutableLiveData<Any>()
    val clipLive = androidx.lifecycle.MutableLiveData<Any>()
    val messageLive = androidx.lifecycle.MutableLiveData<Any>()
    /**
     * Keyed by source, day window and isCloudSd; insertion order drives the eviction done in
     * ArchiveLoadCallback.
     */
    val cache = LinkedHashMap<ArchiveCacheKey, Pair<List<ArchiveRange>, List<ArchiveEventRecord>>>()

    fun loadArchive(date: Long, cameraId: String) {
        // The window runs from the date with its time set by withTime(0, 0, 0) to
        // AppHelper.endOfDay, both in milliseconds, and the request takes them in seconds.
        val startTime = AppHelper.atTime(0, 0, 0, date) / 1000
        val endTime = AppHelper.endOfDay(date) / 1000
        // A load already in flight is superseded: generation is bumped and its observer is
        // disposed. For example, with generation 3 in flight this block makes it 4, the new
        // request gets 5, and the callback holding 3 is ignored.
        if (loading) {
            generation++
            val current = activeRequest
            if (current != null) {
                current.dispose()
            }
            activeRequest = null
            loading = false
            timber.log.Timber.w("loadArchive: archive already loading, cancel current request and start latest")
        }
        loading = true
        val requestGeneration = generation + 1
        generation = requestGeneration
        val startedAt = System.currentTimeMillis()
        val facts = playbackFacts.invoke()
        val isCloudSd = facts.onSdCard
        // A null facts.source falls back to cameraId, and the cache key applies the same rule to a
        // second playbackFacts reading.
        val source = facts.cameraSource ?: cameraId
        val currentFacts = playbackFacts.invoke()
        val cacheKey = ArchiveCacheKey(currentFacts.cameraSource ?: cameraId, startTime, endTime, currentFacts.onSdCard)
        timber.log.Timber.i(
            "loadArchive request generation=%s cameraId=%s source=%s start=%s end=%s isCloudSd=%s",
            Integer.valueOf(requestGeneration), cameraId, source, startTime, endTime, isCloudSd,
        )
        // A LOADING Resource with no data and no error goes to archiveLive before the request is
        // built.
        val pending = Resource<Any?>()
        pending.status = ResourceStatus.LOADING
        pending.data = null
        pending.error = null
        archiveLive.setValue(pending)

        val client = clientProvider()
        val rangesRequest: Observable<List<TimeRangeDto>>
        // Local-center clients send the window and the source in a body; other clients call the
        // cloud endpoint with sourceType "camera" when isCloudSd, else "videoserver".
        if (client.isLocalServer) {
            rangesRequest = (client.service as ICameras)
                .getArchiveRangesLocalCenter(TimeRangeBodyLocalCenter(startTime, endTime, source))
        } else {
            val cameras = client.service as ICameras
            val sourceType = if (isCloudSd) "camera" else "videoserver"
            TextUtils.isEmpty(null)
            TextUtils.isEmpty(null)
            rangesRequest = cameras.getArchiveRangesCloud(source, startTime, endTime, sourceType, null, null)
        }

        val mappedRanges = rangesRequest.map { SessionCallbacks(7).invoke(it) }
        val ioScheduler = Schedulers.io()
        val rangesOnIo = mappedRanges.subscribeOn(ioScheduler)
        val rangesPart = rangesOnIo.map { SessionCallbacks(15).invoke(it) }
        // Each half gets an ArchiveRangeErrorHandler carrying requestGeneration and a part index,
        // 0 for ranges and 1 for events, before both halves are zipped.
        val rangesWithFallback = rangesPart.onErrorReturn { ArchiveRangeErrorHandler(requestGeneration, 0).invoke(it) }

        val eventsOnIo = archiveApi.getEventList(startTime, endTime, source, facts.onSdCard).subscribeOn(ioScheduler)
        val eventsPart = eventsOnIo.map { SessionCallbacks(13).invoke(it) }
        val eventsWithFallback = eventsPart.onErrorReturn { ArchiveRangeErrorHandler(requestGeneration, 1).invoke(it) }

        val request = Observable.zip<Any, Any, Any>(rangesWithFallback, eventsWithFallback, { ranges, events -> Pair(ranges, events) })
            .observeOn(AndroidSchedulers.mainThread())
        val onResult = ArchiveLoadCallback(requestGeneration, this, cacheKey, startedAt)
        val onError = ArchiveDaysHandler(requestGeneration, this)
        // Wraps ArchiveLoadCallback and ArchiveDaysHandler, both holding requestGeneration, and is
        // kept in activeRequest so the next overlapping call can dispose it.
        @Suppress("UNCHECKED_CAST")
        val observer = LambdaObserver<Any>(
            { onResult.invoke(it as Pair<ArchivePartResult<ArchiveRange>, ArchivePartResult<ArchiveEventRecord>>) },
            { onError.invoke(it) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        request.subscribe(observer)
        activeRequest = observer
    }

    companion object {

        @JvmStatic
        fun copyPair(pair: Pair<List<ArchiveRange>, List<ArchiveEventRecord>>): Pair<List<ArchiveRange>, List<ArchiveEventRecord>> {
            val ranges = pair.first.map { it.copy() }
            val events = pair.second.map { it.copy() }
            return Pair(ranges, events)
        }
    }
}
