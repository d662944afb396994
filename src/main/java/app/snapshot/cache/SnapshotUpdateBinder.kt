/*
 * Room update adapter for the snapshots table: rewrites every column of the row whose key (domain,
 * backend, house, account, format version) matches the entity. With SnapshotInsertBinder it makes
 * the snapshot DAO's upsert.
 */
package app.snapshot.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class SnapshotUpdateBinder : EntityDeleteOrUpdateAdapter<SnapshotEntity>() {
    override fun createQuery(): String =
        "UPDATE `snapshots` SET `domain` = ?,`backend` = ?,`house_id` = ?,`account_key` = ?,`format_version` = ?,`payload_json` = ?,`updated_at_ms` = ? WHERE `domain` = ? AND `backend` = ? AND `house_id` = ? AND `account_key` = ? AND `format_version` = ?"

    public override fun bind(
        statement: SQLiteStatement,
        entity: SnapshotEntity,
    ) {
        // Slots 1 to 7 take all seven fields; slots 8 to 12 repeat the key columns for the WHERE.
        statement.bindText(1, entity.domain)
        statement.bindText(2, entity.backend)
        statement.bindText(3, entity.houseId)
        statement.bindText(4, entity.accountKey)
        statement.bindLong(5, entity.formatVersion.toLong())
        statement.bindText(6, entity.payloadJson)
        statement.bindLong(7, entity.updatedAtMs)
        statement.bindText(8, entity.domain)
        statement.bindText(9, entity.backend)
        statement.bindText(10, entity.houseId)
        statement.bindText(11, entity.accountKey)
        statement.bindLong(12, entity.formatVersion.toLong())
    }
}
