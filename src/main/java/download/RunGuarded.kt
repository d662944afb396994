/*
 * Runs a record download request off the caller's thread (DownloadViewModel hands it to the
 * manager's executor): a failure is logged with the storage kind instead of killing the worker.
 */
package download

import app.camera2.StorageKind

fun runGuarded(kind: StorageKind, task: () -> Unit) {
    try {
        task()
    } catch (e: Exception) {
        timber.log.Timber.e(e, "record download request failed storage=%s", kind)
    }
}
