/*
 * Room insert adapter that writes one SnapshotEntity into the snapshots table with a plain INSERT
 * statement.
 */
package app.snapshot.cache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class SnapshotInsertBinder : EntityInsertAdapter<SnapshotEntity>() {
    override fun createQuery(): String =
        "INSERT INTO `snapshots` (`domain`,`backend`,`house_id`,`account_key`,`format_version`,`payload_json`,`updated_at_ms`) VALUES (?,?,?,?,?,?,?)"

    override fun bind(
        statement: SQLiteStatement,
        entity: SnapshotEntity,
    ) {
        // Bind indices are 1-based and follow the column list in createQuery; formatVersion is
        // widened to Long because SQLite integer values bind as Long.
        statement.bindText(1, entity.domain)
        statement.bindText(2, entity.backend)
        statement.bindText(3, entity.houseId)
        statement.bindText(4, entity.accountKey)
        statement.bindLong(5, entity.formatVersion.toLong())
        statement.bindText(6, entity.payloadJson)
        statement.bindLong(7, entity.updatedAtMs)
    }
}
