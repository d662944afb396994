/*
 * The stream settings a camera screen reads on each call: where streams come from (the cloud or a
 * local center), from the app's server settings.
 */
package player

import app.camera.model.BackendKind
import config.AppSettings

class StreamSettings(private val source: BackendKind) {

    fun getSource(): BackendKind = source

    /** A local center records to its own drive, so its archive can always be opened. */
    fun isArchiveAlwaysAvailable(): Boolean = source == BackendKind.LOCAL_CENTER

    companion object {
        @JvmStatic
        fun current(): StreamSettings = StreamSettings(AppSettings.backendKind())
    }
}
