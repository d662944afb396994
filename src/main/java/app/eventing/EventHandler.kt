/*
 * Acts as one adapter object for many small interfaces, and its kind value only changes what
 * toString returns. It forwards EventBus log calls to the Android log, mapping java.util.logging
 * levels to Android priorities. It builds Typefaces from font descriptors opened through a
 * ContentResolver and picks the closest style. It fetches devices and houses by suspending on Rx
 * sources. Its companion holds OkHttp helpers for ALPN protocol lists, end-to-end header checks
 * and response body stripping.
 */
package app.eventing

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.os.SystemClock
import android.util.Log
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.rx2.awaitFirst
import androidx.core.provider.FontsContractCompat.FontInfo
import okhttp3.Protocol
import okhttp3.Response
import okio.Buffer
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi
import org.greenrobot.eventbus.Logger
import java.io.EOFException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.logging.Level

class EventHandler(val kind: Int) : Logger, ObjectConstructor<Any>, io.reactivex.functions.Action, io.reactivex.functions.Consumer<Any?> {

    constructor() : this(9) {
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Messages at Level.OFF are dropped, and the rest go out under the tag "EventBus" at the
     * priority that toAndroidPriority returns.
     */
    override fun log(grade: Level, s: String) {
        if (grade != Level.OFF) {
            Log.println(toAndroidPriority(grade), "EventBus", s)
        }
    }

    /**
     * The message and the thrown stack trace are joined with a newline so that they form a single
     * log entry.
     */
    override fun log(grade: Level, msg: String?, thrown: Throwable?) {
        if (grade != Level.OFF) {
            Log.println(toAndroidPriority(grade), "EventBus", "$msg\n${Log.getStackTraceString(thrown)}")
        }
    }

    override fun accept(paramObject: Any?) {
        // Any argument that is not a Throwable fails here with a ClassCastException.
        val error = paramObject as Throwable
        io.reactivex.plugins.RxJavaPlugins.onError(io.reactivex.exceptions.OnErrorNotImplementedException(error))
    }

    fun e() {
    }

    fun g(j: Int, paramObject: Any?) {
    }

    fun i() {
    }

    fun j(paramObject: Any?) {
    }

    fun l(bitmap: Bitmap, listener: Any?) {
    }

    fun scaleFactor(x: Float, y: Float): Float {
         return 1f
    }

    fun elapsedRealtime(): Long {
        // Elapsed realtime counts from boot, keeps counting through deep sleep and ignores
        // wall-clock changes, so differences between readings are safe to use as durations.
        return SystemClock.elapsedRealtime()
    }

    override fun construct(): Any {
        return LinkedTreeMap<Any, Any>()
    }

    fun create(): Any {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is only rewrapped
            // as an unchecked one.
            return MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * For example, local 0 and remote 0 give 0, local 4 and remote 2 give -1, and 2 and 4 give 1.
     */
    fun selectModule(context: Context, moduleId: String, versions: com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions): com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult {
        val result = com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult()
        result.localVersion = versions.zza(context, moduleId)
        result.remoteVersion = versions.zzb(context, moduleId, true)
        // 0 when neither version is present, -1 when the first one is at least as high, else 1
        result.selection = if (result.localVersion == 0 && result.remoteVersion == 0) 0 else if (result.localVersion >= result.remoteVersion) -1 else 1
        return result
    }


    fun get(): Any {
        // Each call creates a new single-thread executor, so separate results never share a worker
        // thread.
        return Executors.newSingleThreadExecutor()
    }

    override fun run() {
    }

    fun createTypeface(
        context: Context,
        families: List<Array<FontInfo>>,
        style: Int
    ): Typeface? {
        val contentResolver = context.contentResolver

        // An empty families list throws at families[0], and the catch below turns that into a null
        // result, as it does for any other failure.
        try {
            // Build the first family
            val firstFamily = buildFontFamily(families[0], contentResolver)
                ?: return null

            // The fallbacks keep the order of the list, and a family whose fonts all fail to open
            // is skipped without any notice.
            val customFallbackBuilder = Typeface.CustomFallbackBuilder(firstFamily)

            // Add all remaining families as fallbacks
            for (i in 1 until families.size) {
                buildFontFamily(families[i], contentResolver)?.let {
                    customFallbackBuilder.addCustomFallback(it)
                }
            }

            // The requested style is matched only against the first family's fonts.
            return customFallbackBuilder
                .setStyle(findBestFont(firstFamily, style).style)
                .build()
        } catch (e: Exception) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e)
        }
        return null
    }

    suspend fun getDevice(deviceId:String, relationId:String):Device {
        val api = ApiServiceClient(0).getDeviceByController(deviceId, relationId, null)
        // awaitFirst suspends until the source emits, and it throws if the source completes with
        // no item or fails.
        val device = api.awaitFirst()
        device.getProperties()
        return device
    }

     suspend fun getHouses(mode:ClientMode): Any {
        // ACTIVE mode uses the no-argument constructor, and every other mode is passed to the
        // HouseApi constructor.
        val houseApi = if(mode== ClientMode.ACTIVE) { HouseApi() } else { HouseApi(mode) }
        val api = houseApi.getHousesInfo()
        val list = api.awaitFirst()
        return list
    }

