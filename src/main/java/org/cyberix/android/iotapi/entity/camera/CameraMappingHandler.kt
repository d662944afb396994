/*
 * Routes several unrelated callbacks through one class: each interface method switches on the
 * integer given at construction and maps camera models, passes a list through an Rx chain, logs an
 * undeliverable Rx error, or does nothing as an Action. The variant is the only state, and it must fit the interface the instance is used
 * through. A method called with an unexpected variant falls to its default branch and casts its
 * argument to whatever that branch expects. Explicit cases in map are 0 to 4. The Firebase,
 * Crashlytics and data-transport callbacks that the shrinker merged into this class are left to
 * those libraries, which register their own.
 */
package org.cyberix.android.iotapi.entity.camera

import app.model.DeviceModel

import app.network2.SslSocketFactoryProvider

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.CameraCacheClient

import timber.log.Timber

// Multi-purpose callback whose behaviour is selected by [variant].
class CameraMappingHandler(val variant: Int) : CameraMapper<Any?, Any>, Consumer<Any?>, Function<Any, Iterable<Any?>>, Action {

    /**
     * Performs no action for any variant.
     */
    override fun run() {
    }

    /**
     * Logs a fixed message with no format arguments and prints the stack trace; the argument must
     * be a Throwable, otherwise the cast throws ClassCastException.
     */
    override fun accept(t: Any?) {
        val errorMessage = "Handling undeliverable rx exception"
        ApplicationSmartHome.instance
        val e1 = t as Throwable
        val t1: Array<Any?> = arrayOf()
        Timber.e(errorMessage, *t1)
        e1.printStackTrace()
    }

    /**
     * Only checks that the argument is a list and returns it unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Iterable<Any?> = t as List<Any?>

    /**
     * Converts between camera representations by variant. 0 builds a CameraCommon, 1 and 2 turn a
     * CameraCommon into a Device or a cloud DTO, and 3 and 4 pass DTO input to CameraCacheClient.
     * Any other variant builds a local-center add DTO from a CameraCommon.
     */
    override fun map(t: Any?): Any {

        return when (variant) {


            0 -> {
                // A null item is allowed and yields a CameraCommon with only its own defaults.
                t as SectionItem.InnerItem?
                CameraCommon().apply {
                    if (t != null) {
                        CameraCommon.setIdOf(this, t.entityId)
                        title = t.title
                        houseId = t.houseId
                        setImageUrl(t.eviPreviewUrl)

                        // Local mode takes nodeId from entityId and passes the preview URL, stream
                        // URLs and extra data through CameraMappingUtils. Cloud mode instead sets
                        // dvrDepth, session timeout and favorite.
                        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                            nodeId = t.entityId
                            setImageUrl(CameraMappingUtils.rewriteUrl(t.eviPreviewUrl))
                            val streamUrls = t.streamUrl
                            // The hosts are rewritten in place; the same map object passed in is
                            // the one the live URLs are built from.
                            CameraMappingUtils.rewriteUrlMap(streamUrls)
                            setHlsStreamUrl(streamUrls)
                            val extraData = t.extraData
                            CameraMappingUtils.rewriteArchiveUrls(extraData)
                            setStreamSettings(extraData)
                        } else {
                            nodeId = t.nodeId
                            dvrDepth = t.dvrDepth
                            // Only one URL is kept, under the HD key, and HLS wins over RTMP; with
                            // neither key the map stays empty. Example: when both hls_url and
                            // rtmp_url are present, only the HLS URL is stored.
                            setHlsStreamUrl(HashMap<String, String?>().apply {
                                if (t.streamUrl.containsKey("hls_url")) {
                                    this[CameraStreamType.HD.name] = t.streamUrl["hls_url"]
                                } else if (t.streamUrl.containsKey("rtmp_url")) {
                                    this[CameraStreamType.HD.name] = t.streamUrl["rtmp_url"]
                                }
                            })
                            setSessionTimeout(t.sessionTimeout)
                            setFavorite(t.isFavorite)
                        }
                        // These fields are copied in both modes.
                        setPlatformType(t.platformType)
                        setPrimaryLocation(t.firstDeviceLocation)
                        setSdCardStatus(t.sdCardStatus)
                        recordLocation = t.recordLocationStatus
                        setRtmpStreamStatus(t.rtmpStatus)
                        setHlsStreamStatus(t.hlsStatus)
                        abilities = t.abilityStateList
                        states = t.states
                        setCameraDeviceStatus(t.deviceStatus)
                    }
                }
            }

            // Builds a minimal Device view of the camera, always typed as CAMERA.
            1 -> (t as CameraCommon).let {
                Device().apply {
                    nodeId = it.nodeId
                    id = it.id
                    title = it.title
                    status = it.deviceStatus
                    deviceType = DeviceModel.CAMERA
                }
            }

             2 -> (t as CameraCommon).let {
                CameraDtoCloud().apply {
                    id = it.id
                    title = it.title
                    houseId = it.houseId
                    rtspStream = it.rtspStream
                    // The single location is wrapped in a one-element list.
                    deviceLocation = listOf(it.deviceLocation)
                    // True only when the change-detection ability is present and its value is
                    // exactly "1"; when the ability is missing, the result is false and no lookup
                    // is made.
                    this.motionDetectorEnabled =
                        if (it.hasAbility(ECameraAbility.CHANGE_DETECTION_ON_OFF.name)) {
                            it.getAbility(ECameraAbility.CHANGE_DETECTION_ON_OFF.lowerName).currentValue == "1"
                        } else {
                            false
                        }
                    // The enum's name is sent, not the enum itself.
                    recordLocation = it.recordLocation.name
                    // DVR depth, space and lock days are grouped into a nested object.
                    dvr = CameraDtoCloud.DvrObject().apply {
                        dvrDepth = it.dvrDepth
                        dvrSpace = it.dvrSpace
                        dvrLockDays = it.dvrLockDays
                    }
                }
            }
            3 -> (t as CameraDtoCloud).let { CameraCacheClient.fromCloudDto(it) }
            4 -> (t as CameraLocalCenterDTO).let { CameraCacheClient.fromLocalCenterDto(it) }
            else -> (t as CameraCommon).let { CameraCacheClient.toLocalCenterAddDto(it) }

        }
    }

}
