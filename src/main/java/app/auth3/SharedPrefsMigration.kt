/*
 * A move of keys out of one SharedPreferences file: the lazily opened preferences, the keys still
 * to remove (null removes them all), and the context and file name used to delete the emptied file.
 */
package app.auth3

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsMigration(
    val prefs: Lazy<SharedPreferences>,
    val keys: MutableSet<String>?,
    val context: Context?,
    val name: String?,
)
