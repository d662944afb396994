/*
 * Gives hosts a helper that asks the camera view model to refresh one camera's archive, passing a
 * fixed FlashlightStreamCallback.
 */
package app.camera3

import app.camera.player.CameraDetailsActions

interface ArchiveHost {
    companion object {
        fun refreshCameraArchive(host: ArchiveHost, cameraId: String) {
            val callback = FlashlightStreamCallback(16)
            (host as CameraDetailsActions).viewModel.refreshArchive(cameraId, callback)
        }
    }
}
