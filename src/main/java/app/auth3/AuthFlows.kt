/*
 * Builds the login, request and devices-screen flows around an IotGateway, and runs blocking
 * actions on ProviderHolder.io while suspending until their single emission. It also reads JSON
 * fields defensively.
 */
package app.auth3

import app.camera.settings.SettingsActionHandler
import app.camera3.ScreenController
import app.device.ui.DependencyFactory
import app.state.StateHolder
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.concurrent.CancellationException
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter

object AuthFlows {
    val defaultOptions = SettingsActionHandler(28)
    fun newDevicesScreen(gateway: IotGateway): RemoteControlAdapter =
        RemoteControlAdapter(SettingsActionHandler(27), 12, gateway)

    fun newLoginFlow(connector: IotGateway, isDemo: Boolean): LoginFlow =
        LoginFlow(connector, isDemo)

    /** The social sign-in flow of the first sign-in screen: the same repository as newDevicesScreen. */
    fun createSocialFlow(gateway: IotGateway): RemoteControlAdapter = newDevicesScreen(gateway)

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
     * The action is wrapped in a StoryEvent of kind 0 and run on the io provider, and the caller
     * suspends until the first emission.
     */
    suspend fun awaitRequest(action: () -> Any?): Any? =
        SharedHelpers.awaitSingleEmission(
            AwaitableRequest(FirebaseRequest(2, StoryEvent(0, action)).runOn(ProviderHolder.io))
        )

    suspend fun awaitObservable(action: AuthAction): Any? =
        SharedHelpers.awaitSingleEmission(
            ObservableRequest(StoryEvent(1, action), 0).runOn(ProviderHolder.io)
        )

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
