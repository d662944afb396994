/*
 * The camera details screen's launch arguments are app.camera.model.CameraDetails; these are the
 * names the screen uses for it and its open modes.
 */
package details

typealias DetailsArgs = app.camera.model.CameraDetails
typealias OpenArchive = app.camera.model.ArchiveOpenMode
typealias OpenScreen = app.camera.model.SettingsOpenMode
/** Where the shown camera's stream comes from: the cloud or a local center. */
typealias StreamSource = app.camera.model.BackendKind
