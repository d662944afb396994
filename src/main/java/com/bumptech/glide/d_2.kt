/*
 * Static helpers for camera, device-setup and drawing screens, grouped in a companion object. They
 * cover planar geometry that decides whether moving one polygon vertex keeps the outline free of
 * crossings, and mappers from recording modes, update states, houses, setup stages and camera data
 * to resource ids or UI models. They also include small stream, array and bit utilities. The
 * geometry check builds on crossProduct for side tests, arePointsEqual for tolerant equality, the
 * two on-segment tests and distance. getFlowConfig builds stage lists, passes them through
 * buildStatusResources, and getFlowStepValue reads the result.
 */
package com.bumptech.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import app.media.BottomSheets as SheetHelpers
import app.camera2.ArchiveCameraFacts
import app.camera2.BitrateLevel
import app.camera2.CameraScreenFacts
import app.camera2.LoadedCamera
import app.camera2.RecordKey
import app.camera2.RecordingMode
import app.camera2.StorageKind
import app.camera2.StreamQuality
import app.common.snackbar.hasFragmentOfType
import app.dashboard.BuyDeviceBottomSheet
import app.adapter.DeviceFilter
import devices.model.DeviceProtocol
import helpers.AppHelpers
import house.ShellHouse
import app.camera3.StageSpec
import app.camera.util.toCameraSettings
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CacheModeState
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.HouseInfo
import app.form.state.PlatformVersionCheck
import app.smarthome.mapping.StageConfig
import app.devicegroup2.ResultMapper
import app.ui.widgets.BottomSheetFragment
import app.wizard.flow.SetupStage
import app.update.AbsentValue
import app.update.Unavailable
import app.update.Unknown
import app.update.UpdateStatus
import app.camera.webrtc.CameraWire
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Abstract base whose only instance member is an overridable onFailure; its default body ignores
 * the error, so subclasses override it only when they need to react.
 */
abstract class d_2 {
    open fun onFailure(error: Throwable) {}

