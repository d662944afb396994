/*
 * Runs a record order on the download manager's executor through runGuarded (kind 4, the only kind
 * the download retry uses), so a failing order is logged with its storage kind.
 */
package app.dispatch5

import app.camera2.StorageKind
import download.runGuarded

class TaskDispatcher(val task: () -> Unit, val kind: Int, val storage: StorageKind) : Runnable {

    override fun run() = runGuarded(storage, task)
}
