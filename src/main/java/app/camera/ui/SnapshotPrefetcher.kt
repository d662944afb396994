/*
 * Preloads the snapshots of the cameras just below the visible part of the cameras list
 * (ScrollDispatcher kind 1). backendProvider gives the list host's current backend; loads run only
 * while it equals backend. Each position is requested at most once.
 */
package app.camera.ui

import app.camera.model.CameraSummary

class SnapshotPrefetcher(val backendProvider: () -> Any?, val loader: SnapshotRequests) {
    var backend: Any? = null
    var cameras: List<CameraSummary> = emptyList()
    val requestedPositions = LinkedHashSet<Int>()
}
