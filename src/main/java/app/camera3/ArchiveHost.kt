/*
 * Gives hosts a helper that asks the camera view model to refresh one camera's archive, passing a
 * fixed FlashlightStreamCallback.
 */
package app.camera3

import app.camera.player.CameraDetailsActions

interface ArchiveHost {
    companion object {
        fun refreshCameraArchive(host: ArchiveHost, cameraId: String) {
            // The view model of this version reloads a camera's archive around a moment through
            // loadCalendar (refreshArchive with its fixed callback exists nowhere): now.
            (host as CameraDetailsActions).viewModel.loadCalendar(System.currentTimeMillis(), cameraId)
        }
    }
}
