/*
 * Archive download event: the download of this cell was refused because the context check (the
 * location permission) failed.
 */
package app.camera2

import com.bumptech.glide.d_2

data class ContextDenied(val cell: ArchiveCellUi) : d_2()
