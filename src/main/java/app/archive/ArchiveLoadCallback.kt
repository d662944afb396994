/*
 * Handles the combined ranges-and-events result of one ArchiveRepository.loadArchive request. It
 * first compares its own generation with the repository's and drops the response if a newer
 * request has started since. A successful ranges part becomes a snapshot that is stored in the
 * repository cache and sent to archiveLive in a success Resource. A failed ranges part sends an
 * ERROR Resource instead. In both cases the repository's loading flag and activeRequest are reset
 * while the generation still matches.
 */
package app.archive

import app.camera2.ArchiveEventRecord
import app.camera2.ArchiveRange
import app.resource.Resource
import app.resource.ResourceStatus
import app.helpers.AppHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the generation, cache key and start timestamp captured when the request was built;
 * startTime only feeds the totalDurationMs figure.
 */
class ArchiveLoadCallback(
    val generation: Int,
    val repository: ArchiveRepository,
    val cacheKey: ArchiveCacheKey,
    val startTime: Long,
) : (Pair<ArchivePartResult<ArchiveRange>, ArchivePartResult<ArchiveEventRecord>>) -> Unit {

    override fun invoke(result: Pair<ArchivePartResult<ArchiveRange>, ArchivePartResult<ArchiveEventRecord>>) {
        val gen = repository.generation
        if (generation == gen) {
            val (rangesResult, eventsResult) = result
            val rangesError = rangesResult.error
            val eventsError = eventsResult.error
            val target = repository.archiveLive
            timber.log.Timber.i(
                "loadArchive finished generation=%s rangesSuccess=%s rangesSize=%s eventsSuccess=%s eventsSize=%s totalDurationMs=%s",
                Integer.valueOf(generation), rangesError == null, Integer.valueOf(rangesResult.items.size),
                eventsError == null, Integer.valueOf(eventsResult.items.size),
                System.currentTimeMillis() - startTime,
            )
            // Only the ranges error decides the outcome: if ranges succeed but events fail, the
            // events items are still used and the events error is not reported.
            if (rangesError == null) {
                val items = rangesResult.items
                // An empty ranges answer does not wipe known data: copies of the ranges cached
                // under the same key are used, or an empty list if there are none.
                val ranges = if (!items.isEmpty()) items.toList() else {
                    val candidates = repository.cache[cacheKey]
                    val fallback = candidates?.component1()
                        ?: emptyList()
                    if (!fallback.isEmpty()) {
                        timber.log.Timber.w("loadArchive: empty ranges response, keeping %d known ranges", Integer.valueOf(fallback.size))
                    }
                    fallback.map { it.copy() }
                }
                val events = eventsResult.items.toList()
                val snapshot = Pair(ranges, events)
                if (ranges.isEmpty()) {
                    timber.log.Timber.w("Archive ranges are empty")
                }
                if (events.isEmpty()) {
                    timber.log.Timber.w("Events list is empty")
                }
                // Formats with the device's default locale and time zone.
                val fmt = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

                run {
                    timber.log.Timber.i("=== Archive Ranges (%s) ===", Integer.valueOf(ranges.size))
                    ranges.forEachIndexed { i, r ->
                        timber.log.Timber.d(
                            "Range[%s]: %s — %s",
                            Integer.valueOf(i),
                            fmt.format(Date(AppHelper.normalizeToMillis(r.startTime))),
                            fmt.format(Date(AppHelper.normalizeToMillis(r.endTime))),
                        )
                    }
                }
                run {
                    timber.log.Timber.i("=== Events (%s) ===", Integer.valueOf(events.size))
                    events.forEachIndexed { i, e ->
                        timber.log.Timber.d(
                            "Event[%s]: %s — %s",
                            Integer.valueOf(i),
                            fmt.format(Date(AppHelper.normalizeToMillis(e.startTime))),
                            fmt.format(Date(AppHelper.normalizeToMillis(e.endTime))),
                        )
                    }
                }
                val cache = repository.cache
                // The cache gets copies from copyPair, so the lists in the snapshot sent to
                // archiveLive are not the lists that are stored.
                cache[cacheKey] = ArchiveRepository.copyPair(snapshot)
                // Keep at most 14 cached archive windows, dropping the oldest first
                while (cache.size > 14) {
                    val key = cache.entries.firstOrNull()?.key ?: break
                    cache.remove(key)
                }
                run {
                    val resource = Resource<Any?>()
                    resource.setSuccess(snapshot)
                    target.postValue(resource)
                }
            } else {
                val error = rangesError ?: eventsError ?: IllegalStateException("Archive load failed")
                val resource = Resource<Any?>()
                resource.status = ResourceStatus.ERROR
                resource.data = null
                resource.error = error
                target.postValue(resource)
                timber.log.Timber.w(error, "loadArchive error: ranges failed, skip partial archive update generation=%s eventsSize=%s", Integer.valueOf(generation), Integer.valueOf(eventsResult.items.size))
            }
            // Checked again so the state of a newer request is not cleared; this runs after both
            // the success branch and the error branch.
            if (generation == repository.generation) {
                repository.loading = false
                repository.activeRequest = null
            }
        } else {
            // Stale responses leave the cache, archiveLive, loading and activeRequest untouched.
            timber.log.Timber.d("loadArchive: ignore stale archive response")
        }
    }
}
