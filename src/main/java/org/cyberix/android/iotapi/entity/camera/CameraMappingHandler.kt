/*
 * Routes many unrelated callbacks through one class: each interface method switches on the integer
 * given at construction and maps camera models, encodes values to bytes, parses JSON objects,
 * reads SQLite rows or forwards a component container. The variant is the only state, and it must
 * fit the interface the instance is used through. A method called with an unexpected variant falls
 * to its default branch and casts its argument to whatever that branch expects. Explicit cases do
 * not overlap between methods: 0 to 4 in map, 6, 10 and 22 in apply, 7 and 8 in b, and 12 to 17,
 * 24 and 25 in a.
 */
package org.cyberix.android.iotapi.entity.camera

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.JsonReader
import android.util.Log

import com.google.firebase.components.ComponentContainer
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents

import helpers.StateResolver

import java.io.IOException
import java.nio.charset.Charset

import app.model.DeviceModel

import app.network2.SslSocketFactoryProvider

import ob.o2_2
import ob.s0_2
import ob.v0_2

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.CameraCacheClient

import provider.StateProvider

import state.ResolvedState

// Multi-purpose callback whose behaviour is selected by [variant].
class CameraMappingHandler(val variant: Int) : CameraMapper, df.f_2, pb.a_2, k7.e_2, fb.e_2, df.d_2, ro.f_2, u7.i, df.a_2 {

