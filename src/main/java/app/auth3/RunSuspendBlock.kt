/*
 * Dispatches on kind. Kinds 0 and 2 run a stored suspend lambda. Every other kind removes a
 * SharedPrefsMigration's keys and then deletes its preferences file if nothing is left.
 */
package app.auth3

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

/** Runs [block] as a suspend function, or for kind 1 deletes the migrated keys of a [SharedPrefsMigration]. */
class RunSuspendBlock(
    private val kind: Int,
    private val block: Any
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = when (kind) {
        0, 2 -> (block as suspend () -> Any?)()
        else -> {
            val migration = block as SharedPrefsMigration
            val prefsEditor = migration.prefs.value.edit()
            val migrationKeys = migration.keys
            // A null key set clears the whole store instead of removing named keys.
            if (migrationKeys == null) {
                prefsEditor.clear()
            } else {
                for (key in migrationKeys) {
                    prefsEditor.remove(key)
                }
            }

            // commit writes synchronously and returns success, so a failed write throws
            // IOException before any file is deleted or keys are cleared.
            if (!prefsEditor.commit()) {
                throw IOException("Unable to delete migrated keys from SharedPreferences.")
            }

            if (migration.prefs.value.all.isEmpty()) {
                migration.context?.let { context ->
                    migration.name?.let { fileName ->
                        SharedPrefsFile.delete(context, fileName)
                    }
                }
            }

            migrationKeys?.clear()
            Unit
        }
    }
}