    companion object {
        /**
         * Returns true when putting newNext at vertex idx, with newP as the start of the new edge,
         * keeps the polygon free of crossings and near-touches. Polygons with fewer than three
         * points always pass. Four checks run in order and the first failure returns false. They
         * test the segment [newP, newNext] against edges away from idx, the clearance of newNext
         * from other vertices, and the clearance of other vertices from the segment. Last, they
         * test every edge pair of the polygon after the swap. The 0.02 clearance is in the points'
         * own units.
         */
        @JvmStatic
        fun isValidPolygonReplacement(polygon: ArrayList<PointF>, idx: Int, newP: PointF, newNext: PointF): Boolean {
            val n = polygon.size
            if (n < 3) return true

            // Cross products or coordinates within this tolerance count as zero, so nearly
            // collinear or coincident points are not treated as crossings.
            val EPS = 1e-6f

            // 1) Рёбра i->i+1 vs [newP, newNext]
            for (i in 0 until n) {
                val j = (i + 1) % n
                // Edges that start or end at the replaced vertex are skipped; they are the edges
                // being replaced and would always meet the new segment at a shared point.
                if (i == idx || j == idx) continue
                val a = polygon[i]; val b = polygon[j]
                // An edge sharing an endpoint with the new segment is not tested, because edges
                // meeting at a common vertex are allowed.
                if (arePointsEqual(newP, a) || arePointsEqual(newP, b) ||
                    arePointsEqual(newNext, a) || arePointsEqual(newNext, b)) continue

                // d1 and d2 tell on which side of edge a-b each end of the new segment lies; d3
                // and d4 tell the same for a and b against the new segment.
                val d1 = crossProduct(a, b, newP)
                val d2 = crossProduct(a, b, newNext)
                val d3 = crossProduct(newP, newNext, a)
                val d4 = crossProduct(newP, newNext, b)
                // A proper crossing needs strictly opposite signs, beyond EPS, in both pairs.
                // Example: a=(0,0), b=(1,0), newP=(0.5,-1), newNext=(0.5,1) give d1=1, d2=-1,
                // d3=-1, d4=1, so the method returns false.
                val properIntersection = ((d1 > EPS && d2 < -EPS) || (d1 < -EPS && d2 > EPS)) &&
                        ((d3 > EPS && d4 < -EPS) || (d3 < -EPS && d4 > EPS))
                // Collinear overlaps escape the sign test because one product is near zero. In
                // that case an endpoint lying strictly inside the other segment still counts as
                // contact, while touching only at the ends does not.
                val colinearTouch = (abs(d1) <= EPS && isPointOnSegmentInterior(a, b, newP)) ||
                        (abs(d2) <= EPS && isPointOnSegmentInterior(a, b, newNext)) ||
                        (abs(d3) <= EPS && isPointOnSegmentInterior(newP, newNext, a)) ||
                        (abs(d4) <= EPS && isPointOnSegmentInterior(newP, newNext, b))
                if (properIntersection || colinearTouch) return false
            }

            // 2) newNext не должен быть слишком близко к другим вершинам
            for (i in 0 until n) {
                // Only the replaced vertex is exempt; every other vertex, its neighbours included,
                // must stay at least 0.02 from the new position.
                if (i == idx) continue
                val p = polygon[i]
                if (distance(newNext, p) < 0.02f) return false
            }

            // 3) Другие вершины не должны лежать слишком близко к отрезку [newP, newNext]
            for (i in 0 until n) {
                if (i == idx) continue
                val p = polygon[i]
                val dx = newNext.x - newP.x
                val dy = newNext.y - newP.y
                // A zero-length segment is just a point, so the plain distance to newP is used,
                // which also avoids dividing by zero below.
                val dist = if (dx == 0f && dy == 0f) {
                    distance(p, newP)
                } else {
                    // Проекция точки на отрезок, ограниченная его концами
                    val t = (((p.y - newP.y) * dy + (p.x - newP.x) * dx) / (dy * dy + dx * dx)).coerceIn(0f, 1f)
                    // t is the projection parameter clamped to [0,1], so the nearest point is
                    // newP, newNext or a point between them. Example: newP=(0,0), newNext=(1,0),
                    // p=(2,0.01) gives t=2 clamped to 1, and a distance from (1,0) of about
                    // 1.00005, which passes.
                    distance(p, PointF(dx * t + newP.x, t * dy + newP.y))
                }
                if (dist < 0.02f) return false
            }

            // 4) Проверка «после замены» — строим виртуальный полигон и проверяем,
            //    что его рёбра не пересекаются друг с другом.
            if (polygon.size < 3) return true
            // Copy of the polygon with idx moved to newNext, built from new PointF objects, so the
            // check writes nothing back to the caller's list or points.
            val virtual = ArrayList<PointF>(polygon.size)
            for (i in polygon.indices) {
                val v = if (i == idx) PointF(newNext.x, newNext.y) else PointF(polygon[i].x, polygon[i].y)
                virtual.add(v)
            }

            // проверяем рёбра в virtual на пересечения (другие рёбра)
            val m = virtual.size
            // With three vertices every pair of edges shares a vertex, so self-intersection can
            // only occur from four vertices up.
            if (m >= 4) {
                for (i in 0 until m) {
                    val i2 = (i + 1) % m
                    val a1 = virtual[i]; val a2 = virtual[i2]
                    // Starting j at i+2 skips the edge that follows edge i, and the j2 == i test
                    // skips the edge that wraps round to precede it. As a result, each
                    // non-adjacent pair is tested once.
                    for (j in i + 2 until m) {
                        val j2 = (j + 1) % m
                        if (j2 == i) continue
                        val b1 = virtual[j]; val b2 = virtual[j2]
                        if (arePointsEqual(a1, b1) || arePointsEqual(a1, b2) || arePointsEqual(a2, b1) || arePointsEqual(a2, b2)) continue

                        val d1 = crossProduct(b1, b2, a1)
                        val d2 = crossProduct(b1, b2, a2)
                        val d3 = crossProduct(a1, a2, b1)
                        val d4 = crossProduct(a1, a2, b2)

                        val properIntersection = ((d1 > EPS && d2 < -EPS) || (d1 < -EPS && d2 > EPS)) &&
                                ((d3 > EPS && d4 < -EPS) || (d3 < -EPS && d4 > EPS))
                        // Here isPointOnSegment, a bounding-box test, is used; the near-zero
                        // product has already shown the point is on the line.
                        val colinearTouch = (abs(d1) <= EPS && isPointOnSegment(b1, b2, a1)) ||
                                (abs(d2) <= EPS && isPointOnSegment(b1, b2, a2)) ||
                                (abs(d3) <= EPS && isPointOnSegment(a1, a2, b1)) ||
                                (abs(d4) <= EPS && isPointOnSegment(a1, a2, b2))
                        if (properIntersection || colinearTouch) return false
                    }
                }
            }

            return true
        }

        /**
         * Accepts 0 and the listed codes. 32768 is accepted only from API R, and 32783 only above
         * Q, which is also R or newer. Every other value is rejected.
         */
        @JvmStatic
        fun isSupportedCapability(capability: Int): Boolean = when (capability) {
            15, 255, 33023 -> true
            32768 -> {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            }
            32783 -> {
                Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            }
            else -> capability == 0
        }

        /**
         * Linear search over BitrateLevel entries by exact, case-sensitive wireValue; returns null
         * when no entry matches.
         */
        @JvmStatic
        fun findByName(name: String): BitrateLevel? = BitrateLevel.entries.firstOrNull { it.wireValue == name }

        /**
         * Tests p against the bounding box of s1-s2 shrunk by EPS, with both endpoints excluded.
         * Collinearity is not checked here, so callers pass points already known to be on the
         * line. Vertical and horizontal segments get their own branches because their box has zero
         * width or height, and the general strict test could then never succeed.
         */
        @JvmStatic
        fun isPointOnSegment(s1: PointF, s2: PointF, p: PointF): Boolean {
            val EPS = 1e-6f
            if (arePointsEqual(p, s1) || arePointsEqual(p, s2)) return false
            val minX = min(s1.x, s2.x); val maxX = max(s1.x, s2.x)
            val minY = min(s1.y, s2.y); val maxY = max(s1.y, s2.y)
            return when {
                abs(maxX - minX) < EPS -> p.y > minY + EPS && p.y < maxY - EPS && abs(p.x - minX) < EPS
                abs(maxY - minY) < EPS -> p.x > minX + EPS && p.x < maxX - EPS && abs(p.y - minY) < EPS
                else -> p.x > minX + EPS && p.x < maxX - EPS && p.y > minY + EPS && p.y < maxY - EPS
            }
        }

        /**
         * Finds p's parameter t along s1-s2 from the axis with the larger extent and accepts only
         * t strictly between 0 and 1, with margins. A segment shorter than EPS on both axes gives
         * false. Collinearity is assumed, not checked. Example: s1=(0,0), s2=(4,1), p=(2,0.5)
         * gives t=0.5, so the result is true.
         */
        @JvmStatic
        fun isPointOnSegmentInterior(s1: PointF, s2: PointF, p: PointF): Boolean {
            val EPS = 1e-6f
            if (arePointsEqual(p, s1) || arePointsEqual(p, s2)) return false
            val dx = s2.x - s1.x; val dy = s2.y - s1.y
            val t = if (abs(dx) > abs(dy)) (p.x - s1.x) / dx else if (abs(dy) > EPS) (p.y - s1.y) / dy else return false
            return t > EPS && t < 0.999999f
        }

        /**
         * Splits the cell id into date and time offset, and wraps them in a RecordKey whose third
         * field is null; returns null when splitting fails.
         */
        @JvmStatic
        fun parseCellId(cellId: String): RecordKey? {
            val (date, timeOffset) = AppHelpers.splitCellId(cellId) ?: return null
            return RecordKey(date, timeOffset, null)
        }

        /**
         * Reads the stream to its end into memory. available() only sizes the first buffer, with a
         * floor of 8192, and does not limit how much is read. The stream is left open.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readStreamToBytes(inputStream: InputStream): ByteArray {
            val outputStream = ByteArrayOutputStream(max(8192, inputStream.available()))
            copyStream(inputStream, outputStream)
            return outputStream.toByteArray()
        }

        /**
         * Chooses the status with the lowest enum ordinal. It finds the lowest Unavailable by
         * reason kind and the lowest Unknown by pendingFor, then compares the two, and a tie goes
         * to Unavailable. Nulls and other status types are ignored. With neither kind present,
         * AbsentValue is returned. Example: Unavailable kind ordinal 1 against Unknown ordinal 0
         * returns the Unknown.
         */
        @JvmStatic
        fun pickLowestPriority(states: List<UpdateStatus?>): UpdateStatus {
            val unavailables = states.filterIsInstance<Unavailable>()
            val lowestUnavailable = unavailables.minByOrNull { it.reason.kind().ordinal }

            val unknowns = states.filterIsInstance<Unknown>()
            val lowestUnknown = unknowns.minByOrNull { it.pendingFor.ordinal }

            return when {
                lowestUnavailable == null -> lowestUnknown ?: AbsentValue
                lowestUnknown == null -> lowestUnavailable
                lowestUnavailable.reason.kind().ordinal <= lowestUnknown.pendingFor.ordinal -> lowestUnavailable
                else -> lowestUnknown
            }
        }

        /**
         * Local and cloud variants of a mode share one title. Without audio, continuous modes use
         * the without-events title, and continuous-plus-event modes fall back to the plain
         * continuous title.
         */
        @JvmStatic
        fun getDvrModeTitleRes(mode: RecordingMode, hasAudio: Boolean): Int = when (mode) {
            RecordingMode.OFF -> R.string.feature_camera_dvr_mode_off
            RecordingMode.CONT, RecordingMode.CLOUD_CONT -> if (hasAudio) R.string.feature_camera_cont_short else R.string.cont_without_events
            RecordingMode.EVENT, RecordingMode.CLOUD_EVENT -> R.string.feature_camera_event_short
            RecordingMode.CONT_EVENT, RecordingMode.CLOUD_CONT_EVENT -> if (hasAudio) R.string.feature_camera_cont_event_short else R.string.feature_camera_cont_short
            RecordingMode.UNKNOWN -> R.string.feature_camera_status_unknown
        }

        /**
         * Returns early if any BottomSheetFragment is already in the child manager, so a second
         * sheet is never stacked on top. Otherwise it shows the buy-device sheet, and its
         * view-destroyed callback is forwarded to ResultMapper(3).
         */
        @JvmStatic
        fun showBuyDeviceSheet(fragment: Fragment) {
            val fm = fragment.childFragmentManager
            if (fm.hasFragmentOfType(BottomSheetFragment::class.java)) return
            SheetHelpers
                .newSheetFragment(BuyDeviceBottomSheet(), fragment.getString(R.string.empty_state_buy_device), true, false, false).apply {
                    onViewDestroyedCallback = { ResultMapper(3).invoke(it) }
                }
                .show(fragment.childFragmentManager, BuyDeviceBottomSheet::class.java.name)
        }

        /**
         * Moves the top shift bits of v to the low end. Kotlin uses only the low 5 bits of a shift
         * count, so for shift 0, v ushr 32 would return v unchanged. The mask, -shift shr 31, is
         * zero in that case and all ones for 1..31, so the result becomes 0 instead. Example:
         * v=0xF0000000, shift=4 gives 0xF.
         */
        @JvmStatic
        fun unsignedShiftMask(v: Int, shift: Int): Int = (v ushr (32 - shift)) and (-shift shr 31)

        /**
         * Builds the loaded-camera model in one pass over CameraCommon. A missing id or title
         * becomes an empty string, and a missing cache mode gives resource id 0 for both its text
         * and its description. online and offline are compared separately, so both are false for
         * any other status. A missing mic or speaker state becomes an empty string.
         */
        @JvmStatic
        fun toCameraUiState(common: CameraCommon, isTablet: Boolean): LoadedCamera {
            val cameraWire = CameraWire(common)
            val cameraFacts = CameraScreenFacts(
                id = common.id.orEmpty(),
                title = common.title.orEmpty(),
                online = common.getDeviceStatus() == DeviceStatus.ONLINE,
                offline = common.getDeviceStatus() == DeviceStatus.OFFLINE,
                enabled = common.isCameraOn(),
                favorite = common.isFavorite,
                twoWayAudio = common.getState("audio_two_way") == "1",
                sdMounted = common.getSdStatus() == SDStatus.MOUNTED,
                recordModeKnown = common.getCacheMode() != null && common.getCacheMode() != CacheModeState.UNKNOWN,
                recordModeTextRes = common.getCacheMode()?.getText(PlatformVersionCheck.isVersion24Supported()) ?: 0,
                recordModeDescriptionRes = common.getCacheMode()?.descriptionRes ?: 0,
                initialPatrolSpotSet = common.patrolSpots.stream().anyMatch(DeviceFilter(13)),
                finalPatrolSpotSet = common.patrolSpots.stream().anyMatch(DeviceFilter(14)),
                personDetectionOn = common.isPersonDetectionOn,
                stateValues = listOf("mic_on_off", "spk_on_off").associateWith { common.getState(it) ?: "" },
            )
            // Archive source is SD when the camera records locally, otherwise EVI; the download
            // and delete flags come from separate abilities.
            val archive = ArchiveCameraFacts(
                source = if (common.isRecordingLocally()) StorageKind.SD else StorageKind.EVI,
                allowsSdDownload = common.hasAbility(ECameraAbility.DOWNLOAD_VIDEO_FROM_SD.state),
                allowsSdDelete = common.hasAbility(ECameraAbility.DELETE_VIDEO_FROM_SD.state),
            )

            // Quality change is offered when the camera has the stream-quality ability, or when
            // the device settings report isSlApi and the camera can change main resolution. The
            // current quality is parsed from that ability's current value, which may be null.
            return LoadedCamera(
                reload = isTablet,
                camera = cameraWire,
                facts = cameraFacts,
                archive = archive,
                settings = common.toCameraSettings(),
                changeQualityAvailable = common.hasAbility(ECameraAbility.CHANGE_STREAM_QUALITY.name) ||
                        (SslSocketFactoryProvider.deviceSettings.isSlApi() && common.hasAbility(ECameraAbility.CHANGE_MAIN_RESOLUTION.name)),
                quality = StreamQuality.parse(common.getAbility(ECameraAbility.CHANGE_STREAM_QUALITY.lowerName)?.currentValue),
            )
        }

        /** The camera details screen's state for [common]; callers name it T. */
        @JvmStatic
        fun T(common: CameraCommon, isTablet: Boolean): pure.CameraUiState =
            pure.CameraUiState(toCameraUiState(common, isTablet))

        /** The house selector's summary of [house]; callers name it U. */
        @JvmStatic
        fun U(house: HouseInfo): ShellHouse = house.toHouseSummary()

        /**
         * Copies four HouseInfo fields into ShellHouse; the cloud id and the request id come from
         * two different source fields.
         */
        @JvmStatic
        fun HouseInfo.toHouseSummary() = ShellHouse(
            cloudId = houseIdCloud,
            requestId = houseId,
            title = title,
            isLocalPlatform = isLocalPlatformHouse,
        )

        /**
         * Turns a stage list into a StageConfig. It makes one title resource per stage in order
         * and passes progress values and timeouts through unchanged. The last array has one error
         * title per stage plus a trailing generic error, so it is always one entry longer than the
         * titles.
         */
        @JvmStatic
        fun buildStatusResources(stages: StageSpec): StageConfig {
            val stageList = stages.stages
            val config = StageConfig(
                stageList.map {
                    when(it) {
                        SetupStage.CONNECTING -> R.string.connect_to_platform
                        SetupStage.UPDATING -> R.string.device_update
                        SetupStage.SETUP -> R.string.device_setup
                    }
                }.toIntArray(),
                stages.progressValues,
                stages.timeoutMs,
                (stageList.map { when(it) {
                    SetupStage.CONNECTING -> R.string.device_adding_error_platform
                    SetupStage.UPDATING -> R.string.device_adding_error_update
                    SetupStage.SETUP -> R.string.device_adding_error_setup
                } } + R.string.device_adding_error).toIntArray()
            )
            return config
        }

        /**
         * Copies gravity, size and all six insets of the layer at index from one LayerDrawable to
         * the other; the layer's drawable itself is not copied. These LayerDrawable methods need
         * API 23 or newer.
         */
        @JvmStatic
        fun copyLayerAttributes(from: LayerDrawable, to: LayerDrawable, index: Int) {
            to.setLayerGravity(index, from.getLayerGravity(index))
            to.setLayerWidth(index, from.getLayerWidth(index))
            to.setLayerHeight(index, from.getLayerHeight(index))
            to.setLayerInsetLeft(index, from.getLayerInsetLeft(index))
            to.setLayerInsetRight(index, from.getLayerInsetRight(index))
            to.setLayerInsetTop(index, from.getLayerInsetTop(index))
            to.setLayerInsetBottom(index, from.getLayerInsetBottom(index))
            to.setLayerInsetStart(index, from.getLayerInsetStart(index))
            to.setLayerInsetEnd(index, from.getLayerInsetEnd(index))
        }

        /**
         * Uses hours as both the plural count and the format argument, then drops the first two
         * characters when the text is longer than two; shorter text is returned whole.
         */
        @JvmStatic
        fun formatDayDuration(hours: Int, resources: Resources): String {
            val fullText = resources.getQuantityString(R.plurals.feature_camera_duration_day, hours, hours)
            return if (fullText.length > 2) fullText.substring(2) else fullText
        }

        /**
         * Both coordinates must differ by less than 1e-6; every geometry check uses this, so
         * points that close count as one vertex.
         */
        @JvmStatic
        fun arePointsEqual(p1: PointF, p2: PointF): Boolean {
            val EPS = 1e-6f
            return abs(p1.x - p2.x) < EPS && abs(p1.y - p2.y) < EPS
        }

        /**
         * Throws IllegalArgumentException unless until is greater than from, so equal bounds are
         * rejected too; the range is half-open.
         */
        @JvmStatic
        fun requireNonEmptyRange(from: Int, until: Int) {
            require(until > from) { "Random range is empty: [$from, $until)." }
        }

        /**
         * Copies min(source.size, newLength) values and leaves any extra tail at 0f. Example: a
         * source of 3 with newLength 5 gives the 3 values, then two zeros. A negative length
         * throws.
         */
        @JvmStatic
        fun copyFloatArray(newLength: Int, source: FloatArray): FloatArray {
            if (newLength < 0) throw IllegalArgumentException()
            val newArray = FloatArray(newLength)
            System.arraycopy(source, 0, newArray, 0, min(source.size, newLength))
            return newArray
        }

        /**
         * Copies in 8192-byte chunks until read returns a negative value and returns the total
         * number of bytes. A read of 0 simply loops again. Neither stream is flushed or closed
         * here.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream): Long {
            var bytesCopied: Long = 0
            val buffer = ByteArray(8192)
            var bytes = input.read(buffer)
            while (bytes >= 0) {
                output.write(buffer, 0, bytes)
                bytesCopied += bytes
                bytes = input.read(buffer)
            }
            return bytesCopied
        }

        /**
         * Signed cross product of (pointP minus lineP1) with the line direction. Its sign tells
         * which side of the line the point is on, and zero means collinear. Example: line
         * (0,0)->(1,0) and point (0,1) give 0*0 - 1*1 = -1.
         */
        @JvmStatic
        fun crossProduct(lineP1: PointF, lineP2: PointF, pointP: PointF): Float {
            return (pointP.x - lineP1.x) * (lineP2.y - lineP1.y) - (pointP.y - lineP1.y) * (lineP2.x - lineP1.x)
        }

        /**
         * Walks the view tree depth-first and makes only RadioButtons non-clickable and
         * non-focusable. Other leaf views are left unchanged.
         */
        @JvmStatic
        fun disableClicksRecursively(view: View) {
            when (view) {
                is RadioButton -> {
                    view.isClickable = false
                    view.isFocusable = false
                }
                is ViewGroup -> {
                    for (i in 0 until view.childCount) {
                        val child = view.getChildAt(i)
                        disableClicksRecursively(child)
                    }
                }
            }
        }

        @JvmStatic
        fun distance(p1: PointF, p2: PointF): Float {
            val dx = p2.x - p1.x
            val dy = p2.y - p1.y
            return kotlin.math.sqrt(dx * dx + dy * dy)
        }

        /**
         * Reads the error-title array of the protocol's flow. An index outside it, negative
         * included, gets the last entry: with three entries, index 5 and index -1 both return
         * entry 2. An empty array throws NoSuchElementException.
         */
        @JvmStatic
        fun getFlowStepValue(flowType: DeviceProtocol, stepIndex: Int): Int {
            val values = getFlowConfig(flowType).errorTitles
            return when {
                stepIndex in values.indices -> values[stepIndex]
                values.isEmpty() -> throw NoSuchElementException("Array is empty.")
                else -> values[values.size - 1]
            }
        }

        /**
         * Joins the camera id and the cell id with a pipe to form one key.
         */
        @JvmStatic
        fun buildCameraRecordKey(cameraId: String, recordKeyCellId: String): String = "$cameraId|$recordKeyCellId"

        /**
         * Index of the highest set bit. Example: 10 has 28 leading zeros, giving 3. Zero gives -1,
         * and any negative input gives 31.
         */
        @JvmStatic
        fun floorLog2(i: Int) = 31 - i.countLeadingZeroBits()

        /**
         * Picks one of three stage orders from two protocol flags. Connecting always comes first
         * with a 120000 ms timeout, only the updating stage gets 600000 ms, and the last stage
         * always reaches progress 95. isConfiguringBeforeUpdating matters only when
         * hasUpdatingStage is true.
         */
        @JvmStatic
        fun getFlowConfig(flowType: DeviceProtocol): StageConfig {
            val stages: StageSpec
            if (flowType.hasUpdatingStage && flowType.isConfiguringBeforeUpdating) {
                stages = StageSpec(
                    listOf(SetupStage.CONNECTING, SetupStage.SETUP, SetupStage.UPDATING),
                    intArrayOf(50, 80, 95),
                    longArrayOf(120000, 120000, 600000),
                )
            } else if (flowType.hasUpdatingStage) {
                stages = StageSpec(
                    listOf(SetupStage.CONNECTING, SetupStage.UPDATING, SetupStage.SETUP),
                    intArrayOf(50, 80, 95),
                    longArrayOf(120000, 600000, 120000),
                )
            } else {
                stages = StageSpec(
                    listOf(SetupStage.CONNECTING, SetupStage.SETUP),
                    intArrayOf(50, 95),
                    longArrayOf(120000, 120000),
                )
            }
            return buildStatusResources(stages)
        }

        /**
         * Formats the current time with the default zone's short name ('z') and takes the text
         * after 'GMT' as the offset, or '00:00' when there is none. It returns the first table key
         * whose label contains that text, or an empty string if none does. Example: 'GMT+03:00'
         * gives '+03:00', which matches the Moscow label and returns 'Europe/Moscow'.
         */
        @JvmStatic
        fun getLocalizedTimeZoneName(): String {
            val gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
            val gmtDate = gmtCalendar.time
            val timeZoneId = SimpleDateFormat("z", Locale.getDefault()).format(gmtDate)
            val timeZone =
                if (!TextUtils.isEmpty(timeZoneId) && timeZoneId.contains("GMT")) {
                    // For 'GMT+03:00' the split yields an empty first piece and '+03:00'. If
                    // nothing follows GMT, the trailing empty piece is dropped and getOrElse
                    // supplies '00:00'.
                    timeZoneId.split("GMT".toRegex()).dropLastWhile { it.isEmpty() }.getOrElse(1) { "00:00" }
                } else {
                    "00:00"
                }
            // ArrayMap iterates in key-hash order, not insertion order, so 'first match' below
            // follows that order.
            val timeZoneNames = androidx.collection.ArrayMap<String, String>()
            timeZoneNames["Europe/Paris"] = "(UTC+01:00) Париж"
            timeZoneNames["Europe/Kaliningrad"] = "(UTC+02:00) Калининград"
            timeZoneNames["Europe/Moscow"] = "(UTC+03:00) Москва"
            timeZoneNames["Europe/Samara"] = "(UTC+04:00) Самара"
            timeZoneNames["Asia/Yekaterinburg"] = "(UTC+05:00) Екатеринбург"
            timeZoneNames["Asia/Omsk"] = "(UTC+06:00) Омск"
            timeZoneNames["Asia/Krasnoyarsk"] = "(UTC+07:00) Новосибирск"
            timeZoneNames["Asia/Irkutsk"] = "(UTC+08:00) Иркутск"
            timeZoneNames["Asia/Yakutsk"] = "(UTC+09:00) Якутск"
            timeZoneNames["Asia/Vladivostok"] = "(UTC+10:00) Владивосток"
            timeZoneNames["Asia/Magadan"] = "(UTC+11:00) Магадан"
            timeZoneNames["Asia/Kamchatka"] = "(UTC+12:00) Камчатка"
            timeZoneNames["Pacific/Enderbury"] = "(UTC+13:00) Эндербери"
            timeZoneNames["Pacific/Kiritimati"] = "(UTC+14:00) Кирибати"
            timeZoneNames["Atlantic/Cape_Verde"] = "(UTC-01:00) Кабо-Верде"
            timeZoneNames["America/Godthab"] = "(UTC-02:00) Нуук"
            timeZoneNames["Canada/Atlantic"] = "(UTC-03:00) Атлантическая Канада"
            timeZoneNames["America/Santiago"] = "(UTC-04:00) Сантьяго"
            timeZoneNames["America/Chicago"] = "(UTC-05:00) Чикаго"
            timeZoneNames["America/Guatemala"] = "(UTC-06:00) Гватемала"
            timeZoneNames["America/Los_Angeles"] = "(UTC-07:00) Лос-Анджелес"
            timeZoneNames["US/Alaska"] = "(UTC-08:00) Аляска"
            timeZoneNames["US/Aleutian"] = "(UTC-09:00) Алеутские острова"
            timeZoneNames["Pacific/Honolulu"] = "(UTC-10:00) Гонолулу"
            timeZoneNames["US/Samoa"] = "(UTC-11:00) Самоа"

            try {
                for (tzName in timeZoneNames.keys) {
                    if (timeZoneNames[tzName]!!.contains(timeZone)) {
                        return tzName
                    }
                }
            } catch (ignored: NullPointerException) {
            }
            return ""
        }

        /**
         * UNKNOWN returns 0 rather than a drawable. Continuous-plus-event modes use the shuffle
         * icon only when audio is present, otherwise the plain video icon.
         */
        @JvmStatic
        fun getDvrIconRes(mode: RecordingMode, hasAudio: Boolean): Int = when (mode) {
            RecordingMode.OFF -> R.drawable.ic_cctv_video_slash
            RecordingMode.CONT, RecordingMode.CLOUD_CONT -> R.drawable.ic_cctv_video
            RecordingMode.EVENT, RecordingMode.CLOUD_EVENT -> R.drawable.ic_cctv_move
            RecordingMode.CONT_EVENT, RecordingMode.CLOUD_CONT_EVENT -> if (hasAudio) R.drawable.ic_arrow_chevron_shuffle else R.drawable.ic_cctv_video
            RecordingMode.UNKNOWN -> 0
        }

        /**
         * Unlike the title and icon, the hint ignores audio; UNKNOWN returns 0.
         */
        @JvmStatic
        fun getDvrHintRes(mode: RecordingMode): Int = when (mode) {
            RecordingMode.OFF -> R.string.feature_camera_dvr_off_hint
            RecordingMode.CONT, RecordingMode.CLOUD_CONT -> R.string.feature_camera_cont_hint
            RecordingMode.EVENT, RecordingMode.CLOUD_EVENT -> R.string.feature_camera_event_hint
            RecordingMode.CONT_EVENT, RecordingMode.CLOUD_CONT_EVENT -> R.string.feature_camera_cont_event_hint
            RecordingMode.UNKNOWN -> 0
        }

        /**
         * True when bit 15 (0x8000) is set. Example: 0x8001 gives true and 0x7FFF gives false.
         */
        @JvmStatic
        fun Int.hasExtendedFlag(): Boolean = (this and 0x8000) != 0
    }
}
