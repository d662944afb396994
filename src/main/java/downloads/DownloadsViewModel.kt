/*
 * The record downloads of the camera details screen, kept in the screen's own view model store.
 * The screen follows one camera at a time: it sets cameraId, subscribes to the download manager's
 * downloadEvents for that camera into disposables, and hands each entry to onDownloadEvent. The
 * entries are applied by the archive download handling (app.archive.DownloadViewModel with its
 * DownloadEventHandler), whose slot updates the screen reads as progressData and whose one-off
 * events (snackbars and dialogs) as errors.
 */
package downloads

import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.archive.DownloadEventHandler
import app.archive.DownloadViewModel
import app.camera2.PlaybackEntry
import app.download.DownloadManager2
import app.ui.DownloadAuthRefresher
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity

class DownloadsViewModel(activity: CameraDetailsActivity) : ViewModel() {

    /** The running download manager, or null before the app has created it. */
    val clientProvider: () -> DownloadManager2? = { DownloadManager2.instance }

    private val connectivity = activity.applicationContext.getSystemService(ConnectivityManager::class.java)

    /** Starts, gates and reports the downloads of archive records; metered networks ask before large ones. */
    val downloader = DownloadViewModel(DownloadAuthRefresher(clientProvider) {}, { connectivity?.isActiveNetworkMetered == true })

    /** The camera whose events are followed; it is also the session the downloads start for. */
    var cameraId: String? = null
        set(value) {
            field = value
            downloader.sessionId = value
        }

    /** The subscription to the download events of [cameraId]. */
    val disposables = CompositeDisposable()

    /** Pending job handles by record key, dropped when another camera is followed. */
    val progress get() = downloader.activeJobs

    /** Download slot updates (ArchiveDownloadSlotUpdate) of the followed camera's records. */
    val progressData: MutableLiveData<Any?> get() = downloader.state

    /** One-off download events (ConfigHolder): snackbars and failure dialogs. */
    val errors: MutableLiveData<Any?> get() = downloader.events

    fun onDownloadEvent(entry: PlaybackEntry) {
        DownloadEventHandler(downloader, 0).invoke(entry)
    }

    override fun onCleared() {
        disposables.clear()
        downloader.disposables.clear()
        progress.values.forEach { it.dispose() }
        progress.clear()
    }
}
