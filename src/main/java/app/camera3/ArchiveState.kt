/*
 * The state the camera details screen's archive list shows (render.ArchiveRenderer.setState):
 * loading, the records, no records, no records left by the filter, or a failed load.
 */
package app.camera3

enum class ArchiveState {
    Loading,
    Content,
    Empty,
    EmptyFiltered,
    Error,
}
