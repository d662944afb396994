/*
 * Hands the camera list, once loaded, to CameraDetailsViewModel.load together with the download
 * auth refresher and the three parsed abilities (cameras, devices, then camera id).
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import app.ui.DownloadAuthRefresher
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel

class CameraAbilitiesLoadAction(
    private val viewModel: CameraDetailsViewModel,
    private val repository: Any?,
    private val cameras: Any?,
    private val devices: Any?,
    private val cameraId: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The three pairs are passed in a fixed order: cameras, devices, then cameraId.
        viewModel.load(
            p1 as List<*>,
            repository as DownloadAuthRefresher,
            listOf(cameras as Pair<*, *>, devices as Pair<*, *>, cameraId as Pair<*, *>)
        )
        return Unit
    }
}
