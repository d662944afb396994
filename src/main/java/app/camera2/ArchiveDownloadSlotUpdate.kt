/*
 * Pairs a record key with a c_2 value for an archive download slot update.
 */
package app.camera2

import com.bumptech.glide.c_2

data class ArchiveDownloadSlotUpdate(
    val recordKey: RecordKey,
    val slot: c_2
)
