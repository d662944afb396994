/*
 * Loads one day of archive ranges and events for the current playback source, and requests clips.
 * Overlapping loads are settled by the generation counter: each call takes a new generation, and
 * only a callback holding the current one updates state. loading, generation, activeRequest and
 * cache are shared with ArchiveLoadCallback, which fills the cache and resets loading and
 * activeRequest.
 */
package app.archive

import android.text.TextUtils
import app.api.ArchiveApi
import app.camera2.ArchiveEvent2
import app.camera2.ArchiveRange
import app.camera2.ArchiveTimeline
import app.camera2.ClipRequest
import app.playback.PlaybackFactsProvider
import app.resource.Resource
import app.resource.ResourceStatus
import app.utils.DateUtils
import app.ui.t0_2
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeBodyLocalCenter
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeDto
import org.cyberix.android.iotapi.net.ICameras

class ArchiveRepository(
    val playbackFacts: PlaybackFactsProvider,
    val archiveApi: ArchiveApi,
    val secondaryArchiveApi: ArchiveApi,
    val clipService: ClipService,
    controllerFacts: PlaybackFactsProvider,
    controllerFactory: (ArchiveTimeline, PlaybackFactsProvider) -> ArchiveController,
) {

    var loading: Boolean = false
    var generation = 0
    var activeRequest: hf.i? = null
    val timeline = ArchiveTimeline()
    val controller: ArchiveController = controllerFactory(timeline, controllerFacts)
    val disposables = bf.a_2(0)
    val gson = com.google.gson.m_2()
    val stateLive = androidx.lifecycle.i0_2<Any>()
    val archiveLive = androidx.lifecycle.i0_2<Resource>()
    val selectionLive = androidx.lifecycle.i0_2<Any>()
    val clipLive = androidx.lifecycle.i0_2<Any>()
    val messageLive = androidx.lifecycle.i0_2<Any>()
    /**
     * Keyed by source, day window and isCloudSd; insertion order drives the eviction done in
     * ArchiveLoadCallback.
     */
    val cache = LinkedHashMap<ArchiveCacheKey, Pair<List<ArchiveRange>, List<ArchiveEvent2>>>()

    fun loadArchive(date: Long, cameraId: String) {
        // The window runs from the date with its time set by withTime(0, 0, 0) to
        // DateUtils.endOfDay, and both ends are passed through DateUtils.toSeconds.
        val startTime = DateUtils.toSeconds(DateUtils.withTime(0, 0, 0, date))
        val endTime = DateUtils.toSeconds(DateUtils.endOfDay(date))
        // A load already in flight is superseded: generation is bumped and its observer is passed
        // to ef.b_2.b. For example, with generation 3 in flight this block makes it 4, the new
        // request gets 5, and the callback holding 3 is ignored.
        if (loading) {
            generation++
            val current = activeRequest
            if (current != null) {
                ef.b_2.b(current)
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
        val isCloudSd = facts.isCloudSd
        // A null facts.source falls back to cameraId, and the cache key applies the same rule to a
        // second playbackFacts reading.
        val source = facts.source ?: cameraId
        val currentFacts = playbackFacts.invoke()
        val cacheKey = ArchiveCacheKey(currentFacts.source ?: cameraId, startTime, endTime, currentFacts.isCloudSd)
        timber.log.Timber.i(
            "loadArchive request generation=%s cameraId=%s source=%s start=%s end=%s isCloudSd=%s",
            Integer.valueOf(requestGeneration), cameraId, source, startTime, endTime, isCloudSd,
        )
        // A LOADING Resource with no data and no error goes to archiveLive before the request is
        // built.
        val pending = Resource()
        pending.status = ResourceStatus.LOADING
        pending.data = null
        pending.error = null
        archiveLive.l(pending)

        val client = archiveApi.clientProvider.invoke()
        val rangesRequest: ze.h<List<TimeRangeDto>>
        // Local-center clients send the window and the source in a body; other clients call the
        // cloud endpoint with sourceType "camera" when isCloudSd, else "videoserver".
        if (client.isLocalCenter) {
            rangesRequest = (client.api as ICameras)
                .getArchiveRangesLocalCenter(TimeRangeBodyLocalCenter(startTime, endTime, source))
        } else {
            val cameras = client.api as ICameras
            val sourceType = if (isCloudSd) "camera" else "videoserver"
            TextUtils.isEmpty(null)
            TextUtils.isEmpty(null)
            rangesRequest = cameras.getArchiveRangesCloud(source, startTime, endTime, sourceType, null, null)
        }

        val mappedRanges = mf.e0_2(rangesRequest, t0_2(19, em.k_2(7)), 1)
        val ioScheduler = wf.e_2.c
        val rangesOnIo = mappedRanges.n(ioScheduler)
        val rangesPart = mf.e0_2(rangesOnIo, n_2(em.k_2(15), 24), 1)
        // Each half gets a b0_2 carrying requestGeneration and a part index, 0 for ranges and 1
        // for events, before both halves go to ze.h.p.
        val rangesWithFallback = mf.e0_2(rangesPart, n_2(b0_2(requestGeneration, 0), 12), 2)

        val eventsOnIo = archiveApi.loadEvents(startTime, endTime, source, facts.isCloudSd).n(ioScheduler)
        val eventsPart = mf.e0_2(eventsOnIo, n_2(em.k_2(13), 13), 1)
        val eventsWithFallback = mf.e0_2(eventsPart, n_2(b0_2(requestGeneration, 1), 14), 2)

        val request = ze.h.p(rangesWithFallback, eventsWithFallback, n_2(app.api.i(17), 15)).j(af.b_2.a())
        val onResult = ArchiveLoadCallback(requestGeneration, this, cacheKey, startedAt)
        val onError = c0_2(requestGeneration, this)
        // Wraps ArchiveLoadCallback and c0_2, both holding requestGeneration, and is kept in
        // activeRequest so the next overlapping call can pass it to ef.b_2.b.
        val observer = hf.i(n_2(onResult, 22), n_2(onError, 23), ff.c_2.c)
        request.l(observer)
        activeRequest = observer
    }

    /**
     * Requests a clip for the request's time span and the current house; the observer is added to
     * disposables after subscribing.
     */
    fun requestClip(request: ClipRequest) {
        val houseId = playbackFacts.invoke().houseId
        val clip = clipService.api.requestClip(request.startTime(), request.endTime(), houseId).f(wf.e_2.d)
        val mainThread = af.b_2.a()
        val observer = hf.f_2(n_2(ap.h(21, request), 17), n_2(em.k_2(14), 21))
        try {
            clip.d(nf.i(observer, mainThread))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            throw u.a_2.b(e, "subscribeActual failed", e)
        }
        disposables.b(observer)
    }

    companion object {

        @JvmStatic
        fun copyPair(pair: Pair<List<ArchiveRange>, List<ArchiveEvent2>>): Pair<List<ArchiveRange>, List<ArchiveEvent2>> {
            val ranges = pair.first.map { it.copy() }
            val events = pair.second.map { it.copy() }
            return Pair(ranges, events)
        }
    }
}
