/*
 * Archive download event: this cell is over 100 MiB on a metered network, so the user is asked
 * before the download starts.
 */
package app.camera2

import com.bumptech.glide.d_2

data class LargeDownloadPrompt(val cell: ArchiveCellUi) : d_2()
