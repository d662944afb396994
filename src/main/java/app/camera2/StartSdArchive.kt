/*
 * Live action named START_SD_ARCHIVE, whose value the caller supplies directly.
 */
package app.camera2

data class StartSdArchive(
    override val value: String
) : LiveAction {
    override val actionName: String get() = "START_SD_ARCHIVE"
}
