/*
 * Writes the platform URL and the unit serial into the device settings, then signs in with the
 * stored username and password through an API client built in LOCAL mode. A successful login goes
 * to LoginSuccessHandler with the step and apply callbacks. A failure goes to StateCallback type
 * 4, which drops it if root's epoch no longer equals token.
 */
package app.auth2

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import app.auth2.TunnelSessionTask as LoginStepCallback
import app.auth2.TunnelDelayedAction as ApplyCallback
import login.LoginSuccessHandler
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.iotapi.entity.account.GrantType
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.IAuthUser
import api.connection.ApplyContext
import api.connection.LocalPlatformCreds
import java.net.MalformedURLException

class LoginAction(
    private val root: ContextSwitcher,
    private val info: ApplyContext,
    private val login: LocalPlatformCreds,
    private val token: Long
) : (() -> Unit) {

    override fun invoke() {

        val host = info.url
        val local = info.isLocalUrl
        val serialKey = login.usn

        // If the URL is malformed, setUsn is skipped and the exception is only passed on. The
        // login below still runs.
        try {

            if (local) {

                SslSocketFactoryProvider.deviceSettings
                    .setLocalServerUrl(host)

            } else {

                SslSocketFactoryProvider.deviceSettings
                    .setRemoteServerUrl(host)
                // the sign-in below reads the local server URL: through the tunnel it is the
                // tapped center's remote one, as ContextSwitchCallback sets it when a tunnel is back
                SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(host)

            }

            SslSocketFactoryProvider.deviceSettings
                .setSlUsn(serialKey)

        } catch (e: MalformedURLException) {

            Timber.e(e)
        }

        // All three callbacks carry the same token, so they belong to the epoch in which this
        // action started.
        val stepCallback = LoginStepCallback(root, token, 1)
        val applyCallback = ApplyCallback(root, token, info)
        val errorCallback = StateCallback(root, token, 4)
        // The client is built in LOCAL mode on both URL branches above.
        val client: BaseApiClient = ApiServiceClient(ClientMode.LOCAL, 5)

        (client.service as IAuthUser)
            .login(login.username, login.password, GrantType.PASSWORD)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user -> LoginSuccessHandler(stepCallback, applyCallback).invoke(user) }, { errorCallback.invoke(it) })
    }
}
