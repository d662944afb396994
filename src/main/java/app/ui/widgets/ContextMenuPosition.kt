/*
 * Holds where a context menu opens, defaulting to start, bottom and zero offsets.
 */
package app.ui.widgets

data class ContextMenuPosition(
    val horizontal: HorizontalAlignment = HorizontalAlignment.START,
    val vertical: VerticalPosition = VerticalPosition.BOTTOM,
    val offsetX: Int = 0,
    val offsetY: Int = 0,
)
