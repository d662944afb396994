/*
 * The status of one record download under the name the scheduler (ScreenController) uses.
 */
package app.download

typealias DownloadStatus = DownloadProgress
