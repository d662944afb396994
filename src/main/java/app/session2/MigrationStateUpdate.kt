/*
 * Sets migrationState and updatedAtMs on the sessions row matching the three keys, binding the new
 * values before the keys in placeholder order, and closes the statement even if binding or
 * stepping throws.
 */
package app.session2

import androidx.sqlite.SQLiteConnection

/**
 * Updates the migration state and timestamp of one stored session.
 */
class MigrationStateUpdate(
	val migrationState: String,
	val backend: String,
	val accountKey: String,
	val environmentKey: String,
	val updatedAtMs: Long,
) : Function1<Any?, Any?> {
	override fun invoke(input: Any?): Any {
		val statement0 = (input as SQLiteConnection).prepare("UPDATE sessions SET migrationState = ?, updatedAtMs = ? WHERE backend = ? AND accountKey = ? AND environmentKey = ?")
		try {
			statement0.bindText(1, migrationState)
			statement0.bindLong(2, updatedAtMs)
			statement0.bindText(3, backend)
			statement0.bindText(4, accountKey)
			statement0.bindText(5, environmentKey)
			statement0.step()
		} finally {
			statement0.close()
		}
		return Unit
	}
}
