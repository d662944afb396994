/*
 * Holds an archive's storage source and whether SD download and delete are allowed.
 */
package app.camera2

data class ArchiveCameraFacts(
    val source: StorageKind,
    val allowsSdDownload: Boolean,
    val allowsSdDelete: Boolean
) {
  companion object {
    /**
     * Fallback value: EVI source with both SD actions off.
     */
    val DEFAULT = ArchiveCameraFacts(
        source = StorageKind.EVI,
        allowsSdDownload = false,
        allowsSdDelete = false
    )
  }
}
