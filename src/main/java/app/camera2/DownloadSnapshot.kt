/*
 * One task as ScreenController.snapshots copies it for the download scheduler: a QueuedDownload
 * under the name its callers use.
 */
package app.camera2

internal typealias DownloadSnapshot = QueuedDownload