    override fun toString():String{
        return when (kind) {
            7 -> "EmptyAction"
            else -> super.toString()
        }
    }

    companion object {

        @JvmStatic
        fun stripBody(response: Response?): Response? {
            // A null response stays null, and a response without a body is returned as it is
            // rather than rebuilt.
            if (response?.body != null) {
                return response.newBuilder().body(null).build()
            }
            return response
        }

        @JvmStatic
        fun alpnProtocolNames(protocols: List<Protocol>): ArrayList<String> {
            // Names come from Protocol.toString, so [HTTP_1_0, HTTP_1_1, HTTP_2] becomes
            // ["http/1.1", "h2"].
            return protocols
                .filter { it != Protocol.HTTP_1_0 }
                .mapTo(ArrayList()) { it.toString() }
        }

        // Each protocol name is written as a length byte followed by its UTF-8 bytes
        @JvmStatic
        @Throws(EOFException::class)
        fun concatLengthPrefixed(protocols: List<Protocol>): ByteArray {
            val result = Buffer()
            for (protocol in alpnProtocolNames(protocols)) {
                // A single length byte limits each name to 255 bytes, and length counts chars,
                // which equals the byte count only for ASCII names. For example, [HTTP_1_1,
                // HTTP_2] yields 8 "http/1.1" 2 "h2".
                result.writeByte(protocol.length)
                result.writeUtf8(protocol)
            }
            // Reading the full size drains the buffer into a new array.
            return result.readByteArray(result.size)
        }

        @JvmStatic
        fun findBestFont(family: FontFamily, style: Int): Font {
            // Bit 1 selects weight 700 over 400 and bit 2 selects an italic slant, so style 3
            // targets bold italic.
            val target = FontStyle(if ((style and 1) != 0) 700 else 400, if ((style and 2) != 0) 1 else 0)
            // A FontFamily always holds at least one font because its builder starts from one, so
            // index 0 exists.
            var best = family.getFont(0)
            var bestDistance = styleDistance(target, best.style)
            for (i in 1 until family.size) {
                val font = family.getFont(i)
                val distance = styleDistance(target, font.style)
                // The comparison is strict, so on a tie the font with the lower index wins.
                if (distance < bestDistance) {
                    best = font
                    bestDistance = distance
                }
            }
            return best
        }

        @JvmStatic
        fun buildFontFamily(fonts: Array<FontInfo>, resolver: ContentResolver): FontFamily? {
            var builder: FontFamily.Builder? = null
            for (info in fonts) {
                try {
                    // A missing descriptor skips this entry, and use closes the descriptor once
                    // the Font has been built.
                    val descriptor = resolver.openFileDescriptor(info.uri, "r", null) ?: continue
                    descriptor.use {
                        val font = Font.Builder(it).setWeight(info.weight).setSlant(if (info.isItalic) 1 else 0)
                            .setTtcIndex(info.ttcIndex).build()
                        val current = builder
                        // The first font that opens successfully seeds the builder, and later
                        // fonts are added to it.
                        if (current == null) {
                            builder = FontFamily.Builder(font)
                        } else {
                            current.addFont(font)
                        }
                    }
                } catch (e: IOException) {
                    Log.w("TypefaceCompatApi29Impl", "Font load failed", e)
                }
            }
            // The result is null when no font in the array could be opened.
            return builder?.build()
        }

        @JvmStatic
        fun styleDistance(style: FontStyle, other: FontStyle): Int {
            // Each 100 of weight difference counts 1 after integer division, and a slant mismatch
            // adds 2. For example, target 700 upright against 400 italic gives 3 + 2 = 5.
            return Math.abs(style.weight - other.weight) / 100 + (if (style.slant == other.slant) 0 else 2)
        }

        @JvmStatic
        fun isAndroid(): Boolean {
            // Android runtimes, ART included, report "Dalvik" as the VM name.
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        @JvmStatic
        fun isEndToEnd(name: String?): Boolean {
            // The names are the HTTP/1.1 hop-by-hop headers, compared without regard to case, and
            // a null name counts as end-to-end.
            return !"Connection".equals(name, ignoreCase = true) && !"Keep-Alive".equals(name, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(name, ignoreCase = true) && !"Proxy-Authorization".equals(name, ignoreCase = true)
                    && !"TE".equals(name, ignoreCase = true) && !"Trailers".equals(name, ignoreCase = true)
                    && !"Transfer-Encoding".equals(name, ignoreCase = true) && !"Upgrade".equals(name, ignoreCase = true)
        }

        @JvmStatic
        fun toAndroidPriority(grade: Level): Int {
            // Below 500 (FINE and lower) maps to VERBOSE, 500 to 799 (FINE, CONFIG) to DEBUG, 800
            // to 899 (INFO) to INFO, 900 to 999 (WARNING) to WARN, and 1000 and up (SEVERE) to
            // ERROR.
            val value = grade.intValue()
            if (value < 800) {
                if (value < 500) {
                    return 2
                }
                return 3
            }
            if (value < 900) {
                return 4
            }
            if (value < 1000) {
                return 5
            }
            return 6
        }
    }
}
