/*
 * Runs account and session requests through a client object fetched from `provider`: connecting,
 * storing the signed-in account, closing a session and loading archive events. Every method calls
 * `provider` again on each use and casts the result to the type it needs, so the provider must
 * return an ApiClient, a DeviceNoIpClient or an AccountKeeper to match the method called, and any
 * other type throws ClassCastException. Each request is wrapped in chained result objects with a
 * FunctionAdapter mapper before it is returned. The companion turns a failed request's code and
 * error body into an SdpAttemptOutcome.
 */
package app.session

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.Single
import app.controllers.wizard.MultiCallback
import app.auth2.FunctionAdapter
import app.session2.SessionCallbacks
import app.camera2.SdpAttemptOutcome
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.iotapi.entity.camera.archive.EventDto
import org.cyberix.android.iotapi.entity.camera.archive.timeRange.TimeRangeBodyLocalCenter
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.DeviceNoIp
import org.cyberix.android.iotapi.net.DeviceNoIpClient
import org.cyberix.android.iotapi.net.ICameras
import app.auth3.SignedInSession

class DeviceRepository(val provider: () -> Any?) {

    /**
     * `kind` only picks the provider: 1 uses the shared account keeper reference, 2 to 5 use fixed
     * LazyProvider selectors, and any other value falls back to LazyProvider(1).
     */
    constructor(kind: Int) : this(
        when (kind) {
            1 -> AccountManagerHolder::manager
            2 -> LazyProvider(13)
            3 -> LazyProvider(14)
            4 -> LazyProvider(15)
            5 -> LazyProvider(18)
            else -> LazyProvider(1)
        }
    )

    /**
     * Password and memberCode are passed to the client unchanged and may be null.
     */
    fun connect(wireKey: String, password: String?, memberCode: String?): Single<Any?> {
        val request = (provider.invoke() as CameraCacheClient)
            .postAbilityValue2(wireKey, password, memberCode)
        val completable = request.firstOrError()
        val mapped = completable.map(FunctionAdapter(21, SessionCallbacks(9)))
        return mapped.onErrorReturn(MultiCallback(15))
    }

    /**
     * The username goes under "account_name_sl" for local-center logins and under "account_name"
     * otherwise, so both names are kept side by side. The tokens are stored with the same local
     * flag, and the account keeper step is skipped when the provider returns null.
     */
    fun saveAccount(clientConfig: SignedInSession) {
        val user = clientConfig.username
        val data = SslSocketFactoryProvider.deviceSettings
        val local = clientConfig.localCenter
        if (local)
            data.authPrefs.edit().putString("account_name_sl", user).apply()
        else
            data.authPrefs.edit().putString("account_name", user).apply()
        data.saveTokens(clientConfig.accessToken, clientConfig.refreshToken, local)

        (provider.invoke() as SharedAccountManager?)?.syncSharedAccount(clientConfig)
    }

    fun closeSession(sessionCloseUrl: String): Single<Any?> {
        val request = ((provider.invoke() as DeviceNoIpClient).service as DeviceNoIp)
            .deleteSessionUrl(sessionCloseUrl)
        val mapped = request.map(FunctionAdapter(26, SessionCallbacks(11)))
        return mapped.firstOrError()
    }

    /**
     * Only the cloud branch uses isCamera, which sends "camera" when true and "videoserver" when
     * false. The local-center branch sends from, period and id in one body.
     */
    fun getEventList(from: Long, period: Long, id: String?, isCamera: Boolean): Observable<Any?> {
        val client = provider.invoke() as CameraCacheClient
        val api = client.service
        val events: Observable<List<EventDto>> =
            if (client.isLocalServer)
                (api as ICameras).getEventListLocalCenter(
                    TimeRangeBodyLocalCenter(from, period, id)
                )
            else {
                val cameras = api as ICameras
                val type = if (isCamera) "camera" else "videoserver"
                TextUtils.isEmpty(null)
                TextUtils.isEmpty(null)
                cameras.getEventListCloud(id, from, period, type, null, null)
            }
        return events.map(FunctionAdapter(20, SessionCallbacks(8)))
    }

    /**
     * In the SDP offer retry role (OfferSender's policy) the provider answers whether another
     * attempt is allowed.
     */
    val canRetry: () -> Boolean get() = { provider.invoke() as Boolean }

    companion object {
        // Reads the error body of the failed request and reports whether it mentions TURN.
        @JvmStatic
        fun toSessionInfo(exception: retrofit2.HttpException): SdpAttemptOutcome {
            val code = exception.code()
            val errorBody = exception.response()?.errorBody()
            val body = if (errorBody != null) {
                // Any failure while reading the error body gives null, so the outcome reports no
                // TURN instead of throwing.
                runCatching {
                    val source = errorBody.source()
                    if (source != null) {
                        val peeked = source.peek()
                        peeked.readUtf8()
                    } else {
                        null
                    }
                }.getOrNull()
            } else {
                null
            }
            // The match is case-sensitive. An error body such as "TURN allocation failed" gives
            // true, while "turn" in lowercase or a missing body gives false.
            val hasTurn = body != null && body.contains("TURN")
            return SdpAttemptOutcome(code, hasTurn)
        }
    }
}
