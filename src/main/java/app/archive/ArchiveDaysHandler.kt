/*
 * Handles the outcomes of archive loads for one generation, picked by kind: day lists, day-loading
 * errors, and the main archive load failure. The main load failure is the default of the
 * two-argument constructor. Day results whose generation sharedState reports as stale are only
 * logged.
 */
package app.archive

import logging.Logger3
import app.resource.Resource
import app.resource.ResourceStatus
import timber.log.Timber

/**
 * Applies archive load results for one generation; results and errors of a stale
 * generation are dropped.
 */
class ArchiveDaysHandler(
    private val owner: ArchiveRepository,
    private val generation: Int,
    private val kind: Int,
) : (Any?) -> Any? {

    constructor(generation: Int, owner: ArchiveRepository) : this(owner, generation, 2)

    override operator fun invoke(t: Any?): Any? = when (kind) {
        0 -> {
            val list = t as List<*>
            if (owner.sharedState.isStale(generation)) {
                Logger3.instance.info("archive days dropped: backend changed (gen %d)", generation)
            } else if (list.isNotEmpty()) {
                val resource = Resource<Any?>()
                resource.setSuccess(ArrayList(list))
                owner.archiveDays.postValue(resource)
            }
            Unit
        }

        1 -> {
            val th = t as Throwable
            if (owner.sharedState.isStale(generation)) {
                Logger3.instance.info("archive days error dropped: backend changed (gen %d)", generation)
            } else {
                Logger3.instance.error(th, "Error when loading archive days")
            }
            Unit
        }

        else -> { // loadArchive failure
            val e = t as Throwable
            // This branch compares against owner.generation directly rather than asking
            // sharedState. On a current failure it passes an ERROR resource with no data to
            // archiveLive and clears loading and activeRequest.
            if (generation != owner.generation) {
                Timber.d(e, "loadArchive: ignore stale archive error")
            } else {
                owner.archiveLive.postValue(
                    Resource<Any?>().apply {
                        status = ResourceStatus.ERROR
                        data = null
                        error = e
                    }
                )
                Logger3.instance.warn(e, "loadArchive error")
                if (generation == owner.generation) {
                    owner.loading = false
                    owner.activeRequest = null
                }
            }
            Unit
        }
    }
}
