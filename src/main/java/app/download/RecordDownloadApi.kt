/*
 * The server calls that start a record download (the download config DownloadManager2 orders
 * records through): the SD path sends the DOWNLOAD_VIDEO_FROM_SD ability to the camera, the archive
 * path asks the player API for a download link. Replies are mapped to the outcomes that
 * AbilityResultHandler and ArchiveResultHandler read.
 */
package app.download

import app.camera2.Accepted
import app.camera2.ArchiveOutcome
import app.camera2.LinkMissing
import app.camera2.Outcome
import app.camera2.Ready
import app.camera2.Rejected
import app.camera2.LinkRejected
import io.reactivex.Observable
import org.cyberix.android.iotapi.entity.camera.archive.ArchiveDownloadResponse
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras
import retrofit2.Response

class RecordDownloadApi {

    /** A fresh client per request, so the current cloud or local mode is used. */
    val apiProvider: () -> CameraCacheClient = { CameraCacheClient() }

    @Suppress("UNCHECKED_CAST")
    fun sendAbility(ability: String, body: String, cameraId: String): Observable<Response<Void>> =
        apiProvider().postAbilityValue2(ability, body, cameraId) as Observable<Response<Void>>

    fun archiveDownload(cameraId: String, startTime: Long, endTime: Long, recordType: String?): Observable<Response<ArchiveDownloadResponse>> =
        (apiProvider().service as ICameras).getArchiveDownload(cameraId, startTime, endTime, recordType)

    /** A 2xx reply accepts the ability; any other status rejects it with that status. */
    fun toAbilityOutcome(response: Response<Void>): Outcome =
        if (response.isSuccessful) Accepted else Rejected(response.code())

    /** A 2xx reply with a link is Ready, without one LinkMissing; any other status rejects. */
    fun toArchiveLinkOutcome(response: Response<ArchiveDownloadResponse>): ArchiveOutcome {
        if (!response.isSuccessful) return LinkRejected(response.code())
        val url = response.body()?.getDownloadUrl().orEmpty()
        return if (url.isEmpty()) LinkMissing else Ready(url)
    }
}
