/*
 * The phase the download scheduler (ScreenController.phaseOf) gives a task: TaskState under the
 * name its callers use.
 */
package app.camera2

typealias DownloadPhase = TaskState
