/*
 * Holds a temporary file ready for upload with its name and optional MIME type, and can delete
 * that file and log whether deletion succeeded.
 */
package app.chat

import java.io.File
import timber.log.Timber

/**
 * Подготовленное к загрузке вложение
 *
 * @property file временный файл вложения
 * @property fileName имя файла
 * @property mimeType MIME-тип файла, если известен
 */
data class PreparedAttachment(
    val file: File,
    val fileName: String,
    val mimeType: String?,
) {
    fun deleteTempFile() {
        // A file that is already missing is skipped without any log line.
        if (!file.exists()) {
            return
        }
        if (file.delete()) {
            Timber.d("Successfully deleted tempFile")
        } else {
            Timber.w("Failed to delete tempFile")
        }
    }
}
