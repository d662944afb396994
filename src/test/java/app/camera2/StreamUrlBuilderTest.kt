/*
 * Checks how StreamUrlBuilder adds start_time and end_time to an archive URL, depending on the
 * anchor its lambda returns and the source's boolean flag. The range is joined with '&' when a
 * query exists and with '?' otherwise, except that a flagged source outside CENTER keeps its URL
 * as is.
 */
package app.camera2

import org.junit.Assert.assertEquals
import org.junit.Test

class StreamUrlBuilderTest {

    @Test
    fun centeredModeAppendsRangeEvenForCloudSd() {
        // The flag is true here, yet CENTER mode still appends the range.
        val builder = StreamUrlBuilder(ArchiveSource("u?a=1", true)) { ViewAnchor.CENTER }
        assertEquals("u?a=1&start_time=10&end_time=20", builder.buildUrl(10, 20))
    }

    @Test
    fun cloudSdOutsideCenteredModeKeepsUrl() {
        val builder = StreamUrlBuilder(ArchiveSource("u?a=1", true)) { ViewAnchor.CLOUD }
        assertEquals("u?a=1", builder.buildUrl(10, 20))
    }

    @Test
    fun otherwiseStartsQueryWhenMissing() {
        // "u" has no '?', so the range starts the query itself.
        assertEquals("u?start_time=1&end_time=2", StreamUrlBuilder(ArchiveSource("u", false)) { ViewAnchor.CLOUD }.buildUrl(1, 2))
        assertEquals("u?a=1&start_time=1&end_time=2", StreamUrlBuilder(ArchiveSource("u?a=1", false)) { ViewAnchor.CLOUD }.buildUrl(1, 2))
    }
}
