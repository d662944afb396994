/*
 * Each interface method switches on the kind value fixed at construction, so one instance behaves
 * differently depending on how it was built. Kind 21 rejects the ExtractorOutput calls; most other
 * overrides are no-ops or return their input. The media3 subtitle-parser factory, ZXing's Data
 * Matrix encoders and OkHttp's public-suffix lookup that the shrinker merged in here are left to
 * those libraries. Separate methods map failed HTTP calls and throwables to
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
import host.HouseHost
import java.io.IOException
import java.net.MalformedURLException
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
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
import kotlinx.coroutines.launch

/**
 * Implements many interfaces at once; every override that depends on kind reads it on each call,
 * so a single instance answers only for the kind it was constructed with.
 */
open class SmartHomeHandler(val kind: Int) :
    io.reactivex.CompletableObserver,
    LoadCallback,
    HouseHost,
    listeners.InfoCallback {

    /**
     * Always produces kind 15, which takes the default branch of every when in this class,
     * including the fall-through branch of encodeMessage.
     */
    constructor(client: CloudApiClient) : this(15)

    /** The handler device tiles get (CompleteVirtualActivity); kind 15 takes every default branch. */
    constructor() : this(15)

    /**
     * A tile's switch tap writes the new state into each of the device's on/off properties, one
     * request each, off the main thread.
     */
    override fun onDeviceToggled(device: org.cyberix.android.iotapi.entity.device.Device, checked: Boolean) {
        val value = DevicePropertyValue(checked.toString())
        for (property in device.onOffProperties) {
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                changeDeviceProperty(device.houseId, device.id, property.id, value)
            }
        }
    }

    /**
     * Returns -1 for kind 3 and returns l unchanged for every other kind.
     */
    fun g(l: Long): Long {
        return when (kind) {
            3 -> -1L // 0xFFFFFFFFFFFFFFFF
            else -> l
        }
    }

    private fun discard(subtitleBuffer: Any?) {}

    /**
     * Only kind 21 throws; every other kind accepts the seek map and does nothing.
     */
    fun seekMap(seekMap: Any?) {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return
        }
    }

    override fun onError() {}

    fun onScrollLimit(first: Int, second: Int, third: Int, flag: Boolean) {}

    fun onScrollProgress(first: Int, second: Int, third: Int, fourth: Int) {}

    override fun onComplete() {}

    fun e(): Boolean {
        return true
    }

    fun a(l: Long): Long {
        return l
    }

    fun d() {}

    /**
     * printStackTrace writes the trace to standard error; the error is not rethrown or mapped.
     */
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    fun endTracks() {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return
        }
    }

    /**
     * Non-21 kinds return a new DiscardingTrackOutput for every call and ignore id and type.
     */
    fun track(id: Int, type: Int): androidx.media3.extractor.TrackOutput {
        when (kind) {
            21 -> throw UnsupportedOperationException()
            else -> return androidx.media3.extractor.DiscardingTrackOutput()
        }
    }

    override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {}


    fun k() {}

    /** A no-op item callback: the kinds passed to device updates only listen. */
    override fun onDone() {}

    override fun onStarted() {}

    /** The house spinner's default host keeps it interactive. */
    override fun isEnabled(): Boolean = e()

    private fun clearState() {}

    /**
     * The order of the checks decides the result. A 504 is mapped to ApiFaultTen only for
     * MUTATION; for other operations it falls through to body parsing. A 404 or 500 is mapped
     * before the body is read. Example: status 400 with a body whose findErrorCode is
     * DEVICE_OFFLINE gives ApiFaultTwo, and a body that does not parse gives ApiFaultTwelve.
     */
    open fun parseResponseError(response: retrofit2.Response<*>, operation: OperationType): ApiRuntimeException {
        val raw = response.raw()
        val statusCode = raw.code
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
        if (!raw.isSuccessful) {
            val body = response.errorBody()
            if (body != null) {
                val json = body.string()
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
        if (error is retrofit2.HttpException) {
            // An HTTP error without a response body object cannot be parsed and becomes
            // ApiFaultTwelve.
            val errorResponse = error.response() ?: return ApiFaultTwelve()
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
        if (!response.raw().isSuccessful) {
            timber.log.Timber.w("changeProperty failed: %s (%s)", propertyName, response.raw().code)
        }
    }

    /** The property change as the hub and coroutine callers name it. */
    suspend fun changeDeviceProperty(houseId: String?, deviceId: String?, propertyName: String?, value: DevicePropertyValue?) =
        changeDeviceProperty2(houseId, deviceId, propertyName, value)

    companion object {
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
            val timeout = errorBody.retryAtMillis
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
                        return TooManyAttempts(timeout, errorBody.expireAtMillis, message)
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
                    if (code == 400 || code == 401) {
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
            val httpError = error as? retrofit2.HttpException ?: return NetworkFailure
            // Any failure while reading the body leaves it null, and parseFailure then works from
            // the status code alone.
            val body = runCatching { httpError.response()?.errorBody()?.string() }.getOrNull()
            return parseFailure(kind, httpError.code(), body, role)
        }

        @JvmStatic
        fun getPreferences(): ServerPreferences {
            // The as cast throws ClassCastException if settings holds any other type; every
            // preference method in this class goes through here.
            return SslSocketFactoryProvider.deviceSettings
        }

        /** The same settings, read as a property. */
        @get:JvmName("readPreferences")
        val preferences: ServerPreferences
            get() = getPreferences()
    }
}
