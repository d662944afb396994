/*
 * Carries the deleted archive cell as a subtype of d_2.
 */
package app.camera2

import com.bumptech.glide.d_2

data class SnackbarDeleted(
    val cell: ArchiveCellUi,
) : d_2()
