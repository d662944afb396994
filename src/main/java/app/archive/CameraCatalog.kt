/*
 * Loads a house's cameras and keeps camerasState, a map from house id to that house's last load
 * error. A success removes the house's entry and a failure records it, and buildResult turns the
 * items and the error into a list state.
 */
package app.archive

import app.camera.model.CameraListState
import app.camera.model.ContentState
import app.camera.model.EmptyState
import app.camera.model.UnavailableState
import app.continuation.CameraProvider
import app.continuation.CameraRepository
import app.mapping.toCameraItem
import java.util.concurrent.CancellationException

class CameraCatalog(
    val cameras: CameraProvider,
) {

    // Last load error per house id
    val camerasState = lh.i.a(emptyMap<String, Throwable>())

    suspend fun loadHouseCameras(uuid: String): CameraListState {
        val catalog = camerasState
        return try {
            // The cast is inside try, so a provider that is not a CameraRepository is caught below
            // and recorded as an error.
            val response = (cameras as CameraRepository).dataSource.loadCameras(uuid)
            val nextCameras = catalog.value - uuid
            catalog.h(null, nextCameras)
            val items = response.map { it.toCameraItem() }
            buildResult(items, null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val nextCameras = catalog.value + (uuid to error)
            catalog.h(null, nextCameras)
            buildResult(emptyList<Any>(), error)
        }
    }

    companion object {

        @JvmStatic
        fun buildResult(items: List<*>, error: Throwable?): CameraListState {
            return when {
                items.isNotEmpty() -> ContentState(items, error)
                error != null -> UnavailableState(error)
                else -> EmptyState
            }
        }
    }
}
