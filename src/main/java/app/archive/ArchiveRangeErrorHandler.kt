/*
 * Serves as an error callback chosen by kind. Kinds 0 and 1 log the throwable with the generation
 * and return an ArchivePartResult holding it and an empty list, so that part of the load continues
 * with no data.
 */
package app.archive

import timber.log.Timber

/**
 * Turns a failed range (kind 0) or event (kind 1) load into an empty part that carries the error;
 * any other kind rejects an element lookup at the given index.
 */
class ArchiveRangeErrorHandler(
    private val generation: Int,
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(t: Any?): Any? = when (kind) {
        0 -> {
            val e = t as Throwable
            Timber.w(e, "loadArchive ranges failed generation=%s", generation)
            ArchivePartResult(e, ArrayList<Any>())
        }

        1 -> {
            val e = t as Throwable
            Timber.w(e, "loadArchive events failed generation=%s", generation)
            ArchivePartResult(e, ArrayList<Any>())
        }

        else -> {
            // The argument must be an Int; otherwise the cast throws a ClassCastException before
            // the index exception is reached.
            t as Int
            throw IndexOutOfBoundsException("Collection doesn't contain element at index $generation.")
        }
    }
}
