/*
 * The record download manager under the name RecordDownloadController and the download scheduler
 * (ScreenController kind 7) take it by.
 */
package app.download

typealias DownloadManager = DownloadManager3
