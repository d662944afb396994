/*
 * Each interface method switches on the kind value fixed at construction, so one instance behaves
 * differently depending on how it was built. Kind 7 answers subtitle MIME-type queries (h, i, j),
 * and kind 21 rejects the f, l and q calls; most other overrides are no-ops or return their input.
 * encodeMessage chooses a branch by kind (11, 10, 9, else) that reads input through an od.b_2
 * context and writes codewords back through it, using encodeChar, finishEncoding, encodeTriplet
 * and decodeQuad as helpers. Separate methods map failed HTTP calls and throwables to
 * ApiRuntimeException subtypes or AuthFailureReason values, and store server URLs in the
 * ServerPreferences returned by getPreferences.
 */
package app.smarthome.subtitles

import android.text.TextUtils
import app.auth3.AuthErrorBody
import app.auth3.AuthFlow
import app.auth3.JsonFields
import app.network2.SslSocketFactoryProvider
import app.push.ServerPreferences
import app.text.StringUtils
import app.util2.SharedHelpers
import auth.AdminRestricted
import auth.AlreadyRegistered
import auth.AuthFailureReason
import auth.Conflict
import auth.EmailProhibited
import auth.Forbidden
import auth.InvalidCredentials
import auth.InvalidEmail
import auth.NetworkFailure
import auth.NotAllowed
import auth.NotFound
import auth.Rejected
import auth.TemporarilyBlocked
import auth.TooManyAttempts
import auth.UnknownFailure
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import guard.GuardHeaderItem
import host.HouseHost
import java.io.IOException
import java.net.MalformedURLException
import java.nio.charset.StandardCharsets
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.iotapi.entity.alert.AlertErrorCode
import org.cyberix.android.iotapi.entity.alert.AlertErrorResponse
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.net.ApiFaultEight
import org.cyberix.android.iotapi.net.ApiFaultEleven
import org.cyberix.android.iotapi.net.ApiFaultFive
import org.cyberix.android.iotapi.net.ApiFaultFour
import org.cyberix.android.iotapi.net.ApiFaultNine
import org.cyberix.android.iotapi.net.ApiFaultOne
import org.cyberix.android.iotapi.net.ApiFaultSeven
import org.cyberix.android.iotapi.net.ApiFaultSix
import org.cyberix.android.iotapi.net.ApiFaultTen
import org.cyberix.android.iotapi.net.ApiFaultThree
import org.cyberix.android.iotapi.net.ApiFaultTwelve
import org.cyberix.android.iotapi.net.ApiFaultTwo
import org.cyberix.android.iotapi.net.ApiRuntimeException
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.CloudApiClient
import org.cyberix.android.iotapi.net.IoFailureException
import org.cyberix.android.iotapi.net.OperationType
import org.cyberix.android.iotapi.net.PlainApiClient

/**
 * Implements many interfaces at once; every override that depends on kind reads it on each call,
 * so a single instance answers only for the kind it was constructed with.
 */
