/*
 * The camera details screen's model over the activity's CameraDetailsViewModel: the camera and its
 * loads as StateData (cameraData), reconnects, parameter changes and the archive of the shown
 * day. toUiState turns a camera load into the screen's CameraUiState.
 */
package camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.camera2.ArchiveEventRecord
import app.camera2.ArchiveRange
import app.camera3.CameraDetailsModel
import app.resource.ResourceStatus
import callbacks.AbilityResultCallback
import com.bumptech.glide.d_2
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import pure.CameraUiState
import timber.log.Timber

class CameraModel(val details: CameraDetailsViewModel, val shownCameraId: () -> String = { "" }) : CameraDetailsModel {

    val viewModel = Session(details, shownCameraId)

    /** Drops the camera client, so the next request builds it against the current server settings. */
    fun rebuildClient() {
        details.resetClient()
    }

    /** Loads the archive of the day of timeMillis for cameraId. */
    fun loadArchive(timeMillis: Long, cameraId: String) {
        viewModel.archive.loadDay(timeMillis, cameraId)
    }

    /** Every camera load and local update, as StateData. */
    fun cameraUpdates(): LiveData<StateData<CameraCommon>> = viewModel.cameraData

    /** The camera loads, under the name the archive screen reads them by. */
    fun cameraState(): LiveData<StateData<CameraCommon>> = cameraUpdates()

    /** The camera session, under the name the archive screen reads it by. */
    val detailsViewModel: Session
        get() = viewModel

    /** Loads the camera, then the archive of the day of timeMillis (the archive screen's start). */
    fun loadCamera(timeMillis: Long, cameraId: String) {
        details.loadCameraDetails(cameraId) { loadArchive(timeMillis, cameraId) }
    }

    /**
     * Sends the camera parameter key (an ability's state or lower name) with value; callback gets
     * whether the server accepted it. A key no ability has fails at once.
     */
    fun setParam(key: String?, value: String, callback: (Boolean) -> Unit) {
        val ability = ECameraAbility.entries.firstOrNull { it.state == key || it.lowerName == key }
        if (ability == null) {
            Timber.w("setParam: unknown camera parameter %s", key)
            callback(false)
            return
        }
        details.updateAbility(ability, value, AbilityResultCallback({ callback(true) }, { callback(false) }), false)
    }

    /** The camera of the activity's view model and its loads. */
    class Session(val details: CameraDetailsViewModel, shownCameraId: () -> String = { "" }) {

        var camera: CameraCommon?
            get() = details.camera
            set(value) {
                details.camera = value
            }

        val cameraData = CameraData(details, shownCameraId)

        val archive = ArchiveSession(details)

        /** The archive screen's feeds of the shown day. */
        val archiveRepository = ArchiveFeeds(details)

        /** Loads the camera again and runs onReady once it is loaded. */
        fun reconnect(cameraId: String, onReady: () -> Unit) {
            details.loadCameraDetails(cameraId) { onReady() }
        }
    }

    /**
     * The view model's camera loads as StateData; refresh loads the camera again, or the shown
     * camera (shownCameraId) while none is loaded yet.
     */
    class CameraData(val details: CameraDetailsViewModel, val shownCameraId: () -> String = { "" }) : LiveData<StateData<CameraCommon>>() {

        private val source: LiveData<StateData<CameraCommon>> = details.resultState.map { resource ->
            when (resource?.status) {
                ResourceStatus.LOADING -> StateData.Loading
                ResourceStatus.ERROR -> StateData.Error(null)
                null -> StateData.Empty
                else -> resource.data?.second?.let { StateData.success(it) } ?: StateData.Empty
            }
        }

        private val forward = androidx.lifecycle.Observer<StateData<CameraCommon>> { value = it }

        override fun onActive() {
            source.observeForever(forward)
        }

        override fun onInactive() {
            source.removeObserver(forward)
        }

        override fun getValue(): StateData<CameraCommon>? = super.getValue() ?: source.value

        fun refresh() {
            val id = details.camera?.id ?: shownCameraId().ifEmpty { return }
            details.loadCameraDetails(id) { }
        }
    }

    /** The archive of the shown day and the screen events around it. */
    class ArchiveSession(val details: CameraDetailsViewModel) {

        /** The records of the loaded day. */
        val archiveData = details.archiveRepository.archiveLive

        /** The days that hold records (the calendar's marks). */
        val archiveDays: LiveData<StateData<List<Any?>>> =
            details.archiveRepository.archiveDays.map { it.toStateData() }

        /** Whether the player's controls are shown; null resets them. */
        val controlsEvents = details.player.controlsVisible

        /** Fired once a screenshot is saved. */
        val screenshotEvents = MutableLiveData<Unit>()

        /** Fired when the screen is asked to play live again. */
        val liveEvents = MutableLiveData<Unit>()

        /** The last action dispatched to the archive (LiveRequested when live starts). */
        val actions = MutableLiveData<Any>()

        fun dispatch(action: Any) {
            actions.value = action
        }

        fun loadDay(timeMillis: Long, cameraId: String) {
            details.loadCalendar(timeMillis, cameraId)
        }
    }

    /**
     * The day archive of the activity's view model as the archive screen reads it: archiveLink
     * carries the day's ranges and events, archiveDays the days that hold records, and
     * archiveTimeError the failure of a day load.
     */
    class ArchiveFeeds(val details: CameraDetailsViewModel) {

        val archiveLink: LiveData<StateData<Pair<List<ArchiveRange>, List<ArchiveEventRecord>>>> =
            details.archiveRepository.archiveLive.map { it.toStateData() }

        val archiveDays: LiveData<StateData<List<Any?>>> =
            details.archiveRepository.archiveDays.map { it.toStateData() }

        val archiveTimeError = MediatorLiveData<Throwable?>().apply {
            addSource(details.archiveRepository.archiveLive) { resource ->
                if (resource?.status == ResourceStatus.ERROR) value = resource.error
            }
        }
    }

    companion object {
        /**
         * The camera of a successful load with its UI state; a load that carries no camera gives
         * no state.
         */
        @JvmStatic
        fun toUiState(data: StateData<*>): Pair<CameraCommon?, CameraUiState?> {
            val camera = data.data as? CameraCommon ?: return Pair(null, null)
            return Pair(camera, d_2.T(camera, false))
        }
    }
}
