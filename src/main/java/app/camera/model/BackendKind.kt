/*
 * Where a house's cameras come from: the local center or the cloud.
 */
package app.camera.model

enum class BackendKind {
    LOCAL_CENTER,
    CLOUD,
}
