/*
 * Collects stateless helpers for camera and smart-home screens, plus an abstract callback base for
 * tree, thread and diff events. The companion keeps the active house id in a volatile field that
 * only synchronized setters write, so any thread reads the latest value without locking. Other
 * helpers turn API models into UI models, parse stream timestamps, Vary headers and id strings,
 * and pick routes, icons and bundle arguments from status strings. Paste and drop handling runs
 * only below API 31 and goes through r0.m0_2 and ResponseHandler. Coroutine failures are forwarded
 * to app.camera.quality.AppHelpers when the context holds no FailureHandler.
 */
package app.targetcache

import app.util.HeaderBlock
import app.util.RequestUrl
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
import app.camera.util2.AlpnProvider
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.camera2.StartPoint
import app.colorpicker.LineCrossItem
import app.colorpicker.PolygonItem
import app.jobs.ByteReader
import app.session.LoginRouteResolver
import app.support.MultiplexCallback
import app.text2.DiffContext
import app.text2.ListenerNode
import app.text2.TreeNode
import app.ui.binding.ViewStateHolder
import app.ui2.EditTextView
import app.ui2.ResponseHandler
import d4.PropertyAdapter
import app.firebase.ByteStrings
import ih.ContextKey
import ih.CoroutineFailure
import handler.FailureHandler
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import org.xmlpull.v1.XmlPullParserException
import p.StateRecord
import r0.ContentInfoBuilder
import r0.ContentInfoBuilderCompat
import app.dashboard.HomeDevicesFragment
import ze.AppSettings
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.util.TreeSet
import java.util.stream.IntStream
import javax.net.ssl.SSLSocket

/**
 * Subclasses must implement the five tree and comparison callbacks; onTextCommitted and
 * onStateChanged default to doing nothing.
 */
abstract class AppHelpers {
    abstract fun onPrimaryChange(node: TreeNode, newRoot: TreeNode)

    abstract fun onThreadChange(node: TreeNode, lastThread: Thread)

    abstract fun onCompareDetailed(context: DiffContext, left: ListenerNode, right: ListenerNode): Boolean

    abstract fun onCompareValues(context: DiffContext, left: Any, right: Any): Boolean

    abstract fun onCompareNodes(context: DiffContext, left: TreeNode, right: TreeNode): Boolean

    open fun onTextCommitted(count: Int, text: CharSequence?) = Unit

    open fun onStateChanged(state: StateRecord) = Unit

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
                        colorArea = item.innerColor,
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
        fun parseTimestampAt(buffer: ByteReader, offset: Int, sampleRate: Int): Long {
            // The offset is skipped before any check, so the reader stays advanced even when the
            // unset value comes back.
            buffer.skip(offset)

            if (buffer.remaining() < 5) {
                return -9223372036854775807L
            }

            val headerBits = buffer.readInt()
            // Bit 0x800000 set in the header word makes the packet unusable here.
            if ((headerBits and 0x800000) != 0) {
                return -9223372036854775807L
            }

            // Bits 8 to 20 must equal sampleRate; for example the header 0x00010030 gives
            // (0x00010030 and 0x1FFF00) shr 8 = 0x100 = 256, and it also has bit 0x20 set, so
            // hasSize is true.
            val packedSampleRate = (headerBits and 0x001FFF00) shr 8
            if (packedSampleRate != sampleRate) {
                return -9223372036854775807L
            }

            val hasSize = (headerBits and 0x20) != 0

            return if (
                hasSize &&
                buffer.peekByte() >= 7 &&
                buffer.remaining() >= 7 &&
                (buffer.peekByte() and 0x10) == 0x10
            ) {
                // Six bytes are consumed, and the value is built from the first five: 8 + 8 + 8 +
                // 8 bits, plus the top bit of the fifth byte, gives the 33 bits.
                val bytes = ByteArray(6)
                buffer.readFully(bytes, 0, bytes.size)

                (bytes[0].toLong() and 0xFFL shl 25) or
                        (bytes[1].toLong() and 0xFFL shl 17) or
                        (bytes[2].toLong() and 0xFFL shl 9) or
                        (bytes[3].toLong() and 0xFFL shl 1) or
                        (bytes[4].toLong() and 0xFFL shr 7)
            } else {
                -9223372036854775807L
            }
        }

