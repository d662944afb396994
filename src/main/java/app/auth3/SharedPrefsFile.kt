/*
 * Deletes a SharedPreferences file with its backup, by name.
 */
package app.auth3

import android.content.Context

object SharedPrefsFile {
    fun delete(context: Context, name: String): Boolean = context.deleteSharedPreferences(name)
}
