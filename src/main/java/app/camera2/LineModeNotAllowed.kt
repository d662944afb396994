/*
 * Zone limit error that carries the mode string that was not allowed.
 */
package app.camera2

data class LineModeNotAllowed(
    val mode: String
) : ZoneLimitError
