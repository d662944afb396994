/*
 * Wraps a single ArchiveCellUi, and data-class equality follows that cell.
 */
package app.camera2

import com.bumptech.glide.d_2

data class DialogDeleteConfirm(val cell: ArchiveCellUi) : d_2()
