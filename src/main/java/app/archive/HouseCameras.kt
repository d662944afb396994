/*
 * Combines a house's camera stream with CameraCatalog's per-house error map by passing both to
 * o1_2, together with an e_2 built from the catalog and the house id. loadCameras wraps a p0_2
 * bound to this and the house id.
 */
package app.archive

import androidx.lifecycle.p0_2
import app.continuation.CameraRepository
import app.camera3.o1_2
import mf.a1_2
import ob.u1_2

class HouseCameras(val catalog: CameraCatalog) {

    fun observeCameras(houseId: String): ze.d_2 {
        val repository = catalog.cameras as CameraRepository
        val houseCameras = repository.cameras.observeHouse(houseId)
        val failures = catalog.camerasState
        val transform = e_2(catalog, houseId, null, 0)
        return u1_2.e(o1_2(houseCameras, failures, transform))
    }

    fun loadCameras(houseId: String): a1_2 {
        return p8.f_2.O(p0_2(this, houseId, null, 2))
    }
}
