/*
 * A click handler for archive cells on a renderer. Mode 0 enqueues the cell for download through
 * the download view model, using the fragment's context. Any other mode asks for delete
 * confirmation.
 */
package app.camera3

import app.camera2.ArchiveCellUi
import app.camera2.DialogDeleteConfirm
import app.camera2.StorageKind
import app.archive.DownloadViewModel
import render.ArchiveRenderer

class CellClickHandler : (ArchiveCellUi) -> Unit {
    val mode: Int
    val holder: ArchiveRenderer

    constructor(holder: ArchiveRenderer, mode: Int) {
        this.mode = mode
        this.holder = holder
    }

    override fun invoke(cell: ArchiveCellUi) {
        when (this.mode) {
            0 -> {
                val downloads = holder.downloads
                val context = holder.fragment.requireContext()
                (downloads.target as DownloadViewModel).enqueueCell(cell, context)
            }
            else -> {
                val viewModel = holder.downloads.target as DownloadViewModel
                // Only SD cells lead to a delete dialog; cells from any other source are ignored
                // silently.
                if (cell.source == StorageKind.SD) {
                    viewModel.emitEvent(DialogDeleteConfirm(cell))
                }
            }
        }
    }
}
