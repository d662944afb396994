/*
 * Collects stateless helpers for camera and smart-home screens (the abstract callback base for
 * tree, thread and diff events that the shrinker merged in, a future's atomic helper, is left to
 * its library). The companion keeps the active house id in a volatile field that
 * only synchronized setters write, so any thread reads the latest value without locking. Other
 * helpers turn API models into UI models, parse stream timestamps, Vary headers and id strings,
 * and pick routes, icons and bundle arguments from status strings. Paste and drop handling runs
 * only below API 31 and goes through r0.m0_2 and ResponseHandler. The coroutine exception hand-off
 * that the shrinker also merged in here is left to kotlinx.coroutines (handleCoroutineException),
 * and OkHttp's cache key of a URL to OkHttp.
 */
package app.targetcache

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.TypedValue
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import api.connection.RoutePolicy
import app.camera.model.CameraRoom
import app.camera.settings.BaseActivity
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.camera2.StartPoint
import app.colorpicker.LineCrossItem
import app.colorpicker.PolygonItem
import app.session.LoginRouteResolver
import app.ui.binding.ViewStateHolder
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import org.xmlpull.v1.XmlPullParserException
import app.dashboard.HomeDevicesFragment
import settings.AppSettings
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.util.TreeSet
import java.util.stream.IntStream
import javax.net.ssl.SSLSocket