open class SmartHomeHandler(val kind: Int) :
    ze.c_2,
    n4.f2_2,
    o3.h,
    LoadCallback,
    GuardHeaderItem,
    r0.r_2,
    r2.g_2,
    r2.p_2,
    HouseHost,
    n6.a_2 {

    /**
     * Always produces kind 15, which takes the default branch of every when in this class,
     * including the fall-through branch of encodeMessage.
     */
    constructor(client: CloudApiClient) : this(15)

    /**
     * Returns -1 for kind 3 and returns l unchanged for every other kind.
     */
    override fun g(l: Long): Long {
        return when (kind) {
            3 -> -1L // 0xFFFFFFFFFFFFFFFF
            else -> l
        }
    }

    private fun discard(subtitleBuffer: r2.y_2) {}

    /**
     * Only kind 21 throws; every other kind accepts the buffer and does nothing.
     */
    override fun f(subtitleBuffer: r2.y_2) {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return
        }
    }

    override fun onError() {}

    override fun onScrollLimit(first: Int, second: Int, third: Int, flag: Boolean) {}

    override fun onScrollProgress(first: Int, second: Int, third: Int, fourth: Int) {}

    override fun b() {}

    override fun e(): Boolean {
        return true
    }

    override fun a(l: Long): Long {
        return l
    }

    override fun d() {}

    /**
     * printStackTrace writes the trace to standard error; the error is not rethrown or mapped.
     */
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Only kind 7 reports support, and only for these nine MIME strings. Every other kind returns
     * false for every format. i and j throw for any type missing here, so all three lists must
     * stay in step.
     */
    override fun h(format: q1.q_2): Boolean {
        when (kind) {
            7 -> {
                val mimeType = format.n
                return "text/x-ssa" == mimeType || "text/vtt" == mimeType || "application/x-mp4-vtt" == mimeType ||
                        "application/x-subrip" == mimeType || "application/x-quicktime-tx3g" == mimeType || "application/pgs" == mimeType ||
                        "application/vobsub" == mimeType || "application/dvbsubs" == mimeType || "application/ttml+xml" == mimeType
            }
            else -> return false
        }
    }

    /**
     * For kind 7, returns 2 for dvbsubs, pgs, mp4-vtt, tx3g and vobsub, and 1 for vtt, ssa, subrip
     * and ttml. Every other kind returns 1 without reading the format.
     */
    override fun i(format: q1.q_2): Int {
        when (kind) {
            7 -> {
                val mimeType = format.n
                when (mimeType) {
                    "application/dvbsubs", "application/pgs", "application/x-mp4-vtt", "application/x-quicktime-tx3g", "application/vobsub" -> return 2
                    "text/vtt", "text/x-ssa", "application/x-subrip", "application/ttml+xml" -> return 1
                }
                // Reached only for a MIME type that h reports as unsupported.
                throw IllegalArgumentException("Unsupported MIME type: $mimeType")
            }
            else -> return 1
        }
    }

    /**
     * Builds a new parser object for every call. format.q is passed to the dvbsubs, tx3g, ssa and
     * vobsub constructors. r3.b_2 is built without arguments for pgs and with that data for
     * vobsub. Kinds other than 7 always throw, even for types h would accept.
     */
    override fun j(format: q1.q_2): o3.i {
        when (kind) {
            7 -> {
                val mimeType = format.n
                val initializationData = format.q
                when (mimeType) {
                    "application/dvbsubs" -> return q3.h(initializationData)
                    "application/pgs" -> return r3.b_2()
                    "application/x-mp4-vtt" -> return r2.v_2(1)
                    "text/vtt" -> return RemoteControlAdapter(21)
                    "application/x-quicktime-tx3g" -> return v3.a_2(initializationData)
                    "text/x-ssa" -> return s3.a_2(initializationData)
                    "application/vobsub" -> return r3.b_2(initializationData)
                    "application/x-subrip" -> return t3.a_2()
                    "application/ttml+xml" -> return u3.e_2()
                }
                throw IllegalArgumentException("Unsupported MIME type: $mimeType")
            }
            else -> throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
        }
    }

    override fun l() {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return
        }
    }

    /**
     * Non-21 kinds return a new r2.m_2 for every call and ignore id and type.
     */
    override fun q(id: Int, type: Int): r2.f0_2 {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return r2.m_2()
        }
    }

    override fun c(disposable: bf.b_2) {}

    /**
     * Returns a new s5.e0_2 on every call, whatever the kind.
     */
    override fun create(): Any {
        return s5.e0_2()
    }

    override fun k() {}

    private fun clearState() {}

    /**
     * The order of the checks decides the result. A 504 is mapped to ApiFaultTen only for
     * MUTATION; for other operations it falls through to body parsing. A 404 or 500 is mapped
     * before the body is read. Example: status 400 with a body whose findErrorCode is
     * DEVICE_OFFLINE gives ApiFaultTwo, and a body that does not parse gives ApiFaultTwelve.
     */
    open fun parseResponseError(response: retrofit2.Response<*>, operation: OperationType): ApiRuntimeException {
        val raw = response.a
        val statusCode = raw.d
        if (statusCode == 504 && operation == OperationType.MUTATION) {
            return ApiFaultTen()
        }
        if (statusCode == 404) {
            return ApiFaultEight()
        }
        if (statusCode == 500) {
            return ApiFaultFive()
        }
        var alertErrorResponse: AlertErrorResponse? = null
        // The body is parsed only when raw.h() is false; otherwise alertErrorResponse stays null
        // and the result is ApiFaultTwelve.
        if (!raw.h()) {
            val body = response.c
            if (body != null) {
                val json = body.n()
                val flag = CloudApiClient.DEFAULT_FLAG
                try {
                    // A JsonSyntaxException is swallowed, which leaves alertErrorResponse null, so
                    // malformed JSON ends in the ApiFaultTwelve fallback.
                    alertErrorResponse = Gson().fromJson(json, AlertErrorResponse::class.java)
                } catch (e: JsonSyntaxException) {
                }
            }
        }
        if (alertErrorResponse != null) {
            // A null code also falls through to ApiFaultTwelve.
            val code = alertErrorResponse.findErrorCode()
            if (code != null) {
                // Because this when is used as an expression, it must cover every AlertErrorCode
                // constant; adding a constant to that enum requires a new branch here.
                return when (code) {
                    AlertErrorCode.DEVICE_OFFLINE -> ApiFaultTwo()
                    AlertErrorCode.ALERT_LIMIT_EXCEEDED -> ApiFaultSix()
                    AlertErrorCode.DUPLICATE_NOTIFY -> ApiFaultFour()
                    AlertErrorCode.DUPLICATE_ALARM -> ApiFaultThree()
                    AlertErrorCode.DATE_IN_THE_PAST -> PlainApiClient()
                    AlertErrorCode.DATE_TOO_FAR_IN_FUTURE -> ApiFaultOne()
                    AlertErrorCode.TEXT_LENGTH_LIMIT_EXCEEDED -> ApiFaultEleven()
                }
            }
        }
        return ApiFaultTwelve()
    }

    /**
     * Already mapped exceptions are returned unchanged, so mapping the same error twice gives the
     * same object. The remaining checks run in a fixed order: wrapped HTTP response,
     * IoFailureException, then any IOException. Anything else becomes ApiFaultTwelve.
     */
    open fun mapError(error: Throwable, operation: OperationType): ApiRuntimeException {
        if (error is ApiRuntimeException) {
            return error
        }
        if (error is cr.o_2) {
            // An HTTP error without a response body object cannot be parsed and becomes
            // ApiFaultTwelve.
            val errorResponse = error.b ?: return ApiFaultTwelve()
            return parseResponseError(errorResponse, operation)
        }
        // This test comes before the general IOException test, so it decides the result for an
        // IoFailureException in every case.
        if (error is IoFailureException) {
            return ApiFaultEight()
        }
        val isIoError = error is IOException
        var alertErrorResponse: AlertErrorResponse? = null
        val ioError = if (isIoError) error as IOException else null
        // The exception message itself is tried as JSON. A message that parses gives ApiFaultNine
        // even during LOAD, which takes precedence over ApiFaultSeven below.
        if (ioError != null) {
            val message = ioError.message
            if (message != null) {
                val flag = CloudApiClient.DEFAULT_FLAG
                try {
                    alertErrorResponse = Gson().fromJson(message, AlertErrorResponse::class.java)
                } catch (e: JsonSyntaxException) {
                }
            }
        }
        if (alertErrorResponse != null) {
            return ApiFaultNine()
        }
        // Example: a plain IOException with a non-JSON message gives ApiFaultSeven for LOAD and
        // ApiFaultNine for any other operation.
        if (isIoError && operation == OperationType.LOAD) {
            return ApiFaultSeven()
        }
        if (isIoError) {
            return ApiFaultNine()
        }
        return ApiFaultTwelve()
    }

    open fun addCustomServerUrl(url: String?) {
        val preferences = getPreferences()
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty returns true for null, so the non-null assertion runs only on a
            // non-empty string.
            var serverUrl = url!!
            if (!serverUrl.startsWith("http")) {
                serverUrl = "https://$serverUrl"
            }
            // The default server is never stored among the custom ones
            if ("https://smarthome.example" != serverUrl) {
                // add is called on the list that getCustomServerUrls returns, so the list has to
                // be mutable.
                val list = preferences.getCustomServerUrls()
                if (!list.contains(serverUrl)) {
                    list.add(serverUrl)
                    preferences.authPrefs.edit().putString("custom_server_urls", Gson().toJson(list))
                        .apply()
                }
            }
        }
    }

    open fun setServerUrl(url: String) {
        val preferences = getPreferences()
        if (TextUtils.isEmpty(url)) {
            throw MalformedURLException("setUserServerUrl is empty!")
        } else if (!ServerPreferences.isValidUrl(url)) {
            throw MalformedURLException("error")
        } else {
            val serverUrl = if (!url.startsWith("http")) "https://$url" else url
            preferences.clearRemoteServerUrl()
            StringUtils.putString(preferences.authPrefs, "server_url", serverUrl)
        }
    }

    /**
     * Suspends until awaitFirst delivers the first response. A non-success response is only
     * logged, with the property name and the status field response.a.d; the caller gets no
     * exception and no result.
     */
    open suspend fun changeDeviceProperty2(houseId: String?, deviceId: String?, propertyName: String?, value: DevicePropertyValue?) {
        val request = ApiServiceClient(0).changeDeviceProperty(houseId, deviceId, propertyName, value)
        val response = SharedHelpers.awaitFirst(request)
        if (!response.a.h()) {
            timber.log.Timber.w("changeProperty failed: %s (%s)", propertyName, response.a.d)
        }
    }

    /**
     * Reads characters from the context through context.a() and advances context.d as they are
     * consumed. Output is written through context.c and context.d(char). context.e is set to 0
     * when a branch gives up its mode, and context.f is set to null when characters are stepped
     * back for re-reading.
     */
    open fun encodeMessage(context: od.b_2) {
        when (kind) {
            // Each character becomes one or more base-40 values in sb, and every three values
            // later pack into two output characters. Example: with 7 pending values, needed is (7
            // / 3) * 2 = 4 characters. context.c(total) is called before context.f.b is read, so
            // remaining is measured against that projected length.
            11 -> {
                val sb = StringBuilder()
                while (context.b()) {
                    val c = context.a()
                    context.d++
                    var rollbackCount = encodeChar(c, sb)
                    val needed = (sb.length / 3) * 2
                    val total = context.c.length + needed
                    context.c(total)
                    val remaining = context.f.b - total
                    // This block runs only when the last input character has just been consumed.
                    // The loop then ends here, before the mode check below.
                    if (!context.b()) {
                        // Step back over characters that cannot be completed at the end of the symbol
                        val sb2 = StringBuilder()
                        // Example: 8 pending values leave 8 % 3 = 2. Unless exactly 2 spaces
                        // remain, the last character's values are removed and context.d steps
                        // back, so that character is read again in a later step.
                        if (sb.length % 3 == 2 && remaining != 2) {
                            sb.delete(sb.length - rollbackCount, sb.length)
                            context.d--
                            rollbackCount = encodeChar(context.a(), sb2)
                            context.f = null
                        }
                        while (sb.length % 3 == 1 && (rollbackCount > 3 || remaining != 1)) {
                            sb.delete(sb.length - rollbackCount, sb.length)
                            context.d--
                            rollbackCount = encodeChar(context.a(), sb2)
                            context.f = null
                        }
                        break
                    }
                    // The mode is checked only on a triplet boundary, so no triplet is split. If
                    // od.h.m suggests a mode other than getBlockSize(), context.e is reset and the
                    // loop stops.
                    if (sb.length % 3 == 0 && od.h.m(
                            context.a,
                            context.d,
                            getBlockSize()
                        ) != getBlockSize()
                    ) {
                        context.e = 0
                        break
                    }
                }
                finishEncoding(context, sb)
                return
            }
            // Index 0 is kept as a placeholder for the length field. Raw characters are collected
            // until the input ends or od.h.m no longer returns 5.
            10 -> {
                val sb2 = StringBuilder()
                sb2.append('\u0000')
                while (context.b()) {
                    sb2.append(context.a())
                    context.d++
                    if (od.h.m(context.a, context.d, 5) != 5) {
                        context.e = 0
                        break
                    }
                }
                // The placeholder is not counted in dataCount; length counts it once.
                val dataCount = sb2.length - 1
                val length = context.c.length + dataCount + 1
                context.c(length)
                val hasRoom = (context.f.b - length) > 0
                // The length field is written only when more input follows or space is left over;
                // otherwise the placeholder keeps value 0.
                if (context.b() || hasRoom) {
                    // Length field: one byte up to 249, two bytes up to 1555
                    if (dataCount <= 249) {
                        sb2.setCharAt(0, dataCount.toChar())
                    } else if (dataCount <= 1555) {
                        // Example: dataCount 300 gives a first value of 300 / 250 + 249 = 250 and
                        // a second value of 300 % 250 = 50; the maximum 1555 gives 255 and 55.
                        sb2.setCharAt(0, (dataCount / 250 + 249).toChar())
                        sb2.insert(1, (dataCount % 250).toChar())
                    } else {
                        throw IllegalStateException("Message length not in valid ranges: $dataCount")
                    }
                }
                val length2 = sb2.length
                var i = 0
                while (i < length2) {
                    val charAt = sb2[i]
                    // Example: with context.c.length 4 the offset is (5 * 149) % 255 + 1 = 236. A
                    // value of 10 becomes 246, while a value of 20 gives 256 and wraps to 0. The
                    // offset is recomputed from context.c.length on every iteration.
                    var randomized = ((context.c.length + 1) * 149) % 255 + 1 + charAt.code
                    if (randomized > 255) {
                        randomized -= 256
                    }
                    context.d(randomized.toChar())
                    i++
                }
                return
            }
            9 -> {
                val str = context.a
                val position = context.d
                val length3 = str.length
                var position2 = position
                // Counts how many consecutive characters from context.d satisfy od.h.f; only the
                // first two are consumed in this call.
                while (position2 < length3 && od.h.f(str[position2])) {
                    position2++
                }
                if (position2 - context.d >= 2) {
                    val charAt2 = str[context.d].code
                    val charAt3 = str[context.d + 1].code
                    if (!od.h.f(charAt2.toChar()) || !od.h.f(
                            charAt3.toChar()
                        )
                    ) {
                        throw IllegalArgumentException("not digits: " + charAt2.toChar() + charAt3.toChar())
                    }
                    // Two digits are packed into a single codeword
                    context.d(((charAt3 + ((charAt2 + -48) * 10) + 130) - 48).toChar())
                    context.d += 2
                } else {
                    var readChar = context.a().code
                    // When od.h.m picks a mode other than 0, only a latch value is written and
                    // context.e is set; context.d is not advanced, so the same character is
                    // encoded again under the new mode.
                    var modeFor = od.h.m(str, context.d, 0)
                    if (modeFor != 0) {
                        when (modeFor) {
                            1 -> {
                                context.d(230.toChar())
                                modeFor = 1
                            }
                            else -> when (modeFor) {
                                2 -> {
                                    context.d(239.toChar())
                                    modeFor = 2
                                }
                                3 -> {
                                    context.d(238.toChar())
                                    modeFor = 3
                                }
                                4 -> {
                                    context.d(240.toChar())
                                    modeFor = 4
                                }
                                5 -> {
                                    context.d(231.toChar())
                                    modeFor = 5
                                }
                                else -> throw IllegalStateException("Illegal mode: $modeFor")
                            }
                        }
                        context.e = modeFor
                    } else if (od.h.g(readChar.toChar())) {
                        context.d(235.toChar())
                        readChar -= 127
                        context.d(readChar.toChar())
                        context.d += 1
                    } else {
                        context.d((readChar + 1).toChar())
                        context.d += 1
                    }
                }
                return
            }
            else -> {
                // Characters from ' ' to '?' keep their codes (32 to 63), and '@' to '^' are
                // reduced by 64 (0 to 30). Either way each fits in six bits, so four of them pack
                // into three characters through decodeQuad. Any other character is passed to
                // od.h.e and adds nothing to the builder.
                val str2 = context.a
                val str3 = context.c
                val sb3 = StringBuilder()
                while (context.b()) {
                    val c2 = context.a()
                    if (c2 in ' '..'?') {
                        sb3.append(c2)
                    } else if (c2 < '@' || c2 > '^') {
                        od.h.e(c2)
                    } else {
                        sb3.append((c2 - '@').toChar())
                    }
                    context.d += 1
                    if (sb3.length >= 4) {
                        str3.append(decodeQuad(sb3))
                        sb3.delete(0, 4)
                        // The mode is checked only after a full group of four, so a packed group
                        // is never split.
                        if (od.h.m(str2, context.d, 4) != 4) {
                            context.e = 0
                            break
                        }
                    }
                }
                // The value 31 is appended after the leftover values, so the builder always holds
                // 1 to 4 entries here.
                sb3.append('\u001f')
                val length4 = sb3.length
                if (length4 != 0) {
                    try {
                        var restOnly = false
                        // When nothing but the appended value is left, the space after
                        // context.c(str3.length) is compared with the input still unread. If
                        // everything left fits and at most 2 spaces remain, restOnly skips writing
                        // anything more.
                        if (length4 == 1) {
                            context.c(str3.length)
                            var length5 = context.f.b - str3.length
                            val length6 = (str2.length - context.g) - context.d
                            if (length6 > length5) {
                                context.c(str3.length + 1)
                                length5 = context.f.b - str3.length
                            }
                            if (length6 <= length5 && length5 <= 2) {
                                restOnly = true
                            }
                        }
                        if (!restOnly) {
                            if (length4 > 4) {
                                throw IllegalStateException("Count must not exceed 4")
                            }
                            // count excludes the appended value. decodeQuad emits one character
                            // for 1 entry, two for 2, and three for 3 or 4 entries.
                            val count = length4 - 1
                            val encoded = decodeQuad(sb3)
                            var restInAscii = count <= 2
                            // When input is still unread, the leftover values are always packed
                            // and written.
                            if (context.b()) {
                                restInAscii = false
                            }
                            // With at most 2 leftover values, packing still wins if at least 3
                            // spaces remain after reserving count. Otherwise context.d steps back
                            // by count, so those characters are read again outside this mode.
                            if (count <= 2) {
                                context.c(str3.length + count)
                                if ((context.f.b - str3.length) >= 3) {
                                    context.c(str3.length + encoded.length)
                                    restInAscii = false
                                }
                            }
                            if (restInAscii) {
                                context.f = null
                                context.d -= count
                            } else {
                                str3.append(encoded)
                            }
                        }
                    } catch (error: Throwable) {
                        // context.e is reset on the error path as well, so the mode is cleared
                        // however this branch exits.
                        context.e = 0
                        throw error
                    }
                }
                context.e = 0
                return
            }
        }
    }

    /**
     * Returns how many values were appended, which the kind 11 branch uses to remove a character's
     * values when it steps back. Examples: ' ' gives 3, '7' gives 11, 'A' gives 14, 'a' gives 2
     * then 1, and '!' gives 1 then 0. Every value is in 0..39, which encodeTriplet's base-40
     * packing needs.
     */
    open fun encodeChar(char: Char, sb: StringBuilder): Int {
        if (char == ' ') {
            sb.append('\u0003')
            return 1
        } else if (char >= '0' && char <= '9') {
            sb.append(char - 44)
            return 1
        } else if (char >= 'A' && char <= 'Z') {
            sb.append(char - 51)
            return 1
        } else if (char < ' ') {
            sb.append('\u0000')
            sb.append(char)
            return 2
        } else if (char <= '/') {
            sb.append('\u0001')
            sb.append(char - 33)
            return 2
        } else if (char <= '@') {
            sb.append('\u0001')
            sb.append(char - 43)
            return 2
        } else if (char <= '_') {
            sb.append('\u0001')
            sb.append(char - 69)
            return 2
        } else if (char <= '\u007f') {
            sb.append('\u0002')
            sb.append(char - 96)
            return 2
        } else {
            // Upper-half characters are prefixed with a shift sequence
            sb.append("\u0001\u001e")
            // The prefix adds two values, and the recursive call adds the count for char - 128.
            // Example: code 193 gives 1, 30, 14 and returns 3.
            return encodeChar(char - 128, sb) + 2
        }
    }

    /**
     * Flushes all complete triplets and chooses an ending by the number of leftover values (0, 1
     * or 2). remaining is measured after context.c is called with the projected length. context.e
     * is reset to 0 on every path that does not throw.
     */
    open fun finishEncoding(context: od.b_2, sb: StringBuilder) {
        val needed = (sb.length / 3) * 2
        val remainingSpace = sb.length % 3
        context.c(context.c.length + needed)
        val remaining = context.f.b - context.c.length - needed
        // Two leftover values are padded with a 0 to form a full triplet. 254 is written only if
        // input is still unread.
        if (remainingSpace == 2) {
            sb.append('\u0000')
            while (sb.length >= 3) {
                encodeTriplet(context, sb)
            }
            if (context.b()) {
                context.d(254.toChar())
            }
        } else if (remaining == 1 && remainingSpace == 1) {
            while (sb.length >= 3) {
                encodeTriplet(context, sb)
            }
            if (context.b()) {
                context.d(254.toChar())
            }
            context.d--
        } else if (remainingSpace == 0) {
            while (sb.length >= 3) {
                encodeTriplet(context, sb)
            }
            // With no leftover values, 254 is written when space is left or input is still unread.
            if (remaining > 0 || context.b()) {
                context.d(254.toChar())
            }
        } else {
            throw IllegalStateException("Unexpected case. Please report!")
        }
        context.e = 0
    }

    /**
     * The kind 11 branch compares od.h.m's suggestion against this value; subclasses can override
     * it to change that comparison.
     */
    open fun getBlockSize(): Int {
        return 1
    }

    companion object {
        // Packs three values into two codewords
        @JvmStatic
        fun encodeTriplet(context: od.b_2, sb: StringBuilder) {
            // Example: values 14, 15, 4 give 14 * 1600 + 15 * 40 + 4 + 1 = 23005, which is written
            // as 89 and 221. The largest possible total, 39, 39, 39, gives 64000, which still fits
            // in two 8-bit characters. Callers must ensure sb holds at least three values.
            val value = sb[0].code * 1600 + sb[1].code * 40 + sb[2].code + 1
            val b1 = (value / 256).toChar()
            val b2 = (value % 256).toChar()
            val newStr = String(charArrayOf(b1, b2))
            context.c.append(newStr)
            sb.delete(0, 3)
        }

        // Binary search over newline-separated entries for the line equal to the dot-joined labels
        @JvmStatic
        fun binarySearch(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            var low = 0
            // The search range is [low, high) in bytes. Each step narrows it to whole lines on one
            // side of the probed line.
            var high = bytes.size
            while (low < high) {
                var lineBreak = (low + high) / 2
                // Scans back from the midpoint to the previous byte 10. A result of -1 means the
                // probe landed in the first line, which then starts at 0.
                while (lineBreak > -1 && bytes[lineBreak] != 10.toByte()) {
                    lineBreak--
                }
                val lineStart = lineBreak + 1
                var end = 1
                // The forward scan relies on every line, including the last, ending with byte 10.
                while (bytes[lineStart + end] != 10.toByte()) {
                    end++
                }
                val lineEnd = lineStart + end
                val lineLength = lineEnd - lineStart

                var currentLabel = labelIndex
                var labelByte = 0
                var lineByte = 0
                var expectDot = false
                var compareResult: Int
                // The labels from labelIndex onward are compared byte by byte against the line,
                // with '.' inserted between labels. Bytes are masked with 0xff, so the order is by
                // unsigned value.
                while (true) {
                    val byte0: Int
                    if (expectDot) {
                        byte0 = '.'.code
                        expectDot = false
                    } else {
                        byte0 = labels[currentLabel][labelByte].toInt() and 0xff
                    }
                    val byte1 = bytes[lineStart + lineByte].toInt() and 0xff
                    compareResult = byte0 - byte1
                    if (compareResult != 0) {
                        break
                    }
                    lineByte++
                    labelByte++
                    if (lineByte == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size == labelByte) {
                        if (currentLabel == labels.size - 1) {
                            break
                        }
                        currentLabel++
                        labelByte = -1
                        expectDot = true
                    }
                }

                // A negative result means the target sorts before this line, so the search
                // continues in the lines above; a positive result moves low past this line's
                // newline.
                if (compareResult < 0) {
                    high = lineBreak
                } else if (compareResult > 0) {
                    low = lineEnd + 1
                } else {
                    // On an equal prefix, the side with fewer bytes left sorts first. Example:
                    // labels "a","b" against line "a.b" match all 3 bytes with 0 bytes left on
                    // both sides, so "a.b" is returned, decoded as UTF-8.
                    val lineBytesLeft = lineLength - lineByte
                    var labelBytesLeft = labels[currentLabel].size - labelByte
                    for (i in currentLabel + 1 until labels.size) {
                        labelBytesLeft += labels[i].size
                    }
                    if (labelBytesLeft < lineBytesLeft) {
                        high = lineBreak
                    } else if (labelBytesLeft > lineBytesLeft) {
                        low = lineEnd + 1
                    } else {
                        return String(bytes, lineStart, lineLength, StandardCharsets.UTF_8)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun registrationFailure(code: Int, body: AuthErrorBody): AuthFailureReason {
            // A 400 with the already-registered error code and a message maps to
            // AlreadyRegistered; any other 400 goes through messageFailure; 429 gives
            // TooManyAttempts without timeout details. Every other code is UnknownFailure.
            val message = body.message
            if (code == 400 && body.errorCode == "accountRegistrationErrorAlreadyRegistered" && message != null) {
                return AlreadyRegistered(message)
            }
            if (code == 400) {
                return messageFailure(message)
            }
            if (code == 429) {
                return TooManyAttempts(null, null, null)
            }
            return UnknownFailure
        }

        @JvmStatic
        fun decodeQuad(sb: StringBuilder): String {
            val length = sb.length
            // check throws IllegalStateException for an empty builder.
            check(length != 0) { "StringBuilder must not be empty" }

            val c0 = sb[0].code
            val c1 = if (length >= 2) sb[1].code else 0
            val c2 = if (length >= 3) sb[2].code else 0
            val c3 = if (length >= 4) sb[3].code else 0

            // Joins up to four six-bit values into 24 bits. Example: 1, 2, 3, 4 gives 270532,
            // which splits into bytes 4, 32 and 196. Missing values count as 0, and only length -
            // 1 bytes are emitted, capped at three.
            val bits = (c0 shl 18) + (c1 shl 12) + (c2 shl 6) + c3

            val b1 = ((bits shr 16) and 0xFF).toChar()
            val b2 = ((bits shr 8) and 0xFF).toChar()
            val b3 = (bits and 0xFF).toChar()

            val result = StringBuilder(3)
            result.append(b1)
            if (length >= 2) {
                result.append(b2)
            }
            if (length >= 3) {
                result.append(b3)
            }
            return result.toString()
        }

        @JvmStatic
        fun messageFailure(message: String?): AuthFailureReason {
            // A null message maps to UnknownFailure, so callers do not need to check for null
            // first.
            if (message != null) {
                return Rejected(message)
            }
            return UnknownFailure
        }

        // Maps an HTTP error status and body of an auth request to a failure reason
        @JvmStatic
        fun parseFailure(flow: AuthFlow, code: Int, body: String?, role: String?): AuthFailureReason {
            // A null or blank body, text that fails to parse, or JSON that is not an object all
            // leave AuthErrorBody.EMPTY. runCatching catches any throwable from the parser.
            val text = body?.takeUnless { it.isBlank() }
            var errorBody = AuthErrorBody.EMPTY
            if (text != null) {
                val element = runCatching { SharedHelpers.parseJson(text) }.getOrNull()
                if (element is JsonObject) {
                    val json = element.asJsonObject
                    val message = JsonFields.optString("message", json)
                    val errorDescription = JsonFields.optString("error_description", json)
                    val errors = json.get("errors")
                    // Only the first element of "errors" is read for errorCode; a missing array or
                    // a non-object first element gives null.
                    val errorCode = if (errors is JsonArray) {
                        val first = errors.asJsonArray.firstOrNull()
                        if (first is JsonObject) JsonFields.optString("errorCode", first.asJsonObject) else null
                    } else {
                        null
                    }
                    val expireAt = JsonFields.optLong("expireAt", json)
                    val timeout = JsonFields.optLong("timeout", json)
                    errorBody = AuthErrorBody(message, errorDescription, errorCode, expireAt, timeout)
                }
            }
            val timeout = errorBody.timeout
            val message = errorBody.message
            // Branches are chosen by AuthFlow's declaration order, so reordering or inserting enum
            // constants changes this mapping silently. Every ordinal from 0 to 12 has a branch;
            // larger ordinals throw.
            when (flow.ordinal) {
                0 -> {
                    if (code != 400 && code != 401) {
                        return messageFailure(message)
                    }
                    return InvalidCredentials
                }
                // The checks run in a fixed order. Example: code 403 with "timeout": 30 in the
                // body returns TemporarilyBlocked(30). The same body with code 429 returns
                // TooManyAttempts instead, because that check comes first.
                2 -> {
                    if (code == 400 && (errorBody.errorCode == "accountRegistrationErrorInvalidEmail" ||
                                message == "accountRegistrationErrorInvalidEmail")
                    ) {
                        return InvalidEmail
                    }
                    if (code == 429) {
                        return TooManyAttempts(timeout, errorBody.expireAt, message)
                    }
                    if (timeout != null) {
                        return TemporarilyBlocked(timeout)
                    }
                    if (message == "accountRegistrationErrorEmailProhibited") {
                        return EmailProhibited
                    }
                    return messageFailure(message)
                }
                // This flow reads error_description instead of message, both for the
                // prohibited-email check and for the fallback.
                3 -> {
                    if (code == 401) {
                        return InvalidCredentials
                    }
                    if (code == 429) {
                        return TooManyAttempts(timeout, null, null)
                    }
                    val errorDescription = errorBody.errorDescription
                    if (errorDescription == "accountRegistrationErrorEmailProhibited") {
                        return EmailProhibited
                    }
                    return messageFailure(errorDescription)
                }
                4 -> return registrationFailure(code, errorBody)
                5 -> return if (code == 404) NotFound else registrationFailure(code, errorBody)
                10 -> return if (code == 403) Forbidden else messageFailure(message)
                12 -> {
                    if (code == 400) {
                        return InvalidCredentials
                    }
                    return messageFailure(message)
                }
                9 -> {
                    // The admin check must come before the generic 403 test, which would otherwise
                    // return NotAllowed for admins too.
                    if (code == 403 && role == "admin") {
                        return AdminRestricted
                    }
                    if (code == 403 || code == 405) {
                        return NotAllowed
                    }
                    if (code == 409) {
                        return Conflict
                    }
                    return messageFailure(message)
                }
                6, 7, 8, 1, 11 -> return messageFailure(message)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun fromThrowable(kind: AuthFlow, error: Throwable?, role: String?): AuthFailureReason {
            // A null error also fails the safe cast, so it maps to NetworkFailure, as does any
            // error that is not an HTTP error.
            val httpError = error as? cr.o_2 ?: return NetworkFailure
            // Any failure while reading the body leaves it null, and parseFailure then works from
            // the status code alone.
            val body = runCatching { httpError.b?.c?.n() }.getOrNull()
            return parseFailure(kind, httpError.a, body, role)
        }

        @JvmStatic
        fun getPreferences(): ServerPreferences {
            // The as cast throws ClassCastException if settings holds any other type; every
            // preference method in this class goes through here.
            return SslSocketFactoryProvider.deviceSettings
        }
    }
}
