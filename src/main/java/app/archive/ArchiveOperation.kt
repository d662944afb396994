/*
 * Packs two unrelated callbacks into one class, selected by kind. Each public constructor fixes
 * the kind and spreads its arguments over the shared label, subject, number, first and second
 * slots. Kind 0 reports an SDP error to the caller unless the generation guard of OfferSender says
 * the request is stale. Kind 1 runs a parameterized DELETE on the connection it is given.
 */
package app.archive

import androidx.sqlite.SQLiteConnection

/**
 * Single-argument callback with two uses: kind 0 handles the error of an SDP
 * request, kind 1 deletes stored snapshots on a database connection.
 */
internal class ArchiveOperation private constructor(
    private val kind: Int,
    private val label: String,
    private val subject: Any,
    private val number: Int,
    private val first: Any?,
    private val second: Any?,
) : (Any?) -> Unit {

    /**
     * Maps tag to label, the sender to subject, generation to number, and the two callbacks to
     * first and second.
     */
    constructor(
        offerSender: OfferSender,
        generation: Int,
        tag: String,
        onFinished: (() -> Any?)?,
        onError: (Throwable) -> Any?,
    ) : this(0, tag, offerSender, generation, onFinished, onError)

    /**
     * Mind the order: backend goes to subject, houseId to first and accountKey to second, and
     * invoke binds these as the second, third and fourth parameters.
     */
    constructor(
        domain: String,
        backend: String,
        houseId: String,
        accountKey: String,
        formatVersion: Int,
    ) : this(1, domain, backend, formatVersion, houseId, accountKey)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val offerSender = subject as OfferSender
                @Suppress("UNCHECKED_CAST")
                val onFinished = first as (() -> Unit)?
                @Suppress("UNCHECKED_CAST")
                val onError = second as (Throwable) -> Unit
                val guard = offerSender.generation
                val generation = number
                if (guard.isStale(generation)) {
                    // The backend changed since the request was sent, so the error no longer applies.
                    timber.log.Timber.i(
                        "%s sdp error dropped: backend changed (gen %d -> %d)",
                        label,
                        generation,
                        offerSender.generation.counter.get(),
                    )
                    // onFinished runs on both paths, so the caller learns that the request ended
                    // even when the error is dropped.
                    onFinished?.invoke()
                } else {
                    // The finally block makes onFinished run even if the cast or onError throws.
                    try {
                        val error = value as Throwable
                        onError(error)
                        error.printStackTrace()
                    } finally {
                        onFinished?.invoke()
                    }
                }
            }
            else -> {
                val connection = value as SQLiteConnection
                val statement = connection.prepare(
                    "DELETE FROM snapshots WHERE domain = ? AND backend = ? AND house_id = ? AND account_key = ? AND format_version = ?",
                )
                try {
                    statement.bindText(1, label)
                    statement.bindText(2, subject as String)
                    statement.bindText(3, first as String)
                    statement.bindText(4, second as String)
                    statement.bindLong(5, number.toLong())
                    statement.step()
                } finally {
                    statement.close()
                }
            }
        }
    }
}
