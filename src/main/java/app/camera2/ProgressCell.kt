/*
 * Download slot of an archive cell while its file downloads, with the percent done if known.
 */
package app.camera2

import com.bumptech.glide.c_2

data class ProgressCell(val progress: Int?) : c_2()
