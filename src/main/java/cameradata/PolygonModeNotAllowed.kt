/*
 * Limit error: a perimeter polygon uses a crossing mode that person detection does not allow.
 */
package cameradata

import app.camera2.ZoneLimitError

data class PolygonModeNotAllowed(
    val mode: String?
) : ZoneLimitError
