/*
 * Builds the login, request and devices-screen flows around an IotGateway, and runs blocking
 * actions on ProviderHolder.io while suspending until their single emission. It also reads JSON
 * fields defensively.
 */
package app.auth3

import app.auth3.AuthRequestFlow as ScreenController
import app.device.ui.DependencyFactory
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.concurrent.CancellationException
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AuthFlows {
    val defaultOptions = AuthTokenSaver()
    /** The callers hand in their server connector; the repository reaches the server through the app's API clients. */
    fun newDevicesScreen(gateway: Any?): AuthRepository =
        AuthRepository()

    fun newLoginFlow(connector: IotGateway, isDemo: Boolean): LoginFlow =
        LoginFlow(connector, isDemo)

    /** The social sign-in flow of the first sign-in screen: the same repository as newDevicesScreen. */
    fun createSocialFlow(gateway: IotGateway): AuthRepository = newDevicesScreen(gateway)

    fun createOtpFlow(gateway: IotGateway, localCenter: Boolean): OtpFlow = OtpFlow(gateway, localCenter)

    fun newRequestFlow(gateway: IotGateway, action: () -> Any?): ScreenController =
        ScreenController(DependencyFactory(11), gateway, action)

    /**
     * Turns any failure into Result.failure but rethrows CancellationException, so cancelling the
     * coroutine still stops it instead of becoming a failure value.
     */
    suspend fun <T> runCatchingSuspend(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

    /**
     * The action builds the request; it runs on the io dispatcher and the caller suspends until
     * the request's first emission (an Observable's first item, a Single's value).
     */
    @JvmStatic
    suspend fun awaitRequest(action: () -> Any?): Any? =
        withContext(Dispatchers.IO) { firstEmission(action()) }

    @JvmStatic
    suspend fun awaitObservable(action: (() -> Any?)?): Any? =
        withContext(Dispatchers.IO) { firstEmission(action?.invoke()) }

    private fun firstEmission(request: Any?): Any? = when (request) {
        is Observable<*> -> request.blockingFirst()
        is Single<*> -> request.blockingGet()
        else -> request
    }

    /**
     * Returns null for a missing key, a non-primitive value, an unparseable value or a value of
     * zero or below: "5" gives 5 and "-3" gives null.
     */
    fun getPositiveLong(key: String, json: JsonObject): Long? {
        val value = json.get(key) as? JsonPrimitive ?: return null
        return runCatching { value.asLong }.getOrNull()?.takeIf { it > 0L }
    }

    /**
     * Gives null for missing, non-primitive or blank values such as "  ".
     */
    fun getNonBlankString(key: String, json: JsonObject): String? {
        val value = json.get(key) as? JsonPrimitive ?: return null
        return value.asString?.takeUnless { it.isBlank() }
    }
}