abstract class AppHelpers {
    companion object {
        /**
         * Written only through the synchronized setters below and read without a lock through
         * getActiveHouseIdOrNull, so volatile is what makes a new value visible to other threads.
         */
        @Volatile
        @JvmField
        var activeHouseId: String? = null

        @Volatile
        @JvmField
        var cachedAbility: ViewStateHolder? = null

        @Volatile
        @JvmField
        var cachedConfig: LoginRouteResolver? = null

        /** The stories screens' tracker, a new one from the screens module (SessionCallbacks 16) on each call. */
        @JvmStatic
        fun getAlternateCyberixService(): app.ui.support.HapticsHelper =
            org.koin.java.KoinJavaComponent.get(app.ui.support.HapticsHelper::class.java)

        /** The stories screens' connection over the local routing state, from the same module. */
        @JvmStatic
        fun getCyberixService(): app.ui.support.StoriesConnection =
            org.koin.java.KoinJavaComponent.get(app.ui.support.StoriesConnection::class.java)

        @Synchronized
        fun setActiveHouseId(houseId: String?) {
            // An empty id is stored as null, so callers never see "" as an active house.
            activeHouseId = houseId
                ?.takeIf(String::isNotEmpty)
        }

        @Synchronized
        fun clearActiveHouseId() {
            activeHouseId = null
        }

        fun toTrackedObjects(items: List<PolygonItem>): ArrayList<LineCrossItem> {
            // Output is ordered by ascending id whatever the input order, and each item gets its
            // own zeroed start and end points so later edits to one line do not move another.
            return items
                .sortedWith(compareBy(PolygonItem::id))
                .mapTo(arrayListOf()) { item ->
                    LineCrossItem(
                        id = item.id,
                        color = item.color,
                        innerColor = item.innerColor,
                        startPoint = PointF(0.0f, 0.0f),
                        endPoint = PointF(0.0f, 0.0f)
                    )
                }
        }

        fun toRoomEntries(rooms: List<Room>?): ArrayList<CameraRoom> {
            // A null list gives an empty result, and any null id, houseId or title becomes "", so
            // every CameraRoom has non-null strings.
            return (rooms ?: emptyList()).mapTo(arrayListOf()) { room ->
                CameraRoom(
                    id = room.id ?: "",
                    houseId = room.houseId ?: "",
                    title = room.title ?: ""
                )
            }
        }

        // Reads the 33-bit timestamp from the packet's adaptation field; -9223372036854775807 means unset.
        fun toCenter(apiStatus: RoutePolicy, houseId: String): TargetSource {
            // CLOUD_AND_LOCAL goes to local-house resolution only when houseId is "0"; with any
            // other id it falls to CLOUD, as do all policies not listed here.
            return when {
                apiStatus == RoutePolicy.CLOUD_ONLY -> TargetSource.CLOUD
                apiStatus == RoutePolicy.CLOUD_AND_LOCAL && houseId == "0" ->
                    TargetSource.RESOLVE_LOCAL_HOUSE

                apiStatus == RoutePolicy.LOCAL_ONLY -> TargetSource.LOCAL_CENTER
                else -> TargetSource.CLOUD
            }
        }

        fun getActiveHouseIdOrNull(): String? {
            return activeHouseId
        }

        // Collects the field names listed in all Vary headers.
        fun setSingleSpan(
            spannable: SpannableStringBuilder,
            span: Any,
            start: Int,
            end: Int
        ) {
            // Only spans of the same class with exactly this range and the EXCLUSIVE_EXCLUSIVE
            // flag are removed, so repeated calls replace the span and do not stack copies, while
            // overlapping or differently flagged spans stay.
            spannable.getSpans(start, end, span.javaClass)
                .forEach { existing ->
                    if (
                        spannable.getSpanStart(existing) == start &&
                        spannable.getSpanEnd(existing) == end &&
                        spannable.getSpanFlags(existing) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    ) {
                        spannable.removeSpan(existing)
                    }
                }

            spannable.setSpan(
                span,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * Yields UTF-16 code units, so a surrogate pair counts as two values, unlike
         * codePointsStream.
         */
        fun walk(text: CharSequence): IntStream = text
            .chars()

        @JvmStatic
        fun sendAbilityCommand(
            activity: BaseActivity,
            abilityName: String,
            value: String,
            onSuccess: () -> Unit,
            onFailure: () -> Unit
        ) {
            // The activity must be a CameraDetailsActivity; the cast throws ClassCastException for
            // any other BaseActivity.
            val abilities = listOf(abilityName to value)
            (activity as CameraDetailsActivity)
                .applyAbilities(abilities, onSuccess, onFailure)
        }

        /** Line crossing is on and detects persons, so it relies on person detection. */
        fun usesLineCrossing(settings: CameraSettings): Boolean =
            CameraStateRules.isLinecrossOn(settings) && isPersonClass(settings, "CHANGE_LINECROSS_CLASS")

        /** The perimeter is on and detects persons, so it relies on person detection. */
        fun usesPerimeter(settings: CameraSettings): Boolean =
            CameraStateRules.isPerimeterOn(settings) && isPersonClass(settings, "CHANGE_PERIMETER_CLASS")

        fun isPersonClass(settings: CameraSettings, state: String): Boolean {
            // Only the two class-change states are handled; any other state gives false at once
            // without reading settings.
            val key = when (state) {
                "CHANGE_LINECROSS_CLASS" -> "linecross_class"
                "CHANGE_PERIMETER_CLASS" -> "perimeter_class"
                else -> return false
            }
            // The ability is looked up by the lowercased state, for example
            // "change_linecross_class", and if its value is empty the stored state value under
            // "linecross_class" is used.
            val raw = settings
                .getAbility(state.lowercase())
                .currentValue
                .ifEmpty { settings.getStateValue(key) }

            // Only the exact, case-sensitive value "person" counts.
            return raw == "person"
        }

        fun toLongArray(value: Serializable?): LongArray? {
            // An IntArray is widened into a new LongArray, a LongArray is returned as the same
            // instance, and null or any other type gives null.
            if (value is IntArray) {
                val result = LongArray(value.size)
                for (i in value.indices) {
                    result[i] = value[i].toLong()
                }
                return result
            }
            if (value is LongArray) {
                return value
            }
            return null
        }

        fun startsWithBytes(value: ByteArray, header: ByteArray?): Boolean {
            // A null header or a value shorter than the header gives false, while an empty header
            // matches any value.
            if (header == null || value.size < header.size) {
                return false
            }

            return header.indices.all { index ->
                value[index] == header[index]
            }
        }

        @JvmStatic
        fun formatFileError(originalFile: File, newFile: File?, message: String): String {
            // For example "a.tmp", "a.txt" and "busy" give "a.tmp -> a.txt: busy", and the arrow
            // part is left out when newFile is null.
            val messageBuilder = StringBuilder(originalFile.toString())
            if (newFile != null) {
                messageBuilder.append(" -> ").append(newFile)
            }
            messageBuilder.append(": ").append(message)

            return messageBuilder.toString()
        }

        fun closeQuietly(closeable: FileInputStream?) {
            // A null stream is a no-op, RuntimeExceptions still propagate, and checked exceptions
            // from close, such as IOException, are swallowed.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (rethrown: RuntimeException) {
                    throw rethrown
                } catch (ignored: Exception) {
                }
            }
        }

        fun toHex(text: ByteArray): String {
            val sb = StringBuilder(text.size * 2)
            for (temp in text) {
                // Each byte becomes two lowercase digits, with negative bytes taken as unsigned:
                // -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", temp))
            }
            return sb.toString()
        }

        fun parseIdPair(input: String): Pair<Long, Long>? {
            // Only the first underscore splits the input: "12_34" gives (12, 34), while "_5", "12"
            // and "1_2_3" all give null because the left part is empty, no underscore is present,
            // or the right part is not a number.
            val underIndex = input.indexOf('_')
            if (underIndex <= 0) return null

            val left = input.substring(0, underIndex).toLongOrNull() ?: return null
            val right = input.substring(underIndex + 1).toLongOrNull() ?: return null

            return Pair(left, right)
        }

        fun resolveSource(link: String, startTime: String): StartPoint {
            // A non-empty link takes priority over the start time; with both empty the result is
            // NONE.
            if (link.isNotEmpty()) return StartPoint.FROM_LINK
            if (startTime.isNotEmpty()) return StartPoint.FROM_START_TIME
            return StartPoint.NONE

        }

        fun hasLinecrossPermission(settings: CameraSettings): Boolean {
            // The class lookup runs only when line crossing is on, because && short-circuits.
            return CameraStateRules.isLinecrossOn(settings) &&
                    isPersonClass(settings, "CHANGE_LINECROSS_CLASS")
        }

        fun hasPerimeterPermission(settings: CameraSettings): Boolean {
            return CameraStateRules.isPerimeterOn(settings) &&
                    isPersonClass(settings, "CHANGE_PERIMETER_CLASS")
        }

        fun disableRadioButtons(view: View) {
            // Radio buttons lose click and focus but stay enabled, other leaf views are left
            // alone, and groups are searched at every depth.
            if (view is RadioButton) {
                view.isClickable = false
                view.isFocusable = false
            } else if (view is ViewGroup) {
                for (i in 0..<view.childCount) {
                    disableRadioButtons(view.getChildAt(i))
                }
            }
        }

        /**
         * Null or any unrecognized state gets the briefcase icon.
         */
        @JvmStatic
        fun getStateIconRes(state: String?): Int = when (state) {
            "onHoliday" -> R.drawable.ic_map_geo_vacation
            "atHome" -> R.drawable.ic_building_house_with_man
            "alarmed" -> R.drawable.ic_security_shield_exclamation
            "idle" -> R.drawable.ic_security_shield_check_done
            "armed" -> R.drawable.ic_security_shield_keyhole
            "notAtHome" -> R.drawable.ic_building_house
            else -> R.drawable.ic_map_geo_briefcase
        }

        fun getRoomOrDeviceId(obj: Any): String = when (obj) {
            is Room -> obj.id
            else -> (obj as Device).deviceLocation[0]
        }


        /**
         * Yields whole code points, so a surrogate pair counts as one value, unlike walk.
         */
        fun codePointsStream(value: CharSequence): IntStream = value.codePoints()

        fun createHouseGroupFragment(
            rooms: ArrayList<Room>,
            initialPosition: Int
        ): HomeDevicesFragment {
            val fragment = HomeDevicesFragment()
            val bundle = Bundle()
            // The bundle gets its own copy of the list, so later changes to rooms do not reach the
            // fragment arguments.
            val updatedGroups = ArrayList(rooms)

            bundle.putParcelableArrayList("houseGroups", updatedGroups)

            // Position 0 maps to the FAVORITE_GROUP_POSITION marker when favorites are disabled;
            // any other position must be a valid index into rooms, or the lookup throws.
            if (initialPosition == 0 && !AppSettings.isFavoriteEnabled()) {
                bundle.putString("originGroupId", "FAVORITE_GROUP_POSITION")
            } else {
                bundle.putString("originGroupId", rooms[initialPosition].id)
            }

            fragment.arguments = bundle
            return fragment
        }
    }
}
