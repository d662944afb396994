/*
 * Loads a house's cameras and keeps camerasState, a map from house id to that house's last load
 * error. A success removes the house's entry and a failure records it, and buildResult turns the
 * items and the error into a list state.
 */
package app.archive

import app.camera.model.HouseCamerasState
import app.camera.model.Content
import app.camera.model.EmptyState
import app.camera.model.Unavailable
import app.continuation.CameraSource as CameraProvider
import app.continuation.CameraRepository
import app.camera.util2.toCameraModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow

class CameraCatalog(
    val cameras: CameraProvider,
) {

    // Last load error per house id
    val camerasState = MutableStateFlow(emptyMap<String, Throwable>())

    suspend fun loadHouseCameras(uuid: String): HouseCamerasState {
        val catalog = camerasState
        return try {
            // The cast is inside try, so a provider that is not a CameraRepository is caught below
            // and recorded as an error.
            val response = (cameras as CameraRepository).cameras.loadOrFetch(uuid)
            val nextCameras = catalog.value - uuid
            catalog.value = nextCameras
            val items = response.map { it.toCameraModel() }
            buildResult(items, null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val nextCameras = catalog.value + (uuid to error)
            catalog.value = nextCameras
            buildResult(emptyList<Any>(), error)
        }
    }

    companion object {

        @JvmStatic
        fun buildResult(items: List<*>, error: Throwable?): HouseCamerasState {
            return when {
                items.isNotEmpty() -> Content(items, error)
                error != null -> Unavailable(error)
                else -> EmptyState
            }
        }
    }
}
