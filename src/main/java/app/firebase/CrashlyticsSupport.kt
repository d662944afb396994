/*
 * Gathers many small callback roles in one class; kind affects only toString. It parses settings
 * JSON with defaults, collapses repeated runs in stack traces, sends a binder call to the AppSet
 * service, wraps named component factories, and offers ByteString builders and a twelve-slot
 * statement binder in the companion. The methods keep no instance state, and the only shared value
 * is the mutable companion instance. Several interface methods are empty or return fixed values.
 */
package app.firebase

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import app.analytics.AnalyticsLogger
import okio.segmented.ByteString
import app.collections.ArrayUtils
import app.common.di.AppSetCallback
import app.common.di.AppSetClient
import app.common.di.AppSetServiceProxy
import app.common.di.EventHandlerAlias
import app.config.AppSettings
import app.digest.DigestUpdater
import app.eventing.EventHandler
import app.events.EventRecorder
import app.features.FeatureFlags
import app.function.Function
import app.hex.HexDigits
import app.lists.ListClearer
import app.logging.Provider
import app.modules.ErrorHandler
import app.modules.ModuleVersions
import app.reporting.FrameCollapser
import app.reporting.SessionSettings
import app.reporting.Settings
import app.resources.ResourceResolver
import app.settings.SettingsParser
import app.shared.DefaultProvider
import app.shared.ParcelWriter
import app.snapshot.cache.SnapshotEntity
import app.start.StartListener
import app.storage.ClosableResource
import app.tasks.TaskCompletion
import app.text.Charsets
import com.google.firebase.components.ComponentRegistrar
import com.google.gson.internal.ObjectConstructor
import org.json.JSONObject
import org.slf4j.ILoggerFactory
import runtime.ComponentInfo
import runtime.TaggedAction
import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class CrashlyticsSupport(val kind: Int) :
    ILoggerFactory,
    StartListener,
    ObjectConstructor<Any>,
    Function,
    SettingsParser,
    ResourceResolver,
    DigestUpdater,
    ErrorHandler,
    FrameCollapser,
    ListClearer,
    AnalyticsLogger,
    EventRecorder
{

    // The argument is ignored and kind is always 19.
    constructor(emptyFileProvider: EventHandlerAlias) : this(19)

    override fun onStart() {

    }

    // Writes the interface token, a non-null marker, an empty parcelable body and the callback
    // binder, then sends transaction code 1. readException rethrows any exception the remote side
    // reported, and the finally block recycles both parcels whether the call succeeds or fails.
    override fun accept(
        client: Any?,
        completion: Any?,
    ) {
        try {
            val appSetClient = client as AppSetClient
            val taskCompletion = completion as TaskCompletion
            val service = appSetClient.getService() as AppSetServiceProxy
            val callback = AppSetCallback(taskCompletion)
            val obtain = Parcel.obtain()
            obtain.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
            // Non-null marker followed by an empty parcelable body.
            obtain.writeInt(1)
            ParcelWriter.finishHeader(obtain, ParcelWriter.beginHeader(obtain, 20293))
            obtain.writeStrongBinder(callback)
            val obtain2 = Parcel.obtain()
            try {
                service.remote.transact(1, obtain, obtain2, 0)
                obtain2.readException()
            } finally {
                obtain.recycle()
                obtain2.recycle()
            }
        } catch (th: Throwable) {
            // Any failure, including a bad cast of client or completion, reaches the caller
            // unchanged.
            throw th
        }
    }

    // Identity mapping; kind 8 makes toString report it as IdentityFunction.
    override fun apply(input: Any?): Any? {
        return input
    }

    override fun parseSettings(
        eventHandler: EventHandler,
        json: JSONObject,
    ): Settings {
        // Every field except features is optional and falls back to the defaults shown, for
        // example 3600 seconds of cache duration.
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)

        val onDemandUploadRatePerMinute =
            json.optDouble("on_demand_upload_rate_per_minute", 10.0)
                .toDouble()
        val onDemandBackoffBase =
            json.optDouble("on_demand_backoff_base", 1.2).toDouble()
        val onDemandBackoffStepDuration =
            json.optInt("on_demand_backoff_step_duration_seconds", 60)

        val sessionObj =
            if (json.has("session")) json.getJSONObject("session") else JSONObject()
        val sessionSettings = SessionSettings(
            sessionObj.optInt("max_custom_exception_events", 8),
        )

        // Unlike session, features is required; getJSONObject throws JSONException when it is
        // missing.
        val featuresObj = json.getJSONObject("features")
        val featureSettings = FeatureFlags(
            featuresObj.optBoolean("collect_reports", true),
            featuresObj.optBoolean("collect_anrs", false),
            featuresObj.optBoolean("collect_build_ids", false),
        )

        val expiresAt =
            if (json.has("expires_at")) {
                json.optLong("expires_at")
            } else {
                // With no expires_at and cache_duration 3600, expiry is now plus 3,600,000 ms; an
                // explicit expires_at is used as given.
                System.currentTimeMillis() + (cacheDuration.toLong() * 1000L)
            }

        return Settings(
            expiresAt,
            sessionSettings,
            featureSettings,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDuration,
        )
    }

    override fun update(
        byteArray: ByteArray,
        value: Any?,
        digest: MessageDigest,
    ) {

    }

    override fun getLogText(): String? {
        return null
    }

    override fun getVersion(
        context: Context,
        name: String,
        flag: Boolean,
    ): Int {
        return ModuleVersions.query(context, name, flag)
    }

    override fun getLogger(name: String): Provider {
        return DefaultProvider.INSTANCE
    }

    override fun getVersion(
        context: Context,
        name: String,
    ): Int {
        return ModuleVersions.query(context, name)
    }

    @Suppress("UNCHECKED_CAST")
    override fun trimStackTrace(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        val stackTraceElements = HashMap<StackTraceElement, Int>()
        val elements = arrayOfNulls<StackTraceElement>(stackTrace.size)

        var sameCount = 1
        var updatedCount = 0
        var i = 0
        while (i < stackTrace.size) {
            val current = stackTrace[i]
            // Maps each frame to the index where it last started a block, so the candidate block
            // length is the distance back to it.
            val begin = stackTraceElements[current]
            var next = i
            var length = 0
            // A repeat is a block equal to the one that starts at the previous occurrence.
            var repeated = false
            if (begin != null) {
                length = i - begin
                // The repeat test only runs when the whole candidate block fits before the end of
                // the array.
                if (i + length <= stackTrace.size) {
                    var m = 0
                    while (true) {
                        if (m >= length) {
                            repeated = true
                            break
                        }

                        if (stackTrace[begin + m] != stackTrace[i + m]) {
                            break
                        }
                        m++
                    }
                }
            }

            if (repeated) {
                if (sameCount < 10) {
                    System.arraycopy(stackTrace, i, elements, updatedCount, length)
                    updatedCount += length
                    sameCount++
                }
                // Repeated blocks are skipped as a unit whether copied or not, so the loop resumes
                // after the block.
                next = i + length - 1
            } else {
                elements[updatedCount] = stackTrace[i]
                updatedCount++
                sameCount = 1
            }
            stackTraceElements.put(current, i)
            i = next + 1
        }

        val countArray = arrayOfNulls<StackTraceElement>(updatedCount)
        System.arraycopy(elements, 0, countArray, 0, updatedCount)
        // When nothing was removed, the original array is returned rather than a copy of the same
        // length.
        return if (updatedCount < stackTrace.size) countArray as Array<StackTraceElement> else stackTrace
    }

    override fun writeLog(timestamp: Long, message: String) {

    }

    override fun clear(toClear: Any?) {
        // Throws ClassCastException unless the argument is a MutableList.
        toClear as MutableList<*>
        toClear.clear()
    }

    override fun logEvent(bundle: Bundle?) {

        // Only writes a debug line when DEBUG is loggable for the tag; no event is recorded.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null,
            )
        }
    }

    override fun construct(): Any {
        // Returns a new, insertion-ordered map on every call.
        return LinkedHashMap<Any, Any>()
    }

    // Keeps the registrar's order. Components with a name are rebuilt with a TaggedAction that
    // holds the name and the original entry as factory; unnamed ones pass through unchanged.
    fun processComponents(componentRegistrar: ComponentRegistrar): List<ComponentInfo<*>> {
        val componentInfoList = ArrayList<ComponentInfo<*>>()
        val iterator = componentRegistrar.components.iterator()

        while (iterator.hasNext()) {
            var componentInfo = iterator.next()

            val name = componentInfo.name

            if (name != null) {
                val factoryCreator = TaggedAction(name, 5, componentInfo)

                componentInfo = ComponentInfo(
                    name,
                    componentInfo.interfaces,
                    componentInfo.dependencies,
                    componentInfo.instantiation,
                    componentInfo.type,
                    factoryCreator,
                    componentInfo.publishedEvents,
                )
            }
            componentInfoList.add(componentInfo)
        }

        return componentInfoList
    }

    override fun toString(): String {
        return when (this.kind) {
            8 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Shared, mutable and nullable; nothing here sets it.
         */
        var instance: CrashlyticsSupport? = null

        /**
         * value must be a SnapshotEntity. Slots 1 to 7 take all seven fields, and slots 8 to 12
         * repeat domain, backend, houseId, accountKey and updatedAtMs, so the statement must have
         * exactly those twelve placeholders in that order.
         */
        fun bindStatement(
            statement: ClosableResource,
            value: Any,
        ) {
            val analyticsDependency = value as SnapshotEntity
            statement.bindString(1, analyticsDependency.domain)
            statement.bindString(2, analyticsDependency.backend)
            statement.bindString(3, analyticsDependency.houseId)
            statement.bindString(4, analyticsDependency.accountKey)
            statement.bindLong(5, analyticsDependency.updatedAtMs)
            statement.bindString(6, analyticsDependency.payloadJson)
            statement.bindLong(7, analyticsDependency.savedAtMs)
            statement.bindString(8, analyticsDependency.domain)
            statement.bindString(9, analyticsDependency.backend)
            statement.bindString(10, analyticsDependency.houseId)
            statement.bindString(11, analyticsDependency.accountKey)
            statement.bindLong(12, analyticsDependency.updatedAtMs)
        }

        fun fromHex(str: String): ByteString {
            // An odd length cannot form whole bytes and is rejected before decoding.
            if (str.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $str")
            }
            val result = ByteArray(str.length / 2)
            for (i in result.indices) {
                val hexDigit1 = HexDigits.decode(str[i * 2])
                // The first digit of each pair is the high nibble; for example "1f" gives (1 shl
                // 4) + 15 = 31.
                result[i] = ((HexDigits.decode(str[i * 2 + 1]) + (hexDigit1 shl 4)).toByte())
            }
            return ByteString(result)
        }

        fun fromUtf8(str: String): ByteString {
            val data = str.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(data)
            // Keeps the source string on the result so that it need not be decoded again from the
            // bytes.
            byteString.utf8 = str
            return byteString
        }

        fun wrap(bs: ByteArray): ByteString {
            val size = bs.size
            // Checks and copies the range from 0 to the full size, so the whole array is always
            // taken.
            AppSettings.checkBounds(bs.size, 0, size)
            return ByteString(ArrayUtils.copyOfRange(bs, 0, size))
        }
    }
}
