/*
 * The decoration of the camera details archive list: the hour header of the rows kept on top as
 * the list scrolls, from the archive adapter's header callbacks (the app's sticky header).
 */
package decor

typealias ArchiveItemDecoration = app.ui.StickyHeaderDecoration
