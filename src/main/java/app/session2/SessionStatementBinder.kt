/*
 * Supplies an INSERT OR REPLACE statement and its bindings for sessions when caseIndex is 0, and
 * for session_houses otherwise. bind and createQuery test caseIndex the same way, so the entity
 * type always matches the column list and placeholder count.
 */
package app.session2

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert adapter for sessions (case 0) and session houses (any other case).
 */
class SessionStatementBinder(private val caseIndex: Int) : EntityInsertAdapter<Any?>() {
	public override fun bind(statement0: SQLiteStatement, entity: Any?) {
		when (caseIndex) {
			0 -> {
				val entity = entity as SessionEntity
				statement0.bindText(1, entity.backend)
				statement0.bindText(2, entity.accountKey)
				statement0.bindText(3, entity.environmentKey)
				statement0.bindText(4, entity.accountKeyKind)
				statement0.bindText(5, entity.migrationState)
				// importerVersion is widened to Long because bindLong takes only longs.
				statement0.bindLong(6, entity.importerVersion.toLong())
				statement0.bindLong(7, entity.updatedAtMs)
			}
			else -> {
				val entity = entity as SessionHouseEntity
				statement0.bindText(1, entity.backend)
				statement0.bindText(2, entity.accountKey)
				statement0.bindText(3, entity.environmentKey)
				statement0.bindText(4, entity.houseId)
				statement0.bindText(5, entity.apiHouseId)
			}
		}
	}

	public override fun createQuery(): String = when {
		// OR REPLACE means a row that conflicts on a uniqueness constraint is replaced instead of
		// raising an error.
		caseIndex != 0 -> "INSERT OR REPLACE INTO `session_houses` (`backend`,`accountKey`,`environmentKey`,`houseId`,`apiHouseId`) VALUES (?,?,?,?,?)"
		else -> "INSERT OR REPLACE INTO `sessions` (`backend`,`accountKey`,`environmentKey`,`accountKeyKind`,`migrationState`,`importerVersion`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?)"
	}
}
