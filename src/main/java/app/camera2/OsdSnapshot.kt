/*
 * Holds on-screen display state: whether the date and the custom text are shown, plus that text.
 */
package app.camera2

data class OsdSnapshot(
    val dateShown: Boolean,
    val textShown: Boolean,
    val text: String,
)