        @Throws(IOException::class)
        fun readStrictInt(value: oi.w_2): Int {
            try {
                val longValue = value.h()
                val trailer = value.y(Long.MAX_VALUE)

                // Negative values, values above Int.MAX_VALUE, and any non-empty trailer are all
                // rejected, and the error message joins the number with its trailer.
                if (longValue < 0L || longValue > Int.MAX_VALUE || trailer.isNotEmpty()) {
                    throw IOException("expected an int but was \"$longValue$trailer\"")
                }

                return longValue.toInt()
            } catch (error: NumberFormatException) {
                // A NumberFormatException is turned into an IOException with the same message, so
                // callers handle only one failure type.
                throw IOException(error.message)
            }
        }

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
        fun varyFields(headers: HeaderBlock): Set<String> {
            // The set is created only once a Vary header appears, so a block with no Vary header
            // returns the shared empty set.
            var result: MutableSet<String>? = null
            for (i in 0 until headers.size()) {
                if (!"Vary".equals(headers.name(i), ignoreCase = true)) {
                    continue
                }
                val value = headers.value(i)
                if (result == null) {
                    // Case-insensitive ordering merges "Accept" and "accept" into one entry, and
                    // the entries come back sorted.
                    result = TreeSet(String.CASE_INSENSITIVE_ORDER)
                }
                // A value like "Accept-Encoding, User-Agent" adds two trimmed names, and names
                // from several Vary headers are combined.
                for (field in value.split(',')) {
                    result.add(field.trim())
                }
            }
            return result ?: emptySet()
        }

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
                .value
                .ifEmpty { settings.getStateValue(key) }

