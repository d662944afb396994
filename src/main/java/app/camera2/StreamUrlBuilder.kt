/*
 * Appends a start and end time to an archive source's URL. The form depends on the view anchor,
 * which is read on each call, and on the source's cloud SD flag.
 */
package app.camera2

/**
 * Builds archive/stream URLs based on the source type.
 */
class StreamUrlBuilder(
    private val source: ArchiveSource,
    private val modeProvider: () -> ViewAnchor
) {
    /**
     * Centered mode takes precedence over the cloud flag. For example, base "u?a=1" with times 10
     * and 20 gives "u?a=1&start_time=10&end_time=20".
     */
    fun buildUrl(startTimeUtc: Long, endTimeUtc: Long): String {
        val baseUrl = source.archiveUrl
        // The provider is called on every build, so a change of mode applies to the next URL
        // without rebuilding this object.
        val isTimelineMode = modeProvider() == ViewAnchor.CENTER

        return when {
            isTimelineMode -> {
                // Centered view: always append the requested range as extra parameters.
                StringBuilder(baseUrl).apply {
                    append(if (baseUrl.contains("?")) "&" else "?")
                    append("start_time=").append(startTimeUtc)
                    append("&end_time=").append(endTimeUtc)
                }.toString()
            }
            source.cloudSdRecording -> {
                // The source URL is used unchanged.
                baseUrl
            }
            else -> {
                // Append the range, starting the query string if the URL has none yet.
                StringBuilder(baseUrl).apply {
                    append(if (baseUrl.contains("?")) "&" else "?")
                    append("start_time=").append(startTimeUtc)
                    append("&end_time=").append(endTimeUtc)
                }.toString()
            }
        }
    }
}
