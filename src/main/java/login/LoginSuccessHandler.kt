/*
 * Finishes a local-center sign-in of the context switch: while the switch that asked for it is
 * still current, stores the returned tokens as the local center's and then applies the center.
 * A late answer, after the user switched again or cancelled, changes nothing.
 */
package login

import app.network2.SslSocketFactoryProvider
import org.cyberix.android.iotapi.entity.account.AuthUserEntity

class LoginSuccessHandler(
    private val isCurrent: () -> Any?,
    private val apply: () -> Any?,
) : (AuthUserEntity) -> Unit {
    override fun invoke(user: AuthUserEntity) {
        if (isCurrent() != true) return
        SslSocketFactoryProvider.deviceSettings.saveTokens(user.accessToken, user.refreshToken, true)
        apply()
    }
}
