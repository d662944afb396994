/*
 * Builds the network call for one SDP offer on demand and picks the route by kind. It then hands
 * the call, with SdpSessionFactory.answerOf, to map. Both routes encode the
 * offer as a UTF-8 text/plain body. The Live route goes through the cached camera client of the
 * factory, and the archive route goes through a device client fetched fresh on each call.
 */
package app.archive

import android.text.TextUtils
import app.camera2.ArchiveByUrl
import app.camera2.Live
import app.camera2.PlaybackCommand
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.cyberix.android.iotapi.net.DeviceNoIp
import org.cyberix.android.iotapi.net.ICameras

/**
 * Posts the SDP offer of a play command as text/plain and maps the reply to a
 * [SdpSessionAnswer]: kind 0 sends a [Live] offer through [ICameras], any
 * other kind sends an [ArchiveByUrl] offer through [DeviceNoIp].
 */
internal class SdpRequestAction(
    private val store: OfferSender,
    private val uiScheduler: PlaybackCommand,
    private val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val factory = store.store
                val command = uiScheduler as Live
                val cameraUiId = command.cameraId
                val natType = store.natType()
                // An empty or null last offer id is sent as the literal "new"; otherwise the
                // previous id is sent.
                val oldId = store.lastOfferId
                val sdpOffer = command.sdpOffer
                // Reads the cache first; on null the client is built once and stored, so later
                // Live offers reuse it.
                val backend = factory.cachedBackend
                return ((backend ?: run {
                        val built = factory.backendFactory()
                        factory.cachedBackend = built
                        built
                    }).service as ICameras).postCameraSdpNew(
                        cameraUiId,
                        natType,
                        if (TextUtils.isEmpty(oldId)) "new" else oldId,
                        sdpOffer.toRequestBody("text/plain; charset=utf-8".toMediaType()),
                    ).map(
                    factory::answerOf,
                ) }
            else -> {
                // Nothing is cached on this route: deviceFactory is invoked on every call.
                val factory = store.store
                val command = uiScheduler as ArchiveByUrl
                val sdpExchangeUrl = command.sdpExchangeUrl
                val sdpOffer = command.sdpOffer
                return (factory.deviceFactory().service as DeviceNoIp).postCameraSdpNew(
                        sdpExchangeUrl,
                        sdpOffer.toRequestBody("text/plain; charset=utf-8".toMediaType()),
                    ).map(
                    factory::answerOf,
                ) }
        }
    }
}