            // Only the exact, case-sensitive value "person" counts.
            return raw == "person"
        }

        // Hex-encoded MD5 of the URL.
        fun cacheKey(url: RequestUrl): String {
            return ByteStrings.encodeUtf8(url.url).a("MD5").c()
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

        @Throws(XmlPullParserException::class)
        fun resolveType(
            outValue: TypedValue, format: PropertyAdapter?, defaultType: PropertyAdapter?,
            allowedTypeName: String?, currentTypeName: String?
        ): PropertyAdapter? {
            // In both accepted cases the result is defaultType: null format falls back to it, and
            // otherwise format is that same instance.
            if (format == null || format === defaultType) {
                return if (format == null) defaultType else format
            }

            // Any other format, including one equal to defaultType but not the same instance, is
            // rejected with both type names and the raw TypedValue data.
            throw XmlPullParserException(
                "Type is " + allowedTypeName
                        + " but found " + currentTypeName
                        + ": " + outValue.data
            )
        }

        fun loadAlpnProvider(): AlpnProvider? {
            // A version that parses as 9 or higher returns null; a string such as "1.8" fails
            // toInt, is ignored, and lets the lookup below go ahead.
            val jvmVersion = System.getProperty("java.specification.version", "unknown")
            try {
                val version = jvmVersion.toInt()
                if (version >= 9) {
                    return null
                }
            } catch (e: NumberFormatException) {
            }

            try {
                // A null class loader means the bootstrap loader, so the ALPN classes are found
                // only when they are on the boot classpath.
                val alpnClass = Class.forName(
                    "org.eclipse.jetty.alpn.ALPN",
                    true,
                    null
                ) as Class<*>

                val providerClass = Class.forName(
                    "org.eclipse.jetty.alpn.ALPN\$Provider",
                    true,
                    null
                ) as Class<*>

                val clientProviderClass = Class.forName(
                    "org.eclipse.jetty.alpn.ALPN\$ClientProvider",
                    true,
                    null
                ) as Class<*>

                val serverProviderClass = Class.forName(
                    "org.eclipse.jetty.alpn.ALPN\$ServerProvider",
                    true,
                    null
                ) as Class<*>

                // put, get and remove are resolved by their exact parameter types, and a missing
                // class or method gives null rather than an error.
                val putMethod = alpnClass.getMethod(
                    "put",
                    *arrayOf<Class<*>>(SSLSocket::class.java, providerClass)
                )
                val getMethod =
                    alpnClass.getMethod("get", *arrayOf<Class<*>>(SSLSocket::class.java))
                val removeMethod =
                    alpnClass.getMethod("remove", *arrayOf<Class<*>>(SSLSocket::class.java))

                return AlpnProvider(
                    putMethod,
                    getMethod,
                    removeMethod,
                    clientProviderClass,
                    serverProviderClass
                )
            } catch (e: ClassNotFoundException) {
                return null
            } catch (e: NoSuchMethodException) {
                return null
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
        fun getStateIconRes(state: String?): Int = when (state) {
            "onHoliday" -> R.drawable.ic_map_geo_vacation
            "atHome" -> R.drawable.ic_building_house_with_man
            "alarmed" -> R.drawable.ic_security_shield_exclamation
            "idle" -> R.drawable.ic_security_shield_check_done
            "armed" -> R.drawable.ic_security_shield_keyhole
            "notAtHome" -> R.drawable.ic_building_house
            else -> R.drawable.ic_map_geo_briefcase
        }

        fun handleCoroutineException(
            error: Throwable,
            coroutineContext: ng.j_2
        ) {
            // A CoroutineFailure is unwrapped to its cause, and the !! throws if that cause is
            // null.
            var throwable = if (error is CoroutineFailure) error.cause!! else error

            val handler: FailureHandler?
            try {
                handler = coroutineContext.o(ContextKey.Key) as FailureHandler?
            } catch (thrown: Throwable) {
                // If the lookup fails with a different throwable, the original is passed along
                // with a RuntimeException wrapper to com.bumptech.glide.c_2.c, and that wrapper is
                // what gets forwarded.
                if (throwable != thrown) {
                    val wrapped = RuntimeException("Exception while trying to handle coroutine exception", thrown)
                    com.bumptech.glide.c_2.c(wrapped, throwable)
                    throwable = wrapped
                }
                app.camera.quality.AppHelpers.handleCoroutineException(throwable, coroutineContext)
                return
            }

            // When a handler is present the method returns at once; the throwable is forwarded
            // only when no handler was found.
            if (handler != null) return
            app.camera.quality.AppHelpers.handleCoroutineException(throwable, coroutineContext)
        }

        fun handleDragReceive(editText: EditTextView, event: DragEvent): Boolean {
            // Returns false on API 31 and above, for drags that carry local state, and when
            // r0.m0_2.d gives null for the view.
            if (
                Build.VERSION.SDK_INT >= 31 ||
                event.getLocalState() != null ||
                r0.m0_2.d(editText) == null
            ) {
                return false
            }

            var context = editText.getContext()
            // Unwraps ContextWrapper layers until an Activity is found; if the chain ends first,
            // the cast below gives null.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    break
                }
                context = context.baseContext
            }
            val activity = context as? Activity

            if (activity == null) {
                Log.i(
                    "ReceiveContent",
                    "Can't handle drop: no activity: view=" + editText
                )

                return false
            }
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                return false
            }
            // Only a drop is handed to ResponseHandler; drag start and every other action report
            // the event as not consumed.
            if (event.getAction() == DragEvent.ACTION_DROP) {
                return ResponseHandler.handleDrop(event, editText, activity)
            }

            return false
        }

        fun handlePasteAction(editText: EditTextView, id: Int): Boolean {
            if (Build.VERSION.SDK_INT >= 31 || r0.m0_2.d(editText) == null) {
                return false
            }

            // Both paste ids return true even when the clipboard is missing or empty, so the menu
            // action counts as handled either way.
            if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
                val clipboard = editText.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = if (clipboard == null) null else clipboard.getPrimaryClip()
                if (clip != null && clip.getItemCount() > 0) {
                    val builder: ContentInfoBuilder =
                        if (Build.VERSION.SDK_INT >= 31) MultiplexCallback(clip, 1)
                        else ContentInfoBuilderCompat().also {
                            it.clip = clip
                            it.source = 1
                        }
                    // Source flags are 0 for a normal paste and 1 for pasteAsPlainText.
                    builder.setSourceFlags(if (id == android.R.id.paste) 0 else 1)
                    r0.m0_2.h(editText, builder.build())
                }

                return true
            }

            return false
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
