/*
 * Runs session and session-house queries scoped to the backend, accountKey and environmentKey
 * triple given at construction. caseIndex selects reading at most one session, deleting every
 * house row for the triple, or listing those house rows. Each branch binds the same three values
 * to the WHERE placeholders in order and closes its statement in a finally block.
 */
package app.session2

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

/**
 * Session and session house queries for one backend, account and environment, selected by [caseIndex].
 */
class SessionHouseQueries(val backend: String, val accountKey: String, val environmentKey: String, val caseIndex: Int) : Function1<Any?, Any?> {
	/**
	 * Input must be a SQLiteConnection; any other type throws ClassCastException.
	 */
	override fun invoke(input: Any?): Any? = when (caseIndex) {
		0 -> {
			val statement0 = (input as SQLiteConnection).prepare("SELECT * FROM sessions WHERE backend = ? AND accountKey = ? AND environmentKey = ?")
			try {
				// Indexes 1 to 3 follow the placeholder order in the SQL; swapping them would
				// match the wrong columns and return nothing.
				statement0.bindText(1, backend)
				statement0.bindText(2, accountKey)
				statement0.bindText(3, environmentKey)
				val _columnIndexOfBackend: Int = getColumnIndexOrThrow(statement0, "backend")
				val _columnIndexOfAccountKey: Int = getColumnIndexOrThrow(statement0, "accountKey")
				val _columnIndexOfEnvironmentKey: Int = getColumnIndexOrThrow(statement0, "environmentKey")
				val _columnIndexOfAccountKeyKind: Int = getColumnIndexOrThrow(statement0, "accountKeyKind")
				val _columnIndexOfMigrationState: Int = getColumnIndexOrThrow(statement0, "migrationState")
				val _columnIndexOfImporterVersion: Int = getColumnIndexOrThrow(statement0, "importerVersion")
				val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(statement0, "updatedAtMs")
				val _result: SessionEntity?
				if (statement0.step()) {
					val _tmpBackend: String
					_tmpBackend = statement0.getText(_columnIndexOfBackend)
					val _tmpAccountKey: String
					_tmpAccountKey = statement0.getText(_columnIndexOfAccountKey)
					val _tmpEnvironmentKey: String
					_tmpEnvironmentKey = statement0.getText(_columnIndexOfEnvironmentKey)
					val _tmpAccountKeyKind: String
					_tmpAccountKeyKind = statement0.getText(_columnIndexOfAccountKeyKind)
					val _tmpMigrationState: String
					_tmpMigrationState = statement0.getText(_columnIndexOfMigrationState)
					val _tmpImporterVersion: Int
					// Narrowed with toInt, so stored values outside the Int range wrap.
					_tmpImporterVersion = statement0.getLong(_columnIndexOfImporterVersion).toInt()
					val _tmpUpdatedAtMs: Long
					_tmpUpdatedAtMs = statement0.getLong(_columnIndexOfUpdatedAtMs)
					_result = SessionEntity(_tmpBackend, _tmpAccountKey, _tmpEnvironmentKey, _tmpAccountKeyKind, _tmpMigrationState, _tmpImporterVersion, _tmpUpdatedAtMs)
				} else {
					_result = null
				}
				_result
			} finally {
				statement0.close()
			}
		}
		1 -> {
			val statement0 = (input as SQLiteConnection).prepare("DELETE FROM session_houses WHERE backend = ? AND accountKey = ? AND environmentKey = ?")
			try {
				statement0.bindText(1, backend)
				statement0.bindText(2, accountKey)
				statement0.bindText(3, environmentKey)
				// One step runs the delete; when no rows match, nothing is removed and no error is
				// raised.
				statement0.step()
			} finally {
				statement0.close()
			}
			// Returns Unit whether or not any row was deleted.
			Unit
		}
		else -> {
			// Covers every caseIndex other than 0 and 1.
			val statement0 = (input as SQLiteConnection).prepare("SELECT * FROM session_houses WHERE backend = ? AND accountKey = ? AND environmentKey = ?")
			try {
				statement0.bindText(1, backend)
				statement0.bindText(2, accountKey)
				statement0.bindText(3, environmentKey)
				val _columnIndexOfBackend: Int = getColumnIndexOrThrow(statement0, "backend")
				val _columnIndexOfAccountKey: Int = getColumnIndexOrThrow(statement0, "accountKey")
				val _columnIndexOfEnvironmentKey: Int = getColumnIndexOrThrow(statement0, "environmentKey")
				val _columnIndexOfHouseId: Int = getColumnIndexOrThrow(statement0, "houseId")
				val _columnIndexOfApiHouseId: Int = getColumnIndexOrThrow(statement0, "apiHouseId")
				val _result: MutableList<SessionHouseEntity> = mutableListOf<SessionHouseEntity>()
				// A triple with no houses yields an empty list.
				while (statement0.step()) {
					val _item: SessionHouseEntity
					val _tmpBackend: String
					_tmpBackend = statement0.getText(_columnIndexOfBackend)
					val _tmpAccountKey: String
					_tmpAccountKey = statement0.getText(_columnIndexOfAccountKey)
					val _tmpEnvironmentKey: String
					_tmpEnvironmentKey = statement0.getText(_columnIndexOfEnvironmentKey)
					val _tmpHouseId: String
					_tmpHouseId = statement0.getText(_columnIndexOfHouseId)
					val _tmpApiHouseId: String
					_tmpApiHouseId = statement0.getText(_columnIndexOfApiHouseId)
					// Arguments are positional, so their order must match the SessionHouseEntity
					// constructor.
					_item = SessionHouseEntity(_tmpBackend, _tmpAccountKey, _tmpEnvironmentKey, _tmpHouseId, _tmpApiHouseId)
					_result.add(_item)
				}
				_result
			} finally {
				statement0.close()
			}
		}
	}
}