    /**
     * Takes the logger only to select variant 10, the SessionEvent branch of apply; the argument
     * is not stored.
     */
    constructor(logger: EventGDTLogger) : this(10)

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
        hr.d_2.a.c(errorMessage, *t1)
        e1.printStackTrace()
    }

    /**
     * Converts the argument by variant: 6 only checks that it is a list, 10 and 22 produce UTF-8
     * bytes, and every other variant reads rows from an SQLite database.
     */
    override fun apply(t: Any?): Any? = when (variant) {
        // A non-list argument throws here; a list is returned unchanged.
        6 -> t as List<*>
        10 -> {
            t as SessionEvent
            // Encodes the event to text, logs it under the EventGDTLogger tag, then returns that
            // text as UTF-8 bytes.
            val event = SessionEvents.SESSION_EVENT_ENCODER.encode(t)
            Log.d("EventGDTLogger", "Session Event: $event")
            event.toByteArray(Charsets.UTF_8)
        }
        22 -> {
            // The argument must be an o2_2; the text built from it is returned as UTF-8 bytes.
            t as o2_2
            pb.b_2.a.d(t).toByteArray(Charset.forName("UTF-8"))
        }
        else -> {
            // Every remaining variant treats the argument as an open SQLiteDatabase.
            val db = t as SQLiteDatabase
            // Joining on events keeps only transport contexts that have at least one event, and
            // distinct stops a context with three events from appearing three times.
            val cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf())
            val result = arrayListOf<Any?>()
            // The finally block closes the cursor even if a builder call throws, so a failing row
            // does not leave it open.
            try {
                while (cursor.moveToNext()) {
                    val builder = n7.i.a()
                    builder.E(cursor.getString(1))
                    builder.d = x7.a_2.b(cursor.getInt(2))
                    // A null extras column stays null; otherwise the stored Base64 text is decoded
                    // back to bytes.
                    builder.c = cursor.getString(3)?.let {
                        Base64.decode(it, Base64.DEFAULT)
                    }
                    result.add(builder.e())
                }
            } finally {
                cursor.close()
            }
            // Empty when no context has any events.
            result
        }
    }

    // Parses a JSON object for the variant
    @Throws(IOException::class)
    override fun b(reader: JsonReader): Any? = when (variant) {
        // Variant 7 reads an object with importance, name and frames, skipping unknown keys; all
        // three are required. Other variants hand the reader to pb.b_2.a.
        7 -> {
            // Bit 0 records that importance was seen, because an int has no null to mark absence;
            // name and frames use null instead.
            var __missingProperties = 0
            var name: String? = null
            var frames: List<*>? = null
            var importance = 0
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "importance" -> {
                        importance = reader.nextInt()
                        __missingProperties = __missingProperties or (1 shl 0)
                    }
                    "name" -> {
                        name = reader.nextString()
                        name ?: run { throw NullPointerException("Null name") }
                    }
                    "frames" -> {
                        // Frames are read by pb.b_2.d with a new handler of variant 9, which falls
                        // to the default branch of this method.
                        frames = pb.b_2.d(reader, CameraMappingHandler(9))
                        frames ?: run { throw NullPointerException("Null frames") }
                    }
                    else -> reader.skipValue()
                }
            }

            reader.endObject()
            // Validation runs after endObject, so a malformed object fails in the reader first.
            // Example: {"name":"x"} yields "Missing required properties: importance frames".
            if (__missingProperties != 1 || name == null || frames == null) {
                var missingProperties : String
                run {
                    val sb: StringBuilder =
                        StringBuilder()
                    if (name == null) {
                        sb.append(" name")
                    }
                    if ((__missingProperties and (1 shl 0)) == 0) {
                        sb.append(" importance")
                    }
                    if (frames == null) {
                        sb.append(" frames")
                    }
                    missingProperties =
                        "Missing required properties:$sb"
                }
                throw IllegalStateException(missingProperties)
            }
            v0_2(importance, name, frames)
        }
        // Variant 8 needs baseAddress, size and name; uuid is optional and stays null when absent.
        8 -> {
            // Bit 0 marks baseAddress and bit 1 marks size, so a complete object leaves the mask
            // at 3.
            var __missingProperties = 0
            var name: String? = null
            var baseAddress: Long = 0
            var size: Long = 0
            var uuid: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "baseAddress" -> {
                        baseAddress = reader.nextLong()
                        __missingProperties = __missingProperties or (1 shl 0)
                    }
                    "size" -> {
                        size = reader.nextLong()
                        __missingProperties = __missingProperties or (1 shl 1)
                    }
                    "name" -> {
                        name = reader.nextString()
                        name ?: run { throw NullPointerException("Null name") }
                    }
                    "uuid" -> uuid = String(Base64.decode(reader.nextString(), 2), o2_2.a)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // The infix or binds tighter than !=, so this compares the mask with 3. Example: with
            // only size and name present the mask is 2, and the message is "Missing required
            // properties: baseAddress".
            if (__missingProperties != (1 shl 0) or (1 shl 1) || name == null) {
                var missingProperties : String
                run {
                    val sb: StringBuilder =
                        StringBuilder()
                    if ((__missingProperties and (1 shl 0)) == 0) {
                        sb.append(" baseAddress")
                    }
                    if ((__missingProperties and (1 shl 1)) == 0) {
                        sb.append(" size")
                    }
                    if (name == null) {
                        sb.append(" name")
                    }
                    missingProperties =
                        "Missing required properties:$sb"
                }
                throw IllegalStateException(missingProperties)
            }
            s0_2(name, baseAddress, size, uuid)
        }
        else -> pb.b_2.a(reader)
    }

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
                        id = t.entityId
                        title = t.title
                        houseId = t.houseId
                        imageUrl = t.eviPreviewUrl

                        // Local mode takes nodeId from entityId and passes the preview URL, stream
                        // URLs and extra data through CameraMappingUtils. Cloud mode instead sets
                        // dvrDepth, session timeout and favorite.
                        if (SslSocketFactoryProvider.settings.isLocalMode()) {
                            nodeId = t.entityId
                            imageUrl = CameraMappingUtils.preparePreviewUrl(t.eviPreviewUrl)
                            val streamUrls = t.streamUrl
                            // The return value is ignored; the same map object passed in is the
                            // one assigned to liveStreamUrls.
                            CameraMappingUtils.prepareStreamUrls(streamUrls)
                            liveStreamUrls = streamUrls
                            val extraData = t.extraData
                            CameraMappingUtils.prepareStreamSettings(extraData)
                            streamSettings = extraData
                        } else {
                            nodeId = t.nodeId
                            dvrDepth = t.dvrDepth
                            // Only one URL is kept, under the HD key, and HLS wins over RTMP; with
                            // neither key the map stays empty. Example: when both hls_url and
                            // rtmp_url are present, only the HLS URL is stored.
                            liveStreamUrls = HashMap<String, String?>().apply {
                                if (t.streamUrl.containsKey("hls_url")) {
                                    this[CameraStreamType.HD.name] = t.streamUrl["hls_url"]
                                } else if (t.streamUrl.containsKey("rtmp_url")) {
                                    this[CameraStreamType.HD.name] = t.streamUrl["rtmp_url"]
                                }
                            }
                            sessionTimeout = t.sessionTimeout
                            favorite = t.isFavorite
                        }
                        // These fields are copied in both modes.
                        platformType = t.platformType
                        primaryLocation = t.firstDeviceLocation
                        sdCardStatus = t.sdCardStatus
                        recordLocation = t.recordLocationStatus
                        rtmpStreamStatus = t.rtmpStatus
                        hlsStreamStatus = t.hlsStatus
                        abilities = t.abilityStateList
                        states = t.states
                        cameraDeviceStatus = t.deviceStatus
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
                            it.getAbility(ECameraAbility.CHANGE_DETECTION_ON_OFF.lowerName).value == "1"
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

    /**
     * Returns true only when the resolved current state is the very ResolvedState.DEFAULT
     * instance, compared by reference; the result does not depend on variant.
     */
    override fun e(): Boolean {
        ApplicationSmartHome.instance
        return StateResolver.resolve(StateProvider.current()) === ResolvedState.DEFAULT
    }

    /**
     * Passes the container to a static method of FirebaseSessionsRegistrar for variants 12 to 17,
     * or of TransportRegistrar for 24, 25 and any other variant, and returns its result unchanged.
     */
    override fun a(container: ComponentContainer): Any? {
        return when (variant) {

            12 -> FirebaseSessionsRegistrar.f(container)
            13 -> FirebaseSessionsRegistrar.e(container)
            14 -> FirebaseSessionsRegistrar.d(container)
            15 -> FirebaseSessionsRegistrar.c(container)
            16 -> FirebaseSessionsRegistrar.a(container)
            17 -> FirebaseSessionsRegistrar.b(container)
            24 -> TransportRegistrar.c(container)
            25 -> TransportRegistrar.b(container)
            else -> TransportRegistrar.a(container)
        }
    }


}
