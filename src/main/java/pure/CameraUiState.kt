/*
 * What the camera details screen shows for one loaded camera: the camera itself, its status
 * flags, the stream qualities it can switch between and its patrol state. Built from the loaded
 * camera (app.camera2.LoadedCamera) by com.bumptech.glide.d_2.T.
 */
package pure

import app.camera.webrtc.CameraWire
import app.camera2.ArchiveCameraFacts
import app.camera2.CameraScreenFacts
import app.camera2.LoadedCamera
import app.camera2.StorageKind
import app.camera2.StreamQuality
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R

class CameraUiState(val loaded: LoadedCamera) {

    val camera: CameraWire get() = loaded.camera

    val status = Status(loaded.facts, loaded.archive, loaded.camera.common.isInitializing())

    /** Qualities offered on the quality button; none when the camera cannot change quality. */
    val qualities: List<StreamQuality> =
        if (loaded.changeQualityAvailable) StreamQuality.values().filter { it != StreamQuality.UNKNOWN } else emptyList()

    val selectedQuality: StreamQuality get() = loaded.quality

    val patrol = PatrolState(loaded.facts.initialPatrolSpotSet, loaded.facts.finalPatrolSpotSet)

    val facts: CameraScreenFacts get() = loaded.facts

    /** The same camera with other status facts (a saved patrol spot updates them in place). */
    fun withFacts(facts: CameraScreenFacts): CameraUiState = CameraUiState(loaded.copy(facts = facts))

    /** The camera's status flags as the screen reads them. */
    class Status(facts: CameraScreenFacts, archive: ArchiveCameraFacts, initializing: Boolean = false) {
        val title: String = facts.title
        val isOnline: Boolean = facts.online
        val isEnabled: Boolean = facts.enabled
        val isFavorite: Boolean = facts.favorite
        val hasTwoWayAudio: Boolean = facts.twoWayAudio
        /** The record mode label is shown when the camera reports a known record mode. */
        val showsCacheMode: Boolean = facts.recordModeKnown

        /** Cloud cameras always have an archive; SD cameras only with a mounted card. */
        val hasArchive: Boolean = archive.source != StorageKind.SD || facts.sdMounted

        /** Raw state values by key ("mic_on_off", "spk_on_off"). */
        val params: Map<String, String> = facts.stateValues

        /**
         * The status the card's label shows when the record mode is unknown: a camera that is still
         * initializing says so; otherwise there is none and the label goes.
         */
        val statusText: String =
            if (initializing) ApplicationSmartHome.instance.getString(R.string.device_status_initializing) else ""
        val hasStatusText: Boolean get() = statusText.isNotEmpty()
    }
}
