/*
 * Supplies the API clients for the SDP exchange and converts a reply into an answer.
 * SdpRequestAction reads cachedBackend, fills it from backendFactory when it is null, and calls
 * deviceFactory on every request.
 */
package app.archive

import org.cyberix.android.iotapi.entity.camera.SdpResponse
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.DeviceNoIpClient

/**
 * Holds the API clients used for the SDP offer/answer exchange and turns an
 * [SdpResponse] into a [SdpSessionAnswer].
 */
class SdpSessionFactory {

    /**
     * A missing forceSessionCloseUrl becomes an empty string, so answers never carry null there.
     */
    internal fun answerOf(response: SdpResponse): SdpSessionAnswer =
        SdpSessionAnswer(
            sdp = response.sdp,
            streamId = response.streamId,
            sessionCloseUrl = response.forceSessionCloseUrl ?: "",
        )

    /** Camera API client, built from [backendFactory] on first use. */
    var cachedBackend: CameraCacheClient? = null

    val backendFactory: () -> CameraCacheClient = {
        CameraCacheClient()
    }

    val deviceFactory: () -> DeviceNoIpClient = {
        DeviceNoIpClient()
    }
}
