/*
 * Live action named START_SD_ARCHIVE, whose value the caller supplies directly.
 */
package app.camera2

data class StartSdArchive(
    private val value: String
) : LiveAction {
    override fun getValue(): String = value
    override fun getActionName(): String = "START_SD_ARCHIVE"
}
