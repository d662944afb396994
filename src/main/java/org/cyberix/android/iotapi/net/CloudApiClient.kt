/*
 * Thin wrappers that cast the shared service proxy to the interface chosen at construction and
 * forward each call to it. A method works only on a client built for its interface; calling any
 * other method fails the cast with ClassCastException. The Int constructor maps 1 to sessions, 2
 * to patterns, 3 to token revoke and 4 to settings, sends any other value to history, and always
 * leaves the mode to be derived from the interface.
 */
package org.cyberix.android.iotapi.net

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Response
import org.cyberix.android.iotapi.entity.account.FirebaseTokenRequest
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.entity.account.LogoutRequest
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import org.cyberix.android.iotapi.entity.device.AnalyticsBody
import org.cyberix.android.iotapi.entity.device.ClimateReading
import org.cyberix.android.iotapi.entity.house.AdditionalSettingsBody
import org.cyberix.android.iotapi.entity.script.ScriptPattenBody

/**
 * Клиент для набора API-интерфейсов; интерфейс выбирается конструктором.
 */
class CloudApiClient : BaseApiClient {
    /**
     * This constructor always targets IFirebase, so only addFirebaseToken3 works on clients built
     * with it.
     */
    constructor(mode: ClientMode?) : super(IFirebase::class.java, mode)
    constructor(type: Int) : super(
        when (type) {
            1 -> ILoggedIn::class.java
            2 -> IPatterns::class.java
            3 -> IRevokeToken::class.java
            4 -> ISettings::class.java
            else -> IHistory::class.java
        },
        null,
    )
    constructor(serviceClass: Class<*>, mode: ClientMode?) : super(serviceClass, mode)

    fun logoutSession3(odject: LoggedIn): Observable<*>? {
        val sessionId = odject.id
        return (service as ILoggedIn).logoutSession(sessionId)
    }

    fun getLoggedInSessions(): Observable<*>? {
        return (service as ILoggedIn).getLoggedIn(true, 50, 0)
    }

    fun logoutAllSessions3(): Observable<*>? {
        return (service as ILoggedIn).logoutAllSessions()
    }

    fun addFirebaseToken3(t: String?, s: String?): Single<*>? {
        return (service as IFirebase).addFirebaseToken(
            FirebaseTokenRequest(t, s)
        )
    }

    /**
     * The parameter named service shadows the property, so the proxy has to be reached through
     * this.service.
     */
    fun getPatternsSuitable2(type: String?, service: String?): Observable<*>? {
        return (this.service as IPatterns).getPatternsSuitable(
            type,
            service
        )
    }

    fun createPatternScript2(scriptPattenBody: ScriptPattenBody?): Observable<*>? {
        return (service as IPatterns).createPatternScript(
            scriptPattenBody
        )
    }

    /**
     * IAlerts is not among the Int constructor's choices, so calling this needs a client built
     * with the Class constructor and IAlerts.
     */
    fun updateAlert2(houseId: String, alertId: String?, body: UpdateAlertRequest?): Single<*>? {
        return (service as IAlerts).updateAlert(houseId, alertId, body)
    }

    fun postAnalytics2(
        deviceType: String?, deviceId: String?, deviceName: String?,
        analyticsBody: AnalyticsBody?,
    ): Observable<*>? {
        return (service as IHistory).postAnalytics(
            deviceType, deviceId, deviceName,
            analyticsBody
        )
    }

    fun getNotificationSettings2(): Observable<*>? {
        return (service as ISettings).getNotificationSettings()
    }

    fun patchNotificationSettings2(body: AdditionalSettingsBody?): Completable? {
        return (service as ISettings).patchNotificationSettings(body)
    }

    fun getHistory2(from: Long, to: Long, houseId: String?, type: String?, id: String?): Observable<*>? {
        // The fixed arguments 2 and "last" follow from and to. Each body is then parsed into
        // readings, with no limit on concurrency.
        return (service as IHistory).getHistory(
            houseId, type, id,
            from, to, 2, "last"
        ).flatMap(
            { response: Response<JsonElement> -> Observable.just(climateReadings(response.body())) },
            java.lang.Integer.MAX_VALUE
        )
    }

    /**
     * Needs a client built with type 3. That client goes through the AuthModeInterceptor branch
     * rather than the default authenticated client.
     */
    fun revokeToken(clientId: String?): Observable<*>? {
        return (service as IRevokeToken).tokenRevoke(LogoutRequest(clientId))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}

/**
 * Parses a history body keyed by timestamps into readings, oldest first. A null body gives an
 * empty list; keys that are not numbers, such as "meta", are skipped.
 */
private fun climateReadings(body: JsonElement?): List<ClimateReading> {
    val readings = ArrayList<ClimateReading>()
    if (body is JsonObject) {
        for ((key, value) in body.entrySet()) {
            val time = key.toLongOrNull() ?: continue
            readings.add(ClimateReading(time, value.asFloat))
        }
    }
    readings.sortBy { it.timestampSeconds }
    return readings
}
