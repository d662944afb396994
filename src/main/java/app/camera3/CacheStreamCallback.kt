/*
 * Bundles many small single-argument lambdas into one class, with kind choosing which body runs on
 * the untyped argument. The bodies show a TwoButtonDialog with one or two buttons, clamp floats,
 * step a date, map and sort record downloads, key guard rows, log stream errors with Timber and run
 * three queries on the snapshots table through a SQLiteConnection. Each branch casts p1 to the type
 * it expects, so a caller must pair kind with a matching argument or get a ClassCastException.
 * Branches that return nothing fall through to Unit.
 */
package app.camera3

import androidx.sqlite.SQLiteConnection
import app.resource.Resource
import app.guard.GuardListAdapter
import app.guard.GuardRow
import app.snapshot.cache.SnapshotEntity
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.iotapi.entity.tariff.Subscription
import timber.log.Timber
import java.time.LocalDate

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class CacheStreamCallback(val kind: Int) : (Any?) -> Any? {

        /**
         * The secondary constructor takes a GuardListAdapter and passes only kind on to the
         * primary constructor.
         */
        constructor(adapter: GuardListAdapter?, kind: Int) : this(kind)

        override fun invoke(p1: Any?): Any? {
            when (kind) {
                // Kinds 0 to 3 configure a dialog CameraDetailsNotifier.show has just built: the
                // two-button dialogs (cancel-download confirm, no space, failed download) and the
                // single-button one (concurrent download) are shown.
                0 -> (p1 as TwoButtonDialog).showDualButtons()
                1 -> (p1 as TwoButtonDialog).showDualButtons()
                2 -> (p1 as TwoButtonDialog).showDualButtons()
                3 -> (p1 as TwoButtonDialog).showSingleButton()
                4 -> p1 as Boolean
                5 -> p1 as Unit
                6 -> Timber.e(p1 as Throwable, "cameras-with-rooms cache stream error")
                7 -> p1 as Subscription
                8 -> {
                    val value = p1 as Float
                    // Values below 0.1 are raised to 0.1, so 0.05 becomes 0.1 while 0.4 passes
                    // through. NaN fails the comparison and also passes through.
                    return if (value < 0.1f) 0.1f else value
                }
                9 -> {
                    val value = p1 as Float
                    // Negative values become 0; for example, -3 returns 0 and 2.5 returns 2.5.
                    return if (value < 0f) 0f else value
                }
                // Example: 30 becomes 25, and -1 becomes 0.
                10 -> return (p1 as Float).coerceIn(0f, 25f)
                // Returns the date one day after the argument.
                11 -> return (p1 as LocalDate).plusDays(1L)
                // Kinds 12 to 14 and 16 (mapping, keying and sorting the record downloads of
                // another version's download store, RecordDownload and RecordDownloads, which exist
                // nowhere) have no creator and are left out; this version's downloads are
                // app.download.DeviceState sessions with UUID ids.
                15 -> Timber.e(p1 as Throwable, "record download updates failed")
                17 -> Timber.d((p1 as Resource<*>).data.toString())
                18 -> Timber.d("slotId %s", p1 as String)
                // Kinds 19 and 20 both key a GuardRow through GuardListAdapter.rowKey.
                19 -> return GuardListAdapter.rowKey(p1 as GuardRow)
                20 -> return GuardListAdapter.rowKey(p1 as GuardRow)
                21 -> {
                    // Rows come back oldest first by updated_at_ms, with the LIMIT placeholder
                    // bound to 16 below.
                    val statement = (p1 as SQLiteConnection).prepare(
                        "SELECT domain, backend, house_id, account_key, format_version, payload_json, updated_at_ms FROM snapshots ORDER BY updated_at_ms ASC LIMIT ?",
                    )
                    try {
                        // SQLite bind indices are 1-based, so 1 is the only placeholder.
                        statement.bindLong(1, 16L)
                        val list = ArrayList<SnapshotEntity>()
                        // step returns false after the last row, so an empty table yields an empty
                        // list.
                        while (statement.step()) {
                            val domain = statement.getText(0)
                            val backend = statement.getText(1)
                            val houseId = statement.getText(2)
                            val accountKey = statement.getText(3)
                            // Column indices follow the SELECT order. format_version is read as a
                            // long and narrowed to Int, and the values are passed to SnapshotEntity
                            // by name, since it declares them in another order than the columns.
                            val formatVersion = statement.getLong(4).toInt()
                            val payloadJson = statement.getText(5)
                            val updatedAtMs = statement.getLong(6)
                            list.add(
                                SnapshotEntity(formatVersion = formatVersion, updatedAtMs = updatedAtMs, domain = domain, backend = backend, houseId = houseId, accountKey = accountKey, payloadJson = payloadJson),
                            )
                        }
                        return list
                    } finally {
                        // Closing the statement in finally releases it even if a read or the
                        // entity constructor throws.
                        statement.close()
                    }
                }
                22 -> {
                    val statement = (p1 as SQLiteConnection).prepare(
                        "SELECT COALESCE(SUM(LENGTH(payload_json)), 0) FROM snapshots",
                    )
                    try {
                        // The 0L fallback covers a step that returns no row.
                        return if (statement.step()) statement.getLong(0) else 0L
                    } finally {
                        statement.close()
                    }
                }
                23 -> {
                    // Removes every snapshot row; the single step below executes the statement.
                    val statement = (p1 as SQLiteConnection).prepare("DELETE FROM snapshots")
                    try {
                        statement.step()
                    } finally {
                        statement.close()
                    }
                }
                // Kinds 24 to 28, and every kind not listed, log a Throwable with a message naming
                // the failing stream, so an unlisted kind also expects a Throwable.
                24 -> Timber.e(p1 as Throwable, "camera state changes failed")
                25 -> Timber.e(p1 as Throwable, "device status changes failed")
                26 -> Timber.e(p1 as Throwable, "sd formatted failed")
                27 -> Timber.e(p1 as Throwable, "sd status changes failed")
                28 -> Timber.e(p1 as Throwable, "sd card resets failed")
                else -> Timber.e(p1 as Throwable, "camera preview updates failed")
            }
            return Unit
        }
    }
