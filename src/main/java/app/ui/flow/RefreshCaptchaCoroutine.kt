/*
 * Loads a new captcha for the captcha form (CaptchaFragment.refreshCaptcha): the server generates
 * one, its id becomes the form's query (the key CaptchaAnswer sends with the typed answer) and the
 * form's loadState becomes ReadyState with the captcha's image address on the same server, or
 * CaptchaError when the request fails.
 */
package app.ui.flow

import app.auth3.AuthFlows
import org.cyberix.android.iotapi.entity.account.CaptchaGenerateBody
import org.cyberix.android.iotapi.entity.account.CaptchaResponse
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IAuthUser
import timber.log.Timber
import java.util.concurrent.CancellationException

suspend fun RefreshCaptchaCoroutine(vm: DeviceLoadViewModel) {
    try {
        val client = ApiServiceClient(5)
        val captcha = AuthFlows.awaitRequest {
            (client.service as IAuthUser).generateCaptcha(CaptchaGenerateBody())
        } as CaptchaResponse
        vm.query = captcha.id
        vm.loadState.value = ReadyState(client.baseUrl + "api/v1/captcha/" + captcha.id)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Timber.e(e, "captcha generate failed")
        vm.loadState.value = CaptchaError
    }
}
