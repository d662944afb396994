/*
 * File helpers of the picker results: the size of a picked document in kilobytes, as the 5120
 * (5 MB) limits of the support chat and the report screen compare it.
 */
package files

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

object FileUtils {

    /** The size of the content at uri in kilobytes, or 0 when the provider does not report it. */
    @JvmStatic
    fun getFileSize(context: Context, uri: Uri): Long {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0) / 1024L
            }
        }
        return 0L
    }
}
