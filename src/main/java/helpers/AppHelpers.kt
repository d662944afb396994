/*
 * Small parsing helpers: the start and end times of an archive cell id, and whether an error
 * message names an expired refresh token.
 */
package helpers

import org.cyberix.android.iotapi.net.TokenRefreshState

object AppHelpers {

    /**
     * Splits a cell id of the form "start_end" (the form RecordKey.toKey writes) into its two
     * times; an id without two numbers gives null.
     */
    @JvmStatic
    fun splitCellId(cellId: String): Pair<Long, Long>? {
        val parts = cellId.split('_')
        if (parts.size != 2) return null
        val start = parts[0].toLongOrNull() ?: return null
        val end = parts[1].toLongOrNull() ?: return null
        return Pair(start, end)
    }

    @JvmStatic
    fun isRefreshToken(token: String?): Boolean {
        // Returns true only for a non-null message that starts with TokenRefreshState.REFRESH and a
        // colon (the refresh failure BrokeredAuthenticator throws); the comparison is case-sensitive.
        return token != null && token.startsWith("${TokenRefreshState.REFRESH}:", false)
    }
}
