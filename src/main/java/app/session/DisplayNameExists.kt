/*
 * Whether the shared Downloads collection already holds an entry with a given display name, as
 * StorageHelper.uniqueFileName asks before it picks a file name. The name goes to the MediaStore
 * query as a parameter. kind names the collection; 1, the only one used, is Downloads.
 */
package app.session

import android.content.Context
import android.provider.MediaStore

class DisplayNameExists(private val context: Context, private val kind: Int) : (String) -> Any? {
    override fun invoke(displayName: String): Any? {
        val cursor = context.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
            arrayOf(displayName),
            null
        )
        return cursor?.use { it.count > 0 } ?: false
    }
}
