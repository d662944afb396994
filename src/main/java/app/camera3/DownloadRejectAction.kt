/*
 * Two actions share one BooleanRef, and the order of the constructor's parameters chooses which
 * branch an instance runs.
 */
package app.camera3

import app.archive.DownloadViewModel
import app.camera2.ArchiveCellUi
import kotlin.jvm.internal.Ref.BooleanRef

class DownloadRejectAction private constructor(
    val rejectFlag: BooleanRef,
    val owner: CameraDetailsNotifier,
    val cell: ArchiveCellUi,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            // kind 0 sets the shared flag and hands the cell to the DownloadViewModel, so the kind
            // 1 action built on the same flag will not select it.
            0 -> {
                rejectFlag.element = true
                val archive = owner.downloader
                archive.dispatchCell(cell)
            }
            else -> {
                owner.currentSnackbar = null
                val pendingCell = owner.pendingCell
                owner.pendingCell = null

                // pendingCell is cleared in every case, and selection needs both a pending cell
                // and a flag that is still unset.
                if (pendingCell != null && !rejectFlag.element) {
                    owner.downloader.onCellSelected(cell)
                }
            }
        }
    }

    constructor(
        rejectFlag: BooleanRef,
        owner: CameraDetailsNotifier,
        cell: ArchiveCellUi,
    ) : this(rejectFlag, owner, cell, 0)

    constructor(
        owner: CameraDetailsNotifier,
        rejectFlag: BooleanRef,
        cell: ArchiveCellUi,
    ) : this(rejectFlag, owner, cell, 1)
}
